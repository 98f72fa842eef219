/*
 * Shows a permission explanation step with OK and cancel buttons and reports the user's choice to
 * the ClickListener passed to show. Each button calls its listener method first, then dismisses
 * the dialog.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class PermissionWizardDialog extends BaseDialog {

    public interface ClickListener {
        void onOk();
        void onCancel();
    }

    /**
     * Returns the dialog after showing it so the caller can keep a reference to it.
     */
    static public PermissionWizardDialog show(final ClickListener listener) {
        final PermissionWizardDialog dialog = new PermissionWizardDialog(listener);
        dialog.showDialog();
        return dialog;
    }

    private ClickListener listener;

    /**
     * Package-private, so code outside this package has to go through show.
     */
    PermissionWizardDialog(final ClickListener listener) {
        super();
        this.listener = listener;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_wizard, container, false);
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        // listener is used without a null check, so show must be given a non-null listener.
        listener.onOk();
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        listener.onCancel();
        dismiss();
    }

}
