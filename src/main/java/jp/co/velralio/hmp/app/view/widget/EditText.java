package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Text field shared by the app's edit widgets, and used as it is for plain text fields.
 * It keeps the text last given to set() as the baseline for isChanged(), and posts Event.CHANGE
 * after every text change, once the subclass hook onAfterTextChanged has run.
 * In increment mode line breaks are stripped, as in BodyEdit.
 */
public class EditText extends AppCompatEditText {

    public enum Event {
        CHANGE
    }

    /** The text last given to set(). */
    String original = "";

    private boolean incrementMode = false;

    private final InputMethodManager baseImm;

    private final TextWatcher baseTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // setText re-enters this watcher with the text without line breaks.
            if (incrementMode && s.toString().contains("\n")) {
                setText(s.toString().replace("\n", ""));
                return;
            }
            onAfterTextChanged(s);
            EventBus.getDefault().post(Event.CHANGE);
        }
    };

    public EditText(Context context) {
        this(context, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The subclasses pass 0, which stands for the default edit text style here, so the fields
     * stay focusable and keep the edit text look.
     */
    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.support.v7.appcompat.R.attr.editTextStyle : defStyleAttr);
        baseImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        addTextChangedListener(baseTextWatcher);
        // Screens may set their own focus listener, which replaces this one.
        setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));
    }

    /**
     * Called after each text change, before Event.CHANGE is posted.
     */
    protected void onAfterTextChanged(Editable s) {
    }

    protected void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            onFocusGained();
        } else {
            onFocusLost();
        }
    }

    protected void onFocusGained() {
    }

    protected void onFocusLost() {
    }

    protected void showKeyboard() {
        if (baseImm != null) {
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    InputMethodManager.SHOW_IMPLICIT : InputMethodManager.SHOW_FORCED;
            Timber.d("showSoftInput() - debug : result=%b", baseImm.showSoftInput(this, flags));
        }
    }

    protected void hideKeyboard() {
        if (baseImm != null) {
            baseImm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * The text as a String; "" when there is none.
     */
    public String get() {
        CharSequence text = getText();
        return text == null ? "" : text.toString();
    }

    /**
     * Shows the text and keeps it as the baseline for isChanged().
     */
    public void set(String text) {
        original = text == null ? "" : text;
        setText(text);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getText());
    }

    public boolean isChanged() {
        return !original.equals(get());
    }

    public void setIncrement(boolean enabled) {
        incrementMode = enabled;
    }

    /**
     * The text as a whole number; 0 when it is empty or not a number.
     */
    public static int toInt(CharSequence text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
