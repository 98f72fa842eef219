/*
 * Defines a one-button dialog built from dialog_error_illegal_name, at WARNING priority, which
 * closes on OK.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorIllegalNameDialog extends BaseDialog {

    public static void show() {
        // Creates a new instance every time and passes it to showDialog.
        new ErrorIllegalNameDialog().showDialog();
    }

    @Override
    public Priority getPriority() {
        // Shares this level with ErrorFloatHeadDialog, ErrorNearendBlackDialog,
        // ErrorOverSpeedDialog and ErrorRequestCapDialog.
        return Priority.WARNING;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container only provides layout parameters.
        return inflater.inflate(R.layout.dialog_error_illegal_name, container, false);
    }

}
