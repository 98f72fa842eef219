/*
 * Defines a one-button dialog built from dialog_error_over_speed, at WARNING priority, which
 * closes on OK.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorOverSpeedDialog extends BaseDialog {

    public static void show() {
        // Always creates a fresh instance before calling showDialog.
        new ErrorOverSpeedDialog().showDialog();
    }

    @Override
    public Priority getPriority() {
        // Same level as ErrorFloatHeadDialog, ErrorIllegalNameDialog, ErrorNearendBlackDialog and
        // ErrorRequestCapDialog.
        return Priority.WARNING;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returned unattached, because attachToRoot is false.
        return inflater.inflate(R.layout.dialog_error_over_speed, container, false);
    }

}
