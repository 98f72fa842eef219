/*
 * Wires an AddressTypeSwitch to its inflated layout. It finds the recipient and sender buttons by
 * id, stores them in the widget's fields and routes their clicks to the widget's two click
 * methods. unbind reverses all of this and may run only once per binding.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class AddressTypeSwitch_ViewBinding implements Unbinder {
  private AddressTypeSwitch target;

  private View recipientButtonView;
  private View senderButtonView;

  public AddressTypeSwitch_ViewBinding(final AddressTypeSwitch target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source, and this description names the
    // field and method in that error.
    View recipientButton =
        Utils.findRequiredView(source, R.id.button_type_recipient, "field 'mRecipientButton' and method 'onClickHorizontalButton'");
    target.mRecipientButton = Utils.castView(recipientButton, R.id.button_type_recipient, "field 'mRecipientButton'", Button.class);
    recipientButtonView = recipientButton;
    // The debouncing listener ignores clicks that arrive before the re-enable it posts to the view
    // has run, so a fast double tap calls the handler once.
    recipientButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHorizontalButton();
      }
    });
    View senderButton = Utils.findRequiredView(source, R.id.button_type_sender, "field 'mSenderButton' and method 'onClickVerticalButton'");
    target.mSenderButton = Utils.castView(senderButton, R.id.button_type_sender, "field 'mSenderButton'", Button.class);
    senderButtonView = senderButton;
    senderButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVerticalButton();
      }
    });
  }

  @Override public void unbind() {
    AddressTypeSwitch target = this.target;
    // A second unbind fails here instead of touching view fields that the first call already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecipientButton = null;
    target.mSenderButton = null;

    // Clearing the listeners drops their hold on target.
    recipientButtonView.setOnClickListener(null);
    recipientButtonView = null;
    senderButtonView.setOnClickListener(null);
    senderButtonView = null;
  }
}
