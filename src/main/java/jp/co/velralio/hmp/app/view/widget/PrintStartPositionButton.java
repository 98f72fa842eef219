/*
 * A compound button that inflates a fixed layout holding a text icon and two image icons. It fills
 * them from three resource attributes of the attrsI2 styleable and sends its background and text
 * colour setters to the text icon. The two-argument constructor delegates to the three-argument
 * one, which does the inflation and binding.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.velralio.hmp.app.R;

/**
 * 印刷開始位置設定ボタン
 */
public class PrintStartPositionButton extends ConstraintLayout {

    /** アイコン(文字) */
    @BindView(R.id.position_text) TextView mIconText;

    /** アイコン(画像) */
    @BindView(R.id.position_image) ImageView mIconImage;

    /** アイコン(縦画像) */
    @BindView(R.id.position_image_ver) ImageView mIconImageVer;

    /**
     * コンストラクタ
     */
    public PrintStartPositionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * アイコン背景画像を設定する
     */
    public void setBackground(int res) {
        // An overload that takes a resource id, separate from View.setBackground(Drawable); only
        // the text icon's background changes.
        mIconText.setBackgroundResource(res);
    }

    /**
     * アイコン背景色を設定する
     */
    @Override
    public void setBackgroundColor(final int color) {
        // Because this overrides the View method, a background colour set on this button colours
        // the text icon and not the layout itself.
        mIconText.setBackgroundColor(color);
    }

    /**
     * アイコン文字色を設定する
     */
    public void setTextColor(int color) {
        mIconText.setTextColor(color);
    }

    /**
     * コンストラクタ
     */
    public PrintStartPositionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With this as root, the layout is attached and inflate returns this button, so the
        // binding searches the button's own children.
        View view = View.inflate(context, R.layout.item_print_start_position_button, this);
        ButterKnife.bind(this, view);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.attrsI2, 0, 0);
            try {
                // 属性の並び順: 0=画像, 1=縦画像, 2=文字
                int textId = a.getResourceId(2, 0);
                int imageId = a.getResourceId(0, 0);
                int imageVerId = a.getResourceId(1, 0);

                mIconText.setText(textId);
                mIconImage.setImageResource(imageId);
                mIconImageVer.setImageResource(imageVerId);
            } finally {
                // Recycling in finally releases the TypedArray even when a resource lookup above
                // throws.
                a.recycle();
            }
        }
    }
}
