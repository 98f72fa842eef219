/*
 * Binds the message TextView and the OK button of an ErrorBlackEndDialog view, and clears both in
 * unbind, which may run only once.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class ErrorBlackEndDialog_ViewBinding implements Unbinder {
    private ErrorBlackEndDialog target;

    private View okButtonView;

    public ErrorBlackEndDialog_ViewBinding(final ErrorBlackEndDialog target, View source) {
        this.target = target;

        View view;
        // Casts to TextView and throws IllegalStateException if message_text is missing or is of
        // another type; setupLinkText relies on this field.
        target.mText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
        okButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOkButton();
            }
        });
    }

    @Override
    public void unbind() {
        // Kept in a local variable so mText can still be cleared after the field is set to null.
        ErrorBlackEndDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mText = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
