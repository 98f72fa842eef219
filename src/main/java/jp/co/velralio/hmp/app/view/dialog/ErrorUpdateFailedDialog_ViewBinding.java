package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Wires a debounced OK listener on an ErrorUpdateFailedDialog view to onClickOkButton, and removes
 * it in unbind.
 */
public class ErrorUpdateFailedDialog_ViewBinding implements Unbinder {
  private ErrorUpdateFailedDialog target;

  private View okButton;

  public ErrorUpdateFailedDialog_ViewBinding(ErrorUpdateFailedDialog target, View source) {
    this.target = target;

    View view;
    // Throws with the bound method name if ok_button is absent from the layout.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // A quick second tap is ignored until the debouncer re-enables, so dismiss runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorUpdateFailedDialog target = this.target;
    // target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
