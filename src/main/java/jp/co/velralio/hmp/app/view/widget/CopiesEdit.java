/*
 * An edit field for a copy count meant to stay within 1 to 999. An input filter turns away
 * inserted text whose result would not parse to a number in that range. The text colour shows
 * whether the current text is in range, and increment and decrement step the count without leaving
 * it.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import timber.log.Timber;

public class CopiesEdit extends EditText {
    public CopiesEdit(Context context) {
        this(context, null);
    }

    public CopiesEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopiesEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setFilters replaces the whole filter array, so any filters given earlier, for example
        // from layout attributes, no longer apply.
        this.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> filter(source, start, end, dest, dstart, dend)});
    }

    private static CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The text as it would read after the edit is parsed: "99" + "9" = 999 is
            // kept, "99" + "99" = 9999 is dropped. Non-digits throw and are dropped.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int value = Integer.parseInt(result);
            if (1 <= value && value <= 999) {
                // Returning null keeps the edit as typed.
                return null;
            }
        } catch (NumberFormatException e) {
            Timber.e(e, "filter() - error : failed convert.");
        }
        // Returning an empty string drops only the inserted characters. A deletion has an empty
        // source, so it still goes through even when the rest is out of range: deleting the 1 from
        // "10" leaves "0", which then shows red.
        return "";
    }

    @Override
    protected void onAfterTextChanged(Editable e) {
        int copies = EditText.toInt(e);
        if (1 <= copies && copies <= 999) {
            setTextColor(Color.parseColor("#808080"));  //gray
        } else {
            setTextColor(Color.parseColor("#FF0000"));  //red
        }
    }

    public int getCopies() {
        return EditText.toInt(getText());
    }

    public void decrement() {
        int copies = getCopies();
        // At 1 the count stays 1. A value below 1 also stays as it is, and the text is rewritten
        // either way.
        if (copies > 1) {
            --copies;
        }
        setText(String.valueOf(copies));
    }

    public void increment() {
        int copies = getCopies();
        // At 999 the count stays 999, so repeated presses never produce 1000.
        if (copies < 999) {
            ++copies;
        }
        setText(String.valueOf(copies));
    }

    public void setCopies(int copies) {
        setText(String.valueOf(copies));
    }
}
