/*
 * Defines a one-button dialog built from dialog_error_float_head, at WARNING priority, which
 * closes when OK is tapped.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorFloatHeadDialog extends BaseDialog {

    public static void show() {
        // Creates a new instance on each call and hands it to showDialog.
        new ErrorFloatHeadDialog().showDialog();
    }

    @Override
    public Priority getPriority() {
        // ErrorIllegalNameDialog, ErrorNearendBlackDialog, ErrorOverSpeedDialog and
        // ErrorRequestCapDialog return this same level.
        return Priority.WARNING;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_error_float_head, container, false);
    }

}
