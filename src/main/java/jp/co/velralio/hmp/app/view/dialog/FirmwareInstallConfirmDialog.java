/*
 * Asks the user to confirm a firmware install. OK posts Event.OK on the default EventBus and
 * closes the dialog. Cancel closes it without posting anything.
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
 * FirmwareInstallConfirmDialog
 */
public class FirmwareInstallConfirmDialog extends BaseDialog {

  /**
   * OK is the only value, so subscribers see a cancel only as the absence of this event.
   */
  public enum Event {
    OK,
  }

  /**
   * Show dialog
   */
  public static void show() {
    new FirmwareInstallConfirmDialog().showDialog();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_firmware_install_confirm, container, false);
  }


  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    EventBus.getDefault().post(Event.OK);
    dismiss();
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    // No event is posted, so listeners waiting for OK are never notified.
    dismiss();
  }
}
