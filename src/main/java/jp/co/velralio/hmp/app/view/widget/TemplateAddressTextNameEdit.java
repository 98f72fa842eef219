/*
 * A name field that accepts at most 18 characters and refuses input containing any of \ / : * ? "
 * < > |.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

public class TemplateAddressTextNameEdit extends EditText {
    private final int maxLength = 18;

    public TemplateAddressTextNameEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateAddressTextNameEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The length filter runs first, so the character check sees source text that may already
        // be cut to fit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength),
                (source, start, end, dest, dstart, dend) -> filterForbiddenChars(source, start, end, dest, dstart, dend)});
    }

    // Rejects input containing characters not allowed in file names.
    private static CharSequence filterForbiddenChars(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
        boolean containsForbiddenChars = source.toString().matches("^.*[\\\\/:\\*?\"<>\\|].*$");
        if (containsForbiddenChars) {
            // An empty result drops the whole inserted chunk, not just its forbidden characters;
            // null keeps the input unchanged.
            return "";
        }
        return null;
    }
}
