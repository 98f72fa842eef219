/*
 * Shows the firmware-update-success layout. Its OK button posts Event.OK on the default EventBus
 * and then closes the dialog.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * FirmwareUpdateSuccessDialog
 */
public class FirmwareUpdateSuccessDialog extends BaseDialog {

  /**
   * The only value, posted when the user acknowledges success.
   */
  public enum Event {
    OK,
  }

  /**
   * Show dialog
   */
  public static void show() {
    new FirmwareUpdateSuccessDialog().showDialog();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_firmware_update_success, container, false);
  }


  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    // The event is posted before dismiss, and both happen on every OK press.
    EventBus.getDefault().post(Event.OK);
    dismiss();
  }
}
