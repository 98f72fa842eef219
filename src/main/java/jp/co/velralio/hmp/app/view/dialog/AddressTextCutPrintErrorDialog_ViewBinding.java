/*
 * Binds the OK button of AddressTextCutPrintErrorDialog to onClickDialogOkButton through a
 * debouncing listener. unbind removes the listener, clears the references, and throws if called a
 * second time.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class AddressTextCutPrintErrorDialog_ViewBinding implements Unbinder {
  private AddressTextCutPrintErrorDialog target;

  private View okButton;

  public AddressTextCutPrintErrorDialog_ViewBinding(AddressTextCutPrintErrorDialog target, View source) {
    this.target = target;

    View view;
    // Throws if ok_button is missing, and the error names the handler method.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDialogOkButton'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialogOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener keeps a late click from reaching the dialog after unbind.
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
