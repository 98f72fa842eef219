package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * Shows an error message with an ok button that closes it. Every show creates a separate instance.
 */
public class InputSizeOverDialog extends BaseDialog {

    public static void show() {
        new InputSizeOverDialog().showDialog();
    }

    /**
     * Only dismisses the dialog. No event is posted, so no caller is notified.
     */
    @OnClick(R.id.ok_button)
    public void onClickDialogOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_size_over, container, false);
    }
}
