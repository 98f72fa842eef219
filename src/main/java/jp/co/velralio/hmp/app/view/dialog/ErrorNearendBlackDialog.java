/*
 * Defines a one-button dialog built from dialog_error_nearend_black, at WARNING priority, which
 * closes on OK.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorNearendBlackDialog extends BaseDialog {

    public static void show() {
        // Each call shows a newly built instance via showDialog.
        new ErrorNearendBlackDialog().showDialog();
    }

    @Override
    public Priority getPriority() {
        // Same level as ErrorFloatHeadDialog, ErrorIllegalNameDialog, ErrorOverSpeedDialog and
        // ErrorRequestCapDialog.
        return Priority.WARNING;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to container, because attachToRoot is false.
        return inflater.inflate(R.layout.dialog_error_nearend_black, container, false);
    }

}
