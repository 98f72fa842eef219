/*
 * Alert opened with open(). Its only button posts Event.OK on the default EventBus before
 * dismissing, so a subscriber can react once the user has acknowledged it.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class BarcodeMaxAlertDialog extends BaseDialog {

  public static void open() {
    new BarcodeMaxAlertDialog().showDialog();
  }

  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    // EventBus delivers by class, so subscribers must listen for BarcodeMaxAlertDialog.Event,
    // which is separate from the other dialogs' Event enums.
    EventBus.getDefault().post(Event.OK);
    dismiss();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_barcode_max, container, false);
  }

  public enum Event {
    OK
  }
}
