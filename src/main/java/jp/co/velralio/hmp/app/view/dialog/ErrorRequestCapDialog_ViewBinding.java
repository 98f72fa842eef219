package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Hooks the OK button of an ErrorRequestCapDialog view to onClickOkButton, and unhooks it in
 * unbind.
 */
public class ErrorRequestCapDialog_ViewBinding implements Unbinder {
  private ErrorRequestCapDialog target;

  private View okButton;

  public ErrorRequestCapDialog_ViewBinding(ErrorRequestCapDialog target, View source) {
    this.target = target;

    View view;
    // If the layout has no ok_button, this throws and names onClickOkButton.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // Debouncing drops taps that arrive before the listener re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorRequestCapDialog target = this.target;
    // Fails on a repeated unbind, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
