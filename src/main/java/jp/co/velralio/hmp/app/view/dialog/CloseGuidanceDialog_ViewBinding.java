/*
 * Connects cancel_button and ok_button to the guidance dialog's two handlers, and detaches both in
 * unbind. ButterKnife.bind in Core.onViewCreated creates it; Core.onDestroyView releases it.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class CloseGuidanceDialog_ViewBinding implements Unbinder {
    private CloseGuidanceDialog target;

    private View cancelButton;
    private View okButton;

    public CloseGuidanceDialog_ViewBinding(final CloseGuidanceDialog target, View source) {
        this.target = target;

        View view;
        // The layout must contain cancel_button, or findRequiredView throws with the method name
        // in its message.
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickDialogCancelButton'");
        cancelButton = view;
        // Debounced: after one tap, further taps on any debounced view are ignored until the next
        // posted frame, so Cancel then OK in one burst posts only CANCEL.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogCancelButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDialogOKButton'");
        okButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogOKButton();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws; Core.onDestroyView nulls its unbinder after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners stops a stale view from posting events after the dialog's view is
        // gone.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        okButton.setOnClickListener(null);
        okButton = null;
    }
}
