/*
 * Connects the discard and cancel buttons of a DiscardDialog view to its two click handlers
 * through debouncing listeners, and removes those listeners again in unbind, which may run only
 * once.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class DiscardDialog_ViewBinding implements Unbinder {
    private DiscardDialog target;

    private View discardButtonView;
    private View cancelButtonView;

    public DiscardDialog_ViewBinding(final DiscardDialog target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException naming the handler if the layout has no discard_button, so
        // the dialog's layout must contain both ids.
        view = Utils.findRequiredView(source, R.id.discard_button, "method 'onClickDialogDiscardButton'");
        discardButtonView = view;
        // Repeated taps before the debounce resets reach the handler once, so one press posts one
        // event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogDiscardButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickDialogCancelButton'");
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogCancelButton();
            }
        });
    }

    @Override
    public void unbind() {
        // target is set to null first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        discardButtonView.setOnClickListener(null);
        discardButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
