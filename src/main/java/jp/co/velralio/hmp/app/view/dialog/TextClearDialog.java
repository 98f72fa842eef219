/*
 * Asks for confirmation before clearing text. The ok_button handler posts Event.OK and the cancel
 * handler posts Event.CANCEL on the default EventBus, each before dismissing. show() returns the
 * displayed instance, so the caller keeps a reference to it.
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
 * テキストクリア確認ダイアログ
 */
public class TextClearDialog extends BaseDialog {

  /**
   * Package-private, so code outside this package creates the dialog through show().
   */
  TextClearDialog() {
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
   * Despite the method name, this handles ok_button and posts Event.OK, not a delete event.
   */
  @OnClick(R.id.ok_button)
  public void onClickDeleteButton() {
    EventBus.getDefault().post(Event.OK);
    dismiss();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_text_clear, container, false);
  }

  /**
   * Unlike the void show() methods in this package, this one returns the dialog it displayed.
   */
  public static TextClearDialog show() {
    TextClearDialog dialog = new TextClearDialog();
    dialog.showDialog();
    return dialog;
  }
}
