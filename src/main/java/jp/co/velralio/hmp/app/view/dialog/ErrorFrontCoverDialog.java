/*
 * Defines a one-button dialog built from dialog_error_front_cover, at OPERATOR_CALL priority,
 * which closes on OK.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorFrontCoverDialog extends BaseDialog {

    public static void show() {
        // A fresh dialog per call, shown through showDialog.
        new ErrorFrontCoverDialog().showDialog();
    }

    @Override
    public Priority getPriority() {
        // Shares this level with ErrorFirstInitializeDialog, ErrorPowerSaveDialog and
        // ErrorUpdateFailedDialog.
        return Priority.OPERATOR_CALL;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returned unattached, because attachToRoot is false.
        return inflater.inflate(R.layout.dialog_error_front_cover, container, false);
    }

}
