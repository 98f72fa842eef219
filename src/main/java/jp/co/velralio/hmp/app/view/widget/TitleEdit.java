/*
 * A title field that refuses input containing any of \ / : * ? " < > | and reports whether the
 * text is longer than 127 characters. After every change it posts OVER or NORMAL on the default
 * EventBus and turns the text red or black to match.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import org.greenrobot.eventbus.EventBus;

public class TitleEdit extends EditText {
    public enum Event {
        OVER,
        NORMAL
    }

    public TitleEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // There is no length filter here, so the text may grow past 127 characters; the length is
        // only reported and colored.
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> filterForbiddenChars(source, start, end, dest, dstart, dend)});
    }

    // Rejects input containing characters not allowed in file names.
    private static CharSequence filterForbiddenChars(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
        boolean containsForbiddenChars = source.toString().matches("^.*[\\\\/:\\*?\"<>\\|].*$");
        if (containsForbiddenChars) {
            return "";
        }
        return null;
    }

    @Override
    protected void onAfterTextChanged(Editable s) {
        // Exactly 127 characters still counts as NORMAL; from 128 on, OVER is posted. One of the
        // two events is posted on every change, even when the state stays the same.
        if (s.length() > 127) {
            EventBus.getDefault().post(Event.OVER);
            setTextColor(Color.parseColor("#FF0000"));
            return;
        }
        EventBus.getDefault().post(Event.NORMAL);
        setTextColor(Color.parseColor("#000000"));
    }
}
