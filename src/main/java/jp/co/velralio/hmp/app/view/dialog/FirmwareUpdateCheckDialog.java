/*
 * Fetches the firmware update JSON when the dialog resumes, using the dialog's executor. It
 * downloads the JSON from the internet and falls back to importing it from external storage. It
 * then posts SUCCESS or FAILED to the default EventBus and dismisses itself.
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
 * FirmwareUpdateCheckDialog
 */
public class FirmwareUpdateCheckDialog extends BaseDialog {

  public enum Event {
    SUCCESS,
    FAILED,
  }

  private final FirmwareUpdateManager firmwareManager = FirmwareUpdateManager.getInstance();

  private void checkResult() {
    // The external-storage import is tried only if the download returns false. FAILED means both
    // returned false.
    if (firmwareManager.downloadJsonFromInternet()) {
      EventBus.getDefault().post(Event.SUCCESS);

    } else if (firmwareManager.importJsonFromExternalStorage()) {
      EventBus.getDefault().post(Event.SUCCESS);

    } else {
      EventBus.getDefault().post(Event.FAILED);

    }
    // Runs after exactly one event has been posted, on every path.
    dismiss();
  }

  /**
   * Show dialog
   */
  public static void show() {
    new FirmwareUpdateCheckDialog().showDialog();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_firmware_update_check, container, false);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // checkResult goes to the executor so that neither fetch runs inside onResume itself.
    executor.execute(this::checkResult);
  }
}
