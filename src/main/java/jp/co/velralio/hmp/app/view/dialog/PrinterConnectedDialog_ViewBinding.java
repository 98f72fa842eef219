/*
 * Links PrinterConnectedDialog's OK button to onClickOkButton with a debounced listener. unbind
 * removes that listener once and throws IllegalStateException on a second call.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrinterConnectedDialog_ViewBinding implements Unbinder {
  private PrinterConnectedDialog target;

  private View okButton;

  public PrinterConnectedDialog_ViewBinding(final PrinterConnectedDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no ok_button.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    PrinterConnectedDialog target = this.target;
    // A null target means the bindings are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
