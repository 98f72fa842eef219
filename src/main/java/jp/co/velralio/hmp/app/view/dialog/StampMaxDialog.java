/*
 * Warns that the stamp limit is reached: it inflates a fixed layout, and its OK button only
 * dismisses the dialog, posting no event.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * スタンプ上限警告ダイアログ
 */
public class StampMaxDialog extends BaseDialog {

  /**
   * No EventBus event is sent, so nothing outside learns that the warning was acknowledged.
   */
  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    dismiss();
  }
  
  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_stamp_max, container, false);
  }
  
  public static void show() {
    new StampMaxDialog().showDialog();
  }
}
