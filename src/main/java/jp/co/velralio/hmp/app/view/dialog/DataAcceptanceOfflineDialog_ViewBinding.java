/*
 * Connects ok_button to onClickOkButton through a debounced listener and removes it in unbind.
 * Core.onViewCreated creates the binding, and Core.onDestroyView releases it.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class DataAcceptanceOfflineDialog_ViewBinding implements Unbinder {
    private DataAcceptanceOfflineDialog target;

    private View okButton;

    public DataAcceptanceOfflineDialog_ViewBinding(final DataAcceptanceOfflineDialog target, View source) {
        this.target = target;

        View view;
        // A layout without ok_button makes findRequiredView throw.
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
        okButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOkButton();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws; Core.onDestroyView nulls its unbinder after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // After this, taps on the old view no longer reach the dialog.
        okButton.setOnClickListener(null);
        okButton = null;
    }
}
