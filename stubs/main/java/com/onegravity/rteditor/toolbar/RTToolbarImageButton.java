// Stand-in for com.onegravity.rteditor.toolbar.RTToolbarImageButton of the rich-text editor
// library, which no package registry serves: an image button with a checked state (a() is
// isChecked, named as the app calls it). The checked state is part of the drawable state, so a
// selector with android:state_checked shows it.
package com.onegravity.rteditor.toolbar;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

public class RTToolbarImageButton extends AppCompatImageButton {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked = false;

    public RTToolbarImageButton(Context context) {
        super(context);
    }

    public RTToolbarImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTToolbarImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether the button is checked. */
    public boolean a() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
