/*
 * Warns that a text is over the length limit: it inflates a fixed layout, and its OK button only
 * dismisses the dialog, with no EventBus event.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * テキスト文字数上限警告ダイアログ
 */
public class TextLengthOverDialog extends BaseDialog {

  /**
   * This only closes the dialog; callers get no signal that the user acknowledged it.
   */
  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    dismiss();
  }
  
  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_text_length_over, container, false);
  }
  
  public static void show() {
    new TextLengthOverDialog().showDialog();
  }
}
