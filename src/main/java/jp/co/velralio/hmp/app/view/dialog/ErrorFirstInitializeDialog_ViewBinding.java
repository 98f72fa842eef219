package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Hooks the OK button of an ErrorFirstInitializeDialog view to its onClickOkButton, and unhooks it
 * in unbind.
 */
public class ErrorFirstInitializeDialog_ViewBinding implements Unbinder {
  private ErrorFirstInitializeDialog target;

  private View okButton;

  public ErrorFirstInitializeDialog_ViewBinding(ErrorFirstInitializeDialog target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted method name if the layout has no ok_button.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // Debounced, so a rapid second tap does not reach onClickOkButton before the listener
    // re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorFirstInitializeDialog target = this.target;
    // target is cleared first, so a repeated unbind throws instead of touching okButton after it
    // became null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
