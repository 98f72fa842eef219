package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import timber.log.Timber;

/**
 * Accepts typed widths from 1 to 999, but only 1 to 127 counts as in range.
 */
public class WidthSizeEdit extends EditText {
    Listener listener;

    public WidthSizeEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidthSizeEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> filterWidthInput(source, start, end, dest, dstart, dend)
        });
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }

    public int getValue() {

        return EditText.toInt(getText());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAfterTextChanged(Editable s) {
        // Listeners are only told about edits made while focused, so setValue on an unfocused
        // field reports nothing.
        if (isFocused()) {
            // Sent on every focused edit before the check, so an out-of-range edit produces
            // onInRange followed by onOutOfRange.
            listener.onInRange();
        }
        // Values from 128 to 999 pass the input filter but are shown in red and reported as out of
        // range.
        if (EditText.toInt(s) <= 127) {
            // set grey color.
            setTextColor(Color.parseColor("#808080"));
        } else {
            setTextColor(Color.parseColor("#FF0000"));
            if (isFocused()) {
                listener.onOutOfRange();
            }
        }
    }

    /**
     * Returning null keeps the edit and returning "" drops it. Source replaces dest between dstart
     * and dend: with "12" present, typing "5" at the end gives 125 and is kept, while "9" at the end
     * of "100" gives 1009 and is dropped.
     */
    private static CharSequence filterWidthInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        try {
            // generate inputting string with input characters to EditText.
            String inputedValue = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();

            // check value is between 1 and 999 or not.
            int value = Integer.parseInt(inputedValue);
            if (value >= 1 && value <= 999) {
                return null;
            } else {
                return "";
            }

        } catch (NumberFormatException e) {

            Timber.w("filter() - warning : failed convert.");
            return "";
        }
    }

    public interface Listener {

        void onOutOfRange();

        void onInRange();
    }
}
