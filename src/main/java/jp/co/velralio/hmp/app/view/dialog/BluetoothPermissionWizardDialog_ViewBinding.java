/*
 * Connects ok_button and cancel_button in the inflated layout to the dialog's two click methods,
 * and detaches both in unbind. Core.onViewCreated creates it through ButterKnife.bind, and
 * Core.onDestroyView unbinds it.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class BluetoothPermissionWizardDialog_ViewBinding implements Unbinder {
    private BluetoothPermissionWizardDialog target;

    private View okButton;
    private View cancelButton;

    public BluetoothPermissionWizardDialog_ViewBinding(final BluetoothPermissionWizardDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the id, and the description names the method
        // in the message.
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
        okButton = view;
        // Debouncing drops further clicks on any such listener until the view's next posted frame,
        // so tapping OK and then Cancel in quick succession runs only onClickOkButton.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOkButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancelButton();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws; Core.onDestroyView nulls its unbinder after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Both listeners are removed, so a tap after onDestroyView cannot reach the dialog.
        okButton.setOnClickListener(null);
        okButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
