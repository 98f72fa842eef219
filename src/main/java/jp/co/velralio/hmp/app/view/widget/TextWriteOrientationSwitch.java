/*
 * A two-button control that chooses between horizontal and vertical text writing. Each button's
 * click handler, wired up through the binding class, calls set. set always swaps both buttons'
 * backgrounds so that the chosen one shows its active drawable, and it posts Event.CHANGE on the
 * default EventBus only when the stored orientation actually changes.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class TextWriteOrientationSwitch extends ConstraintLayout {

    @BindView(R.id.horizontal)
    ImageButton mHorizontalButton;

    @BindView(R.id.vertical)
    ImageButton mVerticalButton;

    @OnClick({R.id.horizontal})
    public void onClickHorizontalButton() {
        set(false);
    }

    @OnClick({R.id.vertical})
    public void onClickVerticalButton() {
        set(true);
    }

    public enum Event {
        CHANGE;

        /**
         * Every CHANGE goes to the default EventBus; subscribers read the new orientation from
         * get.
         */
        static void post(Event e) {
            EventBus.getDefault().post(e);
        }
    }

    /**
     * True means vertical. The constructor draws no backgrounds, so the buttons show whatever the
     * layout gives them until set is first called.
     */
    boolean vertical = false;

    public TextWriteOrientationSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextWriteOrientationSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ButterKnife.bind(this, View.inflate(context, R.layout.widget_text_write_orientation_switch, this));
    }

    public boolean get() {
        return this.vertical;
    }

    public void set(boolean isVertical) {
        if (isVertical) {
            // From SDK 22 the getDrawable overload that takes a theme is used, with a null theme;
            // older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= 22) {
                this.mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting, null));
                this.mVerticalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_verticalwriting_active, null));
            } else {
                this.mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting));
                this.mVerticalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_verticalwriting_active));
            }
        } else if (Build.VERSION.SDK_INT >= 22) {
            this.mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting_active, null));
            this.mVerticalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_verticalwriting, null));
        } else {
            this.mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting_active));
            this.mVerticalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_verticalwriting));
        }
        // Backgrounds are redrawn on every call, but CHANGE is posted only when the value differs,
        // so tapping the already-active button posts nothing.
        if (this.vertical != isVertical) {
            this.vertical = isVertical;
            Event.post(Event.CHANGE);
        }
    }
}
