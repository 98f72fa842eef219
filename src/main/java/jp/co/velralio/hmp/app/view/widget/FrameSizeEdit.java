/*
 * A numeric edit field for a frame size. It colours its text gray when the value is between 15 and
 * 594 inclusive and red otherwise, and getLength clamps the value into that range. setEditable
 * turns focus and click handling on or off together: enabling requests focus after a 100 ms delay,
 * which brings up the keyboard through onFocusChange, and disabling hides the keyboard.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Edit field for a frame size; values from 15 to 594 are valid.
 */
public class FrameSizeEdit extends EditText {

    /**
     * Starts false and is changed only by setEditable, which uses it to skip calls that would not
     * change the state.
     */
    boolean editable = false;

    public FrameSizeEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameSizeEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override protected void onAfterTextChanged(Editable s)
    {
    	// gray when within the valid range, red otherwise
    	int len = toInt(s);
    	// Both bounds are inclusive: 15 and 594 turn gray, 14 and 595 turn red.
    	if (15 <= len && len <= 594) {
    		this.setTextColor(Color.parseColor("#808080"));
    	} else {
    		this.setTextColor(Color.parseColor("#FF0000"));
    	}
    }
    
    @Override protected void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus) {
            // The keyboard is shown 100 ms after focus is gained rather than at once; losing focus
            // does nothing here.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    showKeyboard();
                }
            }, 100);
        }
    }

    public int getLength() {
        // Clamps the parsed text, for example 10 gives 15, 700 gives 594 and 300 gives 300.
        return Math.min(Math.max(15, toInt(getText())), 594);
    }

    public synchronized void setEditable(boolean editable) {
        if (this.editable == editable) {
            return;
        }
        this.editable = editable;

        // All three flags follow the same value, so a field that is not editable takes neither
        // taps nor focus.
        setFocusable(editable);
		setClickable(editable);
		setFocusableInTouchMode(editable);

        if (editable) {
            // Focus is requested after a delay; once it arrives, onFocusChange shows the keyboard.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestFocus();
                }
            }, 100);
        } else {
            hideKeyboard();
        }
    }

    public void setLength(String len) {
        setText(len);
    }
}
