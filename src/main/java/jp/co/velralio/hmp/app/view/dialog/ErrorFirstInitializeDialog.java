/*
 * Defines a one-button dialog that inflates dialog_error_first_initialize, returns
 * Priority.OPERATOR_CALL from getPriority, and closes when OK is tapped.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorFirstInitializeDialog extends BaseDialog {

    public static void show() {
        // Every call creates a fresh instance and hands it to showDialog.
        new ErrorFirstInitializeDialog().showDialog();
    }

    @Override
    public Priority getPriority() {
        // ErrorFrontCoverDialog, ErrorPowerSaveDialog and ErrorUpdateFailedDialog return this same
        // level. The other error dialogs here return WARNING, and ErrorCodeDialog returns ERROR.
        return Priority.OPERATOR_CALL;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view comes back unattached and container only supplies
        // layout parameters.
        return inflater.inflate(R.layout.dialog_error_first_initialize, container, false);
    }

}
