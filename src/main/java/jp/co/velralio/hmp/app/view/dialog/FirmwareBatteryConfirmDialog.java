package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * Defines a one-button dialog built from dialog_firmware_battery_confirm that closes on OK. It
 * does not override getPriority, so it reports whatever BaseDialog returns.
 */
public class FirmwareBatteryConfirmDialog extends BaseDialog {

    public static void show() {
        // Creates a fresh instance per call and passes it to showDialog.
        new FirmwareBatteryConfirmDialog().showDialog();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returned unattached, because attachToRoot is false.
        return inflater.inflate(R.layout.dialog_firmware_battery_confirm, container, false);
    }
}
