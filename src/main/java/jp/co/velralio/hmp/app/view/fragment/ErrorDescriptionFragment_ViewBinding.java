/*
 * Binds ErrorDescriptionFragment's message text view from the inflated layout and clears it again
 * on unbind.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class ErrorDescriptionFragment_ViewBinding implements Unbinder {
    private ErrorDescriptionFragment target;

    public ErrorDescriptionFragment_ViewBinding(ErrorDescriptionFragment target, View source) {
        this.target = target;

        target.mText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mText'", TextView.class);
    }

    @Override
    public void unbind() {
        ErrorDescriptionFragment target = this.target;
        // Clearing target before the field makes a second unbind call fail with this exception
        // instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mText = null;
    }
}
