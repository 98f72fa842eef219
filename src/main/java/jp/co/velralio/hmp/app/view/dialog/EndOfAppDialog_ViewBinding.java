/*
 * Binds the OK button of an EndOfAppDialog view to onClickOkButton with a debouncing listener and
 * detaches it in unbind.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class EndOfAppDialog_ViewBinding implements Unbinder {
    private EndOfAppDialog target;

    private View okButtonView;

    public EndOfAppDialog_ViewBinding(final EndOfAppDialog target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if the layout lacks ok_button.
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
        okButtonView = view;
        // Debouncing drops quick repeat taps, so the preference writes and mode change run once
        // per press.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOkButton();
            }
        });
    }

    @Override
    public void unbind() {
        // May run once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
