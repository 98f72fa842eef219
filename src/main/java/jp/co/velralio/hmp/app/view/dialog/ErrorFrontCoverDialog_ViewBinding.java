package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Attaches a debounced OK listener to an ErrorFrontCoverDialog view, and removes it in unbind.
 */
public class ErrorFrontCoverDialog_ViewBinding implements Unbinder {
  private ErrorFrontCoverDialog target;

  private View okButton;

  public ErrorFrontCoverDialog_ViewBinding(ErrorFrontCoverDialog target, View source) {
    this.target = target;

    View view;
    // If the layout lacks ok_button, this throws and names the bound method.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // Debouncing stops a double tap from calling onClickOkButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorFrontCoverDialog target = this.target;
    // Calling unbind after bindings are cleared throws here, because target was set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
