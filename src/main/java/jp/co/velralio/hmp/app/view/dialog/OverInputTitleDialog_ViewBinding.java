/*
 * Hooks OverInputTitleDialog's OK button to onClickOkButton through a debouncing listener, so
 * quick repeated taps give a single call. unbind detaches the listener and releases both
 * references, and it throws if run again.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class OverInputTitleDialog_ViewBinding implements Unbinder {
  private OverInputTitleDialog target;

  private View okButtonView;

  public OverInputTitleDialog_ViewBinding(final OverInputTitleDialog target, View source) {
    this.target = target;

    View view;
    // Throws when ok_button is absent; the quoted text identifies the handler in that error.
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
