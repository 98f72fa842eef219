/*
 * An orientation switch for addresses that can lock the choice to vertical. lockVertical sets the
 * lock flag, selects vertical and disables the horizontal button. The overridden set then draws
 * the horizontal button with its disabled drawable while vertical is chosen. unlockVertical clears
 * the flag and redraws the current orientation with the normal drawables.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import jp.co.velralio.hmp.app.R;

public class TextWriteOrientationSwitchForAddress extends TextWriteOrientationSwitch {

    /**
     * Read by set only while vertical is chosen, to pick the disabled horizontal drawable. It does
     * not stop set(false) from being called directly.
     */
    private boolean horizontalLocked = false;

    public TextWriteOrientationSwitchForAddress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextWriteOrientationSwitchForAddress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void lockVertical() {
        // The flag is set before set(true) so that the redraw already uses the disabled horizontal
        // drawable; a disabled button also receives no clicks.
        horizontalLocked = true;
        set(true);
        mHorizontalButton.setEnabled(false);
    }

    public void unlockVertical() {
        // set(vertical) redraws the buttons without the disabled drawable and posts no CHANGE,
        // because the value is unchanged.
        horizontalLocked = false;
        set(vertical);
        mHorizontalButton.setEnabled(true);
    }

    @Override
    public void set(boolean isVertical) {
        if (isVertical) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!horizontalLocked) {
                    mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting, null));
                } else {
                    mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting_dis, null));
                }
                mVerticalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_verticalwriting_active, null));
            } else {
                if (!horizontalLocked) {
                    mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting));
                } else {
                    mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting_dis));
                }
                mVerticalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_verticalwriting_active));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // While horizontal is chosen the lock makes no difference to the drawables.
                mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting_active, null));
                mVerticalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_verticalwriting, null));
            } else {
                mHorizontalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_horizontalwriting_active));
                mVerticalButton.setBackground(getResources().getDrawable(R.drawable.ic_bt_editmenu_verticalwriting));
            }
        }
        // Same rule as the parent: CHANGE is posted only when the stored orientation changes.
        if (vertical != isVertical) {
            vertical = isVertical;
            Event.post(Event.CHANGE);
        }
    }
}
