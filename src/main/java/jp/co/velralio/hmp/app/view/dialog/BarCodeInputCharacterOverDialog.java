/*
 * Single-button alert whose OK posts Event.OK on the default EventBus and then dismisses. It has
 * no static factory, so it is built with its default constructor. Its layout is the one named for
 * QR code input.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class BarCodeInputCharacterOverDialog extends BaseDialog {

  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    EventBus.getDefault().post(Event.OK);
    dismiss();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_qrcode_input_character_over, container, false);
  }

  public enum Event {
    OK
  }
}
