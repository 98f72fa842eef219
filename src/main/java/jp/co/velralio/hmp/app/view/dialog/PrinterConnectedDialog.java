/*
 * Confirms a successful connection and closes itself after 3000 ms, or sooner on OK. On closing it
 * posts Event.DISMISS, which the printer selecting dialogs take as the signal to finish with
 * CONNECTED.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class PrinterConnectedDialog extends BaseDialog {
    public enum Event {
        DISMISS
    }

    static public void show() {
        new PrinterConnectedDialog().showDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_printer_connected, container, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // dismiss after 3 sec
        mainHandler.postDelayed(this::dismiss, 3000);
    }

    @Override
    void onDismiss() {
        // Posted from onDismiss, so both the timer and the OK button produce it.
        EventBus.getDefault().post(Event.DISMISS);

        super.onDismiss();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }
}
