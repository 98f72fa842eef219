package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Binds a debounced OK listener on an ErrorOverSpeedDialog view, and clears it and both references
 * in unbind.
 */
public class ErrorOverSpeedDialog_ViewBinding implements Unbinder {
  private ErrorOverSpeedDialog target;

  private View okButton;

  public ErrorOverSpeedDialog_ViewBinding(ErrorOverSpeedDialog target, View source) {
    this.target = target;

    View view;
    // Throws, naming onClickOkButton, if ok_button is not in the layout.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // Taps are ignored until the debouncer re-enables, so dismiss is not called twice by a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorOverSpeedDialog target = this.target;
    // Rejects a second unbind, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
