package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * Shows an error message whose single ok button closes it. Each show call opens a new instance.
 */
public class InputRepeatNumbersErrorDialog extends BaseDialog {

    public static void show() {
        new InputRepeatNumbersErrorDialog().showDialog();
    }

    /**
     * Closes the dialog without posting any event, so the caller receives nothing back.
     */
    @OnClick(R.id.ok_button)
    public void onClickDialogOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_repeat_numbers_error, container, false);
    }
}
