/*
 * Notice dialog opened with open(). Its OK button only dismisses it, and no event is posted.
 * createView uses the two-argument form of inflate.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class AddressNoInputTextDialog extends BaseDialog {
  public static void open() {
    new AddressNoInputTextDialog().showDialog();
  }

  @OnClick(R.id.ok_button)
  public void onClickDialogOkButton() {
    dismiss();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_address_no_input_text, container);
  }
}
