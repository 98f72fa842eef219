/*
 * An EditText that reports focus changes as Event constants on the default EventBus and shows or
 * hides the soft keyboard with them. StampMultiLineTextEdit posts the same constants.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * onFocusGained() posts Event.FOCUS and asks for the soft keyboard; onFocusLost() posts Event.NO_FOCUS and hides it.
 */
public class StampTextEdit extends EditText {

	final InputMethodManager inputMethodManager;

	public StampTextEdit(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StampTextEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// getSystemService may return null; the focus handlers then only post the event.
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onFocusGained() {
		EventBus.getDefault().post(Event.FOCUS);
		if(inputMethodManager != null) {

			int flag;
			// SHOW_IMPLICIT is used from API level 33 and SHOW_FORCED below it; the result of the
			// request is only logged.
			if(Build.VERSION.SDK_INT >= 33) {
				flag = InputMethodManager.SHOW_IMPLICIT;
			} else {
				flag = InputMethodManager.SHOW_FORCED;
			}
			boolean result = inputMethodManager.showSoftInput(this, flag);
			Timber.d("showSoftInput() - debug : result=%b", result);
		}
	}

	@Override
	protected void onFocusLost() {
		EventBus.getDefault().post(Event.NO_FOCUS);
		if(inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}

	/**
	 * Subscribers receive these constants directly, not wrapped in event objects.
	 */
	public enum Event {
		FOCUS,
		NO_FOCUS
	}
}
