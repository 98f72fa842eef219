/*
 * Asks the user to confirm deleting a stamp, optionally replacing the layout's message text.
 * show() and showWithMessage are the only ways to create it, because both constructors are
 * private. The delete button posts Event.DELETE and the cancel button posts Event.CANCEL on the
 * default EventBus, and each then dismisses. The dialog deletes nothing itself; subscribers act on
 * DELETE.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * スタンプ削除確認ダイアログ
 */
public class StampDeleteDialog extends BaseDialog {

  public enum Event {
    DELETE, CANCEL
  }

  /**
   * Null means the layout's own message text is kept; createView replaces it only when a message
   * was given.
   */
  private String message = null;

  /**
   * The private constructors force callers to go through show() or showWithMessage.
   */
  private StampDeleteDialog() {
  }

  private StampDeleteDialog(String message) {
    this.message = message;
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    // The event is posted before dismiss, the reverse of the speech dialog's order.
    EventBus.getDefault().post(Event.CANCEL);
    dismiss();
  }

  @OnClick(R.id.delete_button)
  public void onClickDeleteButton() {
    EventBus.getDefault().post(Event.DELETE);
    dismiss();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_stamp_delete, container, false);
    // Each null check skips the text change rather than failing, so a layout without message_text
    // still shows with its default content.
    if (message != null && v != null) {
      TextView messageTextView = (TextView)v.findViewById(R.id.message_text);
      if (messageTextView != null) {
        messageTextView.setText(message);
      }
    }
    return v;
  }

  public static void show() {
    new StampDeleteDialog().showDialog();
  }

  public static void showWithMessage(String message) {
    new StampDeleteDialog(message).showDialog();
  }
}
