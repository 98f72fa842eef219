package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * Shows an error message with a single ok button that closes it. Every show call opens a new
 * instance.
 */
public class InputErrorDialog extends BaseDialog {

    public static void show() {
        new InputErrorDialog().showDialog();
    }

    /**
     * Dismisses without posting anything, so callers get no result from this dialog.
     */
    @OnClick(R.id.ok_button)
    public void onClickDialogOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_error, container, false);
    }
}
