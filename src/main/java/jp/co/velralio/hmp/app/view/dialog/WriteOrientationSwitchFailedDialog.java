/*
 * Reports that switching the writing orientation failed and offers OK or cancel. The ok_button
 * handler posts Event.OK and the cancel handler posts Event.CANCEL on the default EventBus, and
 * each then dismisses. show() returns the displayed instance to the caller.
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
 * 書き込み向き切り替え失敗ダイアログ
 */
public class WriteOrientationSwitchFailedDialog extends BaseDialog {

  /**
   * Package-private, so code outside this package creates the dialog through show().
   */
  WriteOrientationSwitchFailedDialog() {
  }

  public enum Event {
    OK, CANCEL
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    EventBus.getDefault().post(Event.CANCEL);
    dismiss();
  }


  /**
   * Despite the method name, this handles ok_button and posts Event.OK.
   */
  @OnClick(R.id.ok_button)
  public void onClickDeleteButton() {
    // The event is posted before dismiss, so subscribers run while the dialog is still closing.
    EventBus.getDefault().post(Event.OK);
    dismiss();
  }
  
  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_write_orientation_switch_failed, container, false);
  }

  /**
   * The returned reference lets the caller keep hold of the dialog it displayed.
   */
  public static WriteOrientationSwitchFailedDialog show() {
    WriteOrientationSwitchFailedDialog dialog = new WriteOrientationSwitchFailedDialog();
    dialog.showDialog();
    return dialog;
  }
}
