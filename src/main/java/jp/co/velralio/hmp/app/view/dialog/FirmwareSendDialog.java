/*
 * Sends the stored firmware image to the connected printer and shows its progress with an
 * estimated time remaining. onResume records startTime and passes the image and progressCallback
 * to updateFirmware. Each onWrite call either sets completed or updates the percent, the
 * remaining-time text and the timeout check, then calls update. onUpdate copies those fields into
 * the views and, once completed is set, posts SUCCESS and dismisses. A CONNECTION_DISCONNECTED
 * printer event posts FAILED and dismisses instead.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Date;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.firmware.FirmwareUpdateManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FirmwareSendDialog
 */
public class FirmwareSendDialog extends BaseDialog {

  public enum Event {
    SUCCESS,
    FAILED,
  }

  /**
   * Both the bar's maximum and the scale that onWrite uses for progressPercent, which is 0 to 100.
   */
  final int maxProgress = 100;
  /**
   * That is 900 seconds, counted from startTime to the latest partial onWrite call.
   */
  final int timeoutSeconds = 15 * 60;
  final PrinterManager printerManager = PrinterManager.getInstance();
  final FirmwareUpdateManager firmwareManager = FirmwareUpdateManager.getInstance();

  @BindView(R.id.progressbar) ProgressBar mProgressBar;
  @BindView(R.id.progress) TextView mProgressText;

  int progressPercent = 0;
  /**
   * Null until the first partial write, so that write measures its chunk from startTime.
   */
  Date lastWriteTime;
  /**
   * The byte count reported by the previous onWrite, used to work out the size of the latest
   * chunk.
   */
  int bytesWritten = 0;
  boolean completed = false;
  /**
   * Starts empty, so the first onUpdate shows only the label.
   */
  String remainingText = "";
  long startTime;

  /**
   * Show dialog
   */
  public static void show() {
    new FirmwareSendDialog().showDialog();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_firmware_send, container, false);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The maximum must match maxProgress, because progressPercent is computed on a scale of 100.
    mProgressBar.setMax(maxProgress);
    Date now = new Date(System.currentTimeMillis());
    // startTime must be set before updateFirmware is called, since onWrite reads it on its first
    // call.
    startTime = now.getTime();

    byte[] firmware = firmwareManager.loadFirmware();
    printerManager.getPrinter().updateFirmware(firmware, progressCallback);
  }

  @Override
  protected void onUpdate() {
    super.onUpdate();

    mProgressText.setText(getResources().getString(R.string.firmware_update_time_remaining) + remainingText);
    mProgressBar.setProgress(progressPercent);

    // completed is set only by onWrite when progress reaches total, so SUCCESS follows the first
    // update after that.
    if (completed) {
      EventBus.getDefault().post(Event.SUCCESS);
      dismiss();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(PrinterManager.Event e) {
    switch (e) {
      case CONNECTION_DISCONNECTED:
        // A dropped connection during the transfer ends the dialog with FAILED.
        EventBus.getDefault().post(Event.FAILED);
        dismiss();
        return;

      default:
        return;
    }
  }

  HmpPrinter.Progress progressCallback = new HmpPrinter.Progress() {
    @Override
    public void onWrite(int total, int progress) {
      // Progress at or above total counts as finished. The remaining-time and timeout steps are
      // skipped for this call.
      if (progress >= total) {
        completed = true;
        update();

      } else {
        // On the first partial write, last is startTime, so duration covers everything since
        // onResume.
        long last = lastWriteTime != null ? lastWriteTime.getTime() : startTime;
        Date date = new Date(System.currentTimeMillis());
        lastWriteTime = date;
        long duration = lastWriteTime.getTime() - last;

        // Integer seconds are used, so the transfer fails only after at least 901 elapsed seconds.
        // The check runs only when a partial write arrives.
        if ((lastWriteTime.getTime() - startTime) / 1000 > timeoutSeconds) {
          // Give up when the whole transfer takes longer than the timeout
          EventBus.getDefault().post(Event.FAILED);
          dismiss();

        } else {
          // dt is the size of the chunk reported since the previous call. It is 0 when progress
          // has not moved.
          int dt = progress - bytesWritten;
          bytesWritten = progress;

          // Estimate the remaining time from the duration of the last chunk
          int ms = 0;
          // Counts dt-sized chunks from progress up to total and charges each the last chunk's
          // duration. Example: total 100000, progress 40000, previous 30000 and duration 500 ms
          // give dt 10000. i then takes 7 values from 40000 to 100000, so ms is 3500 and 3 seconds
          // are shown. When dt is 0 the loop is skipped and 0 seconds are shown.
          for (int i = progress; dt > 0 && i <= total; i = i + dt) {
            ms += duration;

          }
          int s = ms / 1000;
          int m = 0;
          // Splits the value into minutes and seconds. For example, 150 s becomes m 2 and s 30.
          if (s >= 60) {
            m = s / 60;
            s -= m * 60;
          }

          if (m > 0) {
            remainingText = m + getResources().getString(R.string.firmware_update_minutes) +
                    s + getResources().getString(R.string.firmware_update_seconds);
          } else {
            remainingText = s + getResources().getString(R.string.firmware_update_seconds);
          }

          // For example, 40000 of 100000 gives 0.4, so progressPercent becomes 40.
          float value = (float)progress / (float)total;
          progressPercent = (int)(value * 100);
          update();
        }
      }
    }
  };
}
