/*
 * Delete-confirmation dialog that can only be created through open(). Each button posts the
 * matching Event on the default EventBus and then dismisses the dialog, so callers learn the
 * choice by subscribing to AddressDeleteDialog.Event.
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

public class AddressDeleteDialog extends BaseDialog {
  /**
   * When non-null, createView copies it into the message text view; when null, the layout's own
   * text stays.
   */
  private String message = null;

  /**
   * Private, so open() is the only way to create and show one.
   */
  private AddressDeleteDialog() {
  }

  public static void open() {
    new AddressDeleteDialog().showDialog();
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    // Posting before dismiss means subscribers hear the choice even if dismissing tears the dialog
    // down.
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
    View view = inflater.inflate(R.layout.dialog_address_delete, container, false);

    // The checks leave the view as inflated if inflation gave nothing or the layout lacks
    // message_text.
    if (message != null && view != null) {
      TextView textMessage = view.findViewById(R.id.message_text);

      if(textMessage != null) {
        textMessage.setText(message);
      }
    }

    return view;
  }

  public enum Event {
    DELETE, CANCEL
  }
}
