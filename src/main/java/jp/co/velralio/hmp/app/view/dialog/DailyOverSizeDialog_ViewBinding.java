/*
 * Wires ok_button to onClickDialogOkButton through a debounced listener and detaches it in unbind;
 * Core creates the binding after the view is created and releases it when the view is destroyed.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class DailyOverSizeDialog_ViewBinding implements Unbinder {
    private DailyOverSizeDialog target;

    private View okButton;

    public DailyOverSizeDialog_ViewBinding(final DailyOverSizeDialog target, View source) {
        this.target = target;

        View view;
        // Fails with an exception if the layout has no ok_button.
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDialogOkButton'");
        okButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogOkButton();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws; Core.onDestroyView nulls its unbinder after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Detaching the listener keeps a late tap from dismissing an already finished dialog.
        okButton.setOnClickListener(null);
        okButton = null;
    }
}
