package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Wires the OK button of an ErrorIllegalNameDialog view to onClickOkButton, and undoes that wiring
 * once in unbind.
 */
public class ErrorIllegalNameDialog_ViewBinding implements Unbinder {
  private ErrorIllegalNameDialog target;

  private View okButton;

  public ErrorIllegalNameDialog_ViewBinding(ErrorIllegalNameDialog target, View source) {
    this.target = target;

    View view;
    // Throws, naming onClickOkButton, if the inflated layout has no ok_button.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // Debounced, so taps arriving before it re-enables are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorIllegalNameDialog target = this.target;
    // A second unbind throws here, because the first already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
