/*
 * Shows the firmware-update-failed layout. Its OK button only closes the dialog and posts no
 * event.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * FirmwareUpdateFailedDialog
 */
public class FirmwareUpdateFailedDialog extends BaseDialog {

  /**
   * Show dialog
   */
  public static void show() {
    new FirmwareUpdateFailedDialog().showDialog();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_firmware_update_failed, container, false);
  }


  /**
   * Reached through the ok_button listener set by the matching view binding.
   */
  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    dismiss();
  }
}
