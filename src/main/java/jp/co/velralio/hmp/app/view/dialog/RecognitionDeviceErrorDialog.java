/*
 * Error notice shown with the dialog_recognition_device_error layout. Its ok button only dismisses
 * it and posts no event.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class RecognitionDeviceErrorDialog extends BaseDialog {

    public static void show() {
        new RecognitionDeviceErrorDialog().showDialog();
    }

    @OnClick(R.id.ok_button)
    public void onClickDialogOkButton() {
        // Closing here sends nothing on EventBus, so no subscriber learns that this notice closed.
        dismiss();
    }

    @Override
    protected View createView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.dialog_recognition_device_error, container, false);
    }
}
