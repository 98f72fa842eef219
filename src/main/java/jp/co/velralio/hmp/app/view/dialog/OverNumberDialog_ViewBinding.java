/*
 * Binds OverNumberDialog's OK button to onClickOkButton via a debouncing listener that ignores
 * taps while one is handled. unbind clears the listener and both references, and a second unbind
 * throws.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class OverNumberDialog_ViewBinding implements Unbinder {
  private OverNumberDialog target;

  private View okButtonView;

  public OverNumberDialog_ViewBinding(final OverNumberDialog target, View source) {
    this.target = target;

    View view;
    // Throws if ok_button is missing; the quoted text names the handler in that error.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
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
