/*
 * Defines a one-button dialog built from dialog_error_update_failed, at OPERATOR_CALL priority,
 * which closes on OK.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorUpdateFailedDialog extends BaseDialog {

    public static void show() {
        // Each call creates a new instance for showDialog.
        new ErrorUpdateFailedDialog().showDialog();
    }

    @Override
    public Priority getPriority() {
        // Same level as ErrorFirstInitializeDialog, ErrorFrontCoverDialog and
        // ErrorPowerSaveDialog.
        return Priority.OPERATOR_CALL;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container only lends layout parameters.
        return inflater.inflate(R.layout.dialog_error_update_failed, container, false);
    }

}
