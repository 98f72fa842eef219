package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * WARNING-priority dialog with a single OK button that dismisses it.
 */
public class ErrorIllegalNameDialog extends BaseDialog {

    public static void showDialog() {
        // Creates a new instance every time and passes it to show2.
        new ErrorIllegalNameDialog().show2();
    }

    @Override
    public Priority getPriority() {
        return Priority.WARNING;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss2();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_error_illegal_name, container, false);
    }

}
