package jp.co.velralio.hmp.app.model.text;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

/**
 * Arguments are the text resource, width and height in mm, then normal and narrow widths, normal
 * and narrow heights, and visibility (0 is View.VISIBLE, 4 is View.INVISIBLE).
 */
public enum FrameSize implements Parcelable {
    /** Enum value of A4(Width:210mm Height:297mm) */
    A4_SEF( R.string.text_papersize_a4_sef, 210, 297, 138, 163, 225, 244, 4 ),
    /**
     * LEF rows swap width and height, and swap the width pair with the height pair of the matching
     * SEF row. A4_SEF has 138,163 / 225,244 and A4_LEF has 225,244 / 138,163.
     */
    A4_LEF( R.string.text_papersize_a4_lef, 297, 210, 225, 244, 138, 163, 4 ),
    /** Enum value of A5(Width:148mm Height:210mm) */
    A5_SEF( R.string.text_papersize_a5_sef, 148, 210,  76, 104, 138, 163, 4 ),
    A5_LEF( R.string.text_papersize_a5_lef, 210, 148, 138, 163,  76, 104, 4 ),
    /** Enum value of A6(Width:105mm Height:148mm) */
    A6_SEF( R.string.text_papersize_a6_sef, 105, 148, 33,   64,  76, 104, 4 ),
    A6_LEF( R.string.text_papersize_a6_lef, 148, 105, 76,  104, 33,   64, 4 ),
    /** Enum value of B5(Width:182mm Height:257mm) */
    B5_SEF( R.string.text_papersize_b5_sef, 182, 257, 110, 136, 185, 207, 4 ),
    B5_LEF( R.string.text_papersize_b5_lef, 257, 182, 185, 207, 110, 136, 4 ),
    /** Enum value of B6(Width:128mm Height:182mm) */
    B6_SEF( R.string.text_papersize_b6_sef, 128, 182, 56,   86, 110, 136, 4 ),
    B6_LEF( R.string.text_papersize_b6_lef, 182, 128, 110, 136,  56,  86, 4 ),
    /** Enum value of Free size */
    ANY_SIZE( R.string.text_papersize_any, 594, 594, 594, 594, 594, 594, 0 );

    /** Minimum width/length of paper in mm units */
    public static final int MIN_SIZE = 15;
    /** Maximum width/length of paper in mm units */
    public static final int MAX_SIZE = 594;

    /** An object used to generate instance when this object is restored from Parcel */
    public static final Parcelable.Creator<FrameSize> CREATOR = new Parcelable.Creator<FrameSize>() {

        @Override
        public FrameSize createFromParcel(Parcel source) {
            // This reads the constant name written by writeToParcel. A name that matches no
            // constant throws IllegalArgumentException.
            return FrameSize.valueOf( source.readString() );
        }

        @Override
        public FrameSize[] newArray(int size) {
            return new FrameSize[ size ];
        }
    };

    final int mResId;
    final int mWidth;
    final int mHeight;
    final int mNormal;
    final int mNarrow;
    final int mNormalH;
    final int mNarrowH;
    final int mVisibility;

    private FrameSize(int resId, int w, int h, int normal, int narrow, int normalH, int narrowH, int visibility) {
        mResId = resId;
        mWidth = w;
        mHeight = h;
        mNormal = normal;
        mNarrow = narrow;
        mNormalH = normalH;
        mNarrowH = narrowH;
        mVisibility = visibility;
    }

    /** Return describe of Parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return Height
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * @return Resource ID of paper size
     */
    public int getText() {
        return mResId;
    }

    /**
     * @return {@link android.view.View#VISIBLE} or {@link android.view.View#INVISIBLE}
     */
    public int getVisibility() {
        return mVisibility;
    }

    /**
     * @param position Print position
     * @return Width for the given position
     */
    public int getWidth(HmpSettings.Position position) {
        // CENTER selects the second value of the pair. Any other position, including null, selects
        // the first.
        return position == HmpSettings.Position.CENTER ? mNarrow : mNormal;
    }

    /** Write to Parcel object */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString( name() );
    }

    /**
     * This uses the same selection as getWidth, applied to the height pair.
     */
    public int getHeight(HmpSettings.Position position) {
        return position == HmpSettings.Position.CENTER ? mNarrowH : mNormalH;
    }
}
