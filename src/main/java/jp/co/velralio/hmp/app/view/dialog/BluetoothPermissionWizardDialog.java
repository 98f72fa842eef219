/*
 * Asks the user to choose, reports the choice to the ClickListener given at construction, then
 * dismisses itself. show returns the instance so the caller can dismiss it early. Core ignores the
 * back key for this class, because its name contains PermissionWizardDialog.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class BluetoothPermissionWizardDialog extends BaseDialog {

    private ClickListener clickListener;

    BluetoothPermissionWizardDialog(ClickListener listener) {
        clickListener = listener;
    }

    public static BluetoothPermissionWizardDialog show(ClickListener listener) {
        BluetoothPermissionWizardDialog value = new BluetoothPermissionWizardDialog(listener);
        value.showDialog();
        return value;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bluetooth_permission_wizard, container, false);
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        // The listener must be non-null; it runs before dismiss, while the dialog is still shown.
        clickListener.onCancel();
        dismiss();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        clickListener.onOk();
        dismiss();
    }

    public interface ClickListener {
        void onCancel();

        void onOk();
    }

}
