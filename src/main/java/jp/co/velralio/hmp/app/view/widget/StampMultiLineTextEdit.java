/*
 * An EditText for stamp text of up to three lines, whose length cap grows by one for each line and
 * which reports focus changes over EventBus. After each edit the cap is reset from the current
 * line count, and text that wraps onto a fourth line has one character removed. On focus it posts
 * StampTextEdit.Event.FOCUS and asks for the soft keyboard. On losing focus it posts NO_FOCUS and
 * hides the keyboard.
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

public class StampMultiLineTextEdit extends EditText {

	final InputMethodManager inputMethodManager;
	final int lineLimit = 30;

	public StampMultiLineTextEdit(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StampMultiLineTextEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Starts at the three-line cap of 32 until onAfterTextChanged sets the cap for the real line count.
		setNewFilter(lineLimit+2);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	// Adjusts the length limit to the line count and removes input beyond three lines
	@Override
	protected void onAfterTextChanged(Editable editable) {
		// The cap is 30 characters for 1 line, 31 for 2 lines and 32 for 3 lines. A LengthFilter
		// limits later input, not text already present.
		int currentLines = getLineCount();

		if (currentLines==1) {
			setNewFilter(lineLimit);
		}

		if (currentLines==2) {
			setNewFilter(lineLimit+1);
		}

		if (currentLines==3) {
			setNewFilter(lineLimit+2);
		}

		if (currentLines > 3) {
			String val = editable.toString();
			int cursorPosition = getSelectionStart();
			// With a caret strictly inside the text, the character just before it is removed:
			// "abcd" with the caret at 2 becomes "acd". With a selection, or a caret at either
			// end, the last character is removed.
			if (cursorPosition == getSelectionEnd() && cursorPosition < val.length() && cursorPosition >= 1) {
				val = val.substring(0, cursorPosition - 1) + val.substring(cursorPosition);
			} else {
				val = val.substring(0, editable.length() - 1);
			}
			setText(val);
			setSelection(getText().length());
		}
	}

	private void setNewFilter(int max) {
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(max);
		setFilters(filterArray);
	}

	@Override
	protected void onFocusGained() {
		EventBus.getDefault().post(StampTextEdit.Event.FOCUS);
		if(inputMethodManager != null) {

			int flag;
			if(Build.VERSION.SDK_INT >= 33) {
				flag = InputMethodManager.SHOW_IMPLICIT;
			} else {
				flag = InputMethodManager.SHOW_FORCED;
			}
			// The result is only logged; a refused request is not retried.
			boolean result = inputMethodManager.showSoftInput(this, flag);
			Timber.d("showSoftInput() - debug : result=%b", result);
		}
	}

	@Override
	protected void onFocusLost() {
		EventBus.getDefault().post(StampTextEdit.Event.NO_FOCUS);
		if(inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}
}
