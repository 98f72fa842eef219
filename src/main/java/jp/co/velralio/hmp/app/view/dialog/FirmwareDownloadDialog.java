/*
 * Fetches the firmware image when the dialog resumes, trying the internet first and external
 * storage second. The work runs on the dialog's executor. It posts SUCCESS or FAILED to the
 * default EventBus and then dismisses the dialog. The dialog has no buttons and closes on its own
 * once the fetch finishes.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.firmware.FirmwareUpdateManager;

import org.greenrobot.eventbus.EventBus;

/**
 * FirmwareDownloadDialog
 */
public class FirmwareDownloadDialog extends BaseDialog {

  /**
   * The result goes to EventBus.getDefault().post, and then the dialog dismisses itself.
   */
  public enum Event {
    /**
     * Posted when either source returns true.
     */
    SUCCESS,
    /**
     * Posted only when both sources return false.
     */
    FAILED,
  }

  final FirmwareUpdateManager firmwareManager = FirmwareUpdateManager.getInstance();

  /**
   * Show dialog
   */
  public static void show() {
    new FirmwareDownloadDialog().showDialog();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_firmware_download, container, false);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // reportResult is passed to the executor so that the fetch calls do not run inside onResume
    // itself.
    executor.execute(this::reportResult);
  }

  void reportResult() {
    // External storage is tried only when the internet download returns false. Once either call
    // returns true, the remaining branches are skipped.
    if (firmwareManager.downloadFirmwareFromInternet()) {
      EventBus.getDefault().post(Event.SUCCESS);

    } else if (firmwareManager.importFirmwareFromExternalStorage()) {
      EventBus.getDefault().post(Event.SUCCESS);

    } else {
      EventBus.getDefault().post(Event.FAILED);

    }

    // Exactly one event has been posted by this point, whichever branch ran, and only then does
    // the dialog close.
    dismiss();
  }
}
