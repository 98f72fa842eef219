/*
 * Asks for confirmation with OK and cancel buttons. OK posts Event.OK on the default EventBus and
 * then dismisses, while cancel only dismisses, so subscribers hear nothing when the user declines.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class FirmwareDownloadConfirmDialog extends BaseDialog {

    public static void show() {
        // Creates a new instance per call and passes it to showDialog.
        new FirmwareDownloadConfirmDialog().showDialog();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        // The event is handed to EventBus.getDefault().post before dismissal.
        EventBus.getDefault().post(Event.OK);
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        // No event is posted, so declining is seen only as the dialog closing.
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_firmware_download_confirm, container, false);
    }

    /**
     * OK is the only value. It is a separate type from ErrorCodeDialog.Event, so EventBus
     * subscribers must take FirmwareDownloadConfirmDialog.Event.
     */
    public enum Event {
        OK
    }

}
