/*
 * A multi-line address text field whose length limit depends on its line count. After each text
 * change it sets a length filter of 93, 94 or 95 characters for one, two or three lines, and
 * strips a character when the text runs past three lines. Gaining and losing focus post FOCUS or
 * NO_FOCUS on the default EventBus and show or hide the soft keyboard.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class TemplateAddressTextEdit extends EditText {
    final int baseMaxLength = 93;
    public final int maxLength;
    final InputMethodManager inputMethodManager;

    /**
     * Replaces every existing filter with a single length filter.
     */
    private void setNewFilter(int max) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    // The length limit grows by one per line; input beyond three lines is removed again.
    @Override
    protected void onAfterTextChanged(Editable s) {
        int n = getLineCount();
        if (n == 1) {
            setNewFilter(93);
        }
        if (n == 2) {
            setNewFilter(94);
        }
        if (n == 3) {
            setNewFilter(95);
        }
        if (n > 3) {
            String currentString = s.toString();
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            // Example: "abcdef" with the cursor after "c" becomes "abdef", removing the character
            // just typed before the cursor. With a range selected, or the cursor at the start or
            // end, the last character is dropped instead.
            if (selectionStart == selectionEnd && selectionStart < currentString.length() && selectionStart >= 1) {
                currentString = currentString.substring(0, selectionStart - 1) + currentString.substring(selectionStart);
            } else {
                currentString = currentString.substring(0, s.length() - 1);
            }
            // setText triggers another text change, so the check runs again and keeps removing
            // characters while there are more than three lines.
            setText(currentString);
            // The cursor is moved to the end of the shortened text.
            setSelection(getText().length());
        }
    }

    @Override
    protected void onFocusLost() {
        EventBus.getDefault().post(Event.NO_FOCUS);
        InputMethodManager inputMethodManager = this.inputMethodManager;
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    protected void onFocusGained() {
        EventBus.getDefault().post(Event.FOCUS);
        if (this.inputMethodManager != null) {
            // Passes flag 1 (SHOW_IMPLICIT) on SDK 33 and later and 2 (SHOW_FORCED) below; the
            // returned result is only logged.
            boolean result = this.inputMethodManager.showSoftInput(this, Build.VERSION.SDK_INT >= 33 ? 1 : 2);
            Timber.d("showSoftInput() - debug : result=%b", result);
        }
    }

    public enum Event {
        FOCUS,
        NO_FOCUS
    }

    public TemplateAddressTextEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateAddressTextEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.maxLength = 93;
        // The filter starts at 95 characters, the three-line limit, and stays there until the
        // first text change sets it by line count.
        setNewFilter(95);
        this.inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
    }
}
