package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Notice with a single OK button. Pressing it hands Event.OK to EventBus.getDefault().post and then closes the
 * dialog.
 */
public class QRCodeMaxDialog extends BaseDialog {

    public enum Event {
        OK
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        // The event is handed on before dismiss runs.
        EventBus.getDefault().post(Event.OK);
        dismiss();
    }

    public static void show() {
        new QRCodeMaxDialog().showDialog();
    }

    @Override
    protected View createView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.dialog_qrcode_max, container, false);
    }
}
