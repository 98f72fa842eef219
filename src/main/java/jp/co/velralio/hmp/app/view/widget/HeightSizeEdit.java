/*
 * A numeric field for a height that accepts only texts reading 1 to 999 and colours values above
 * 182 red. Its input filter checks each edit against the text the edit would produce. After every
 * change the value is read and the text recoloured. While the field has focus, the listener is
 * told the value is valid, and for values over 182 it is then also told the value is invalid.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import timber.log.Timber;

/**
 * Edit text for height input.
 */
public class HeightSizeEdit extends EditText {
    /**
     * Must be set with setListener before the field can have focus while its text changes, because
     * onAfterTextChanged calls it with no null check.
     */
    Listener listener;

    public HeightSizeEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeightSizeEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 1～999の数値の入力のみ許可
        setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> filter(source, start, end, dest,
                        dstart, dend)
        });
    }

    /**
     * Judges the text that the edit would produce. Returning null keeps the input
     * and "" drops it. Example: "12" then "3" gives 123, which is kept; "999" then "1" gives 9991,
     * which is dropped; a lone "0" is dropped.
     */
    private static CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                        int dstart, int dend) {
        try {
            // Joins the kept head of the old text, the inserted text and the kept tail, so the
            // check sees the whole result rather than the typed characters alone.
            int newVal = Integer.parseInt(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (newVal >= 1 && newVal <= 999) {
                return null;
            }
        } catch (NumberFormatException nfe) {
            // A result that does not parse falls through and is dropped, like an out-of-range one.
            Timber.w("filter() - warning : failed convert.");
        }
        return "";
    }

    public int getValue() {
        return EditText.toInt(getText());
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }

    @Override
    protected void onAfterTextChanged(Editable text) {
        // With focus, onValueValid is sent for every change, including values that are then
        // reported invalid below.
        if (isFocused()) {
            listener.onValueValid();
        }

        int height = EditText.toInt(text);
        // 182 is the last value shown grey. For example, 182 stays grey, while 183 turns red and,
        // with focus, reports invalid right after valid.
        if (height <= 182) {
            setTextColor(Color.parseColor("#808080"));
        } else {
            setTextColor(Color.parseColor("#FF0000"));
            if (isFocused()) {
                listener.onValueInvalid();
            }
        }


    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onValueValid();

        void onValueInvalid();
    }
}
