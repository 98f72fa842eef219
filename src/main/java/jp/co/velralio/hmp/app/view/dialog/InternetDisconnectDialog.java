package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the user the connection is lost. The ok button posts Event.OK on the default EventBus and
 * then closes the dialog, and each show opens a new instance.
 */
public class InternetDisconnectDialog extends BaseDialog {

    public enum Event {
        OK
    }

    public static void show() {
        new InternetDisconnectDialog().showDialog();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        // OK is posted before dismiss, so subscribers are told even though the dialog closes.
        EventBus.getDefault().post(Event.OK);

        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_internet_disconnect, container, false);
    }
}
