package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Routes OK taps on an ErrorNearendBlackDialog view to onClickOkButton, and detaches the listener
 * in unbind.
 */
public class ErrorNearendBlackDialog_ViewBinding implements Unbinder {
  private ErrorNearendBlackDialog target;

  private View okButton;

  public ErrorNearendBlackDialog_ViewBinding(ErrorNearendBlackDialog target, View source) {
    this.target = target;

    View view;
    // If ok_button is missing, this throws with the bound method name in the message.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // Debouncing keeps a rapid double tap from reaching onClickOkButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorNearendBlackDialog target = this.target;
    // target is null after the first unbind, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
