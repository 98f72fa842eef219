/*
 * Wires NoInputDialog's OK button to onClickDialogOkButton through a debouncing listener that
 * skips rapid repeat taps. unbind removes that listener and drops both references, and a second
 * unbind throws.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class NoInputDialog_ViewBinding implements Unbinder {
  private NoInputDialog target;

  private View okButtonView;

  public NoInputDialog_ViewBinding(final NoInputDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no ok_button; the quoted text names the handler in that error.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDialogOkButton'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDialogOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
