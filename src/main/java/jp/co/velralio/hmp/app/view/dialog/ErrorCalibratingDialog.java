/*
 * Error dialog at OPERATOR_CALL priority with a single OK button that closes it.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorCalibratingDialog extends BaseDialog {

    public static void show() {
        new ErrorCalibratingDialog().showDialog();
    }

    /**
     * A non-NORMAL priority makes DialogManager.addDialog clear the other tracked dialogs, except
     * speech-recognition ones, before this one is stored.
     */
    @Override
    public Priority getPriority() {
        return Priority.OPERATOR_CALL;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_error_calibrating, container, false);
    }
}
