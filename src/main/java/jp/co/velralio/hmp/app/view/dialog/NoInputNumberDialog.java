/*
 * Shows a message dialog built from the dialog_no_input_number layout. open() creates a new
 * instance and shows it through the base class, and the OK button only dismisses it, posting no
 * event and changing no shared state.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class NoInputNumberDialog extends BaseDialog {

    public static void open() {
        NoInputNumberDialog dialog = new NoInputNumberDialog();
        dialog.showDialog();
    }

    @OnClick(R.id.ok_button)
    public void onClickDialogOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_no_input_number, container);
    }
}
