/*
 * Defines a one-button dialog built from dialog_error_request_cap, at WARNING priority, which
 * closes on OK.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorRequestCapDialog extends BaseDialog {

    public static void show() {
        // Builds a fresh instance each time and calls showDialog.
        new ErrorRequestCapDialog().showDialog();
    }

    @Override
    public Priority getPriority() {
        // Same level as ErrorFloatHeadDialog, ErrorIllegalNameDialog, ErrorNearendBlackDialog and
        // ErrorOverSpeedDialog.
        return Priority.WARNING;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container, because attachToRoot is false.
        return inflater.inflate(R.layout.dialog_error_request_cap, container, false);
    }

}
