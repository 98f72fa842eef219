/*
 * Stays open while the printer installs firmware. The printer disconnecting or powering off is
 * taken as the end of the install. The power-off-requested flag in PrinterManager is raised on
 * resume and lowered when the view is destroyed. When a disconnect or power-off event arrives on
 * the main thread, the dialog posts Event.SUCCESS to the default EventBus once and dismisses
 * itself.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FirmwareInstallDialog
 */
public class FirmwareInstallDialog extends BaseDialog {

  public enum Event {
    SUCCESS,
  }

  final PrinterManager printerManager = PrinterManager.getInstance();
  /**
   * Keeps SUCCESS from being posted twice when both CONNECTION_DISCONNECTED and POWER_OFF arrive,
   * or when one arrives more than once.
   */
  boolean finished = false;

  /**
   * Show dialog
   */
  public static void show() {
    new FirmwareInstallDialog().showDialog();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_firmware_install, container, false);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Raised only while this dialog is shown. onDestroyView sets it back to false.
    printerManager.setPowerOffRequested(true);
  }

  @Override
  protected void onDestroyView() {
    super.onDestroyView();

    printerManager.setPowerOffRequested(false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(PrinterManager.Event e) {
    // Every PrinterManager event other than these two is ignored.
    switch (e) {
      case CONNECTION_DISCONNECTED:
      case POWER_OFF:
        if (!finished) {
          EventBus.getDefault().post(Event.SUCCESS);
          finished = true;
          dismiss();
        }
        return;

      default:
        return;
    }
  }
}
