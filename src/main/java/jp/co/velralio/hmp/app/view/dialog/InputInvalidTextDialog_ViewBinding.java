package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Connects an InputInvalidTextDialog's ok button to onClickDialogOkButton and clears it on unbind.
 * A missing ok_button makes the constructor throw, and unbinding twice throws.
 */
public class InputInvalidTextDialog_ViewBinding implements Unbinder {
  private InputInvalidTextDialog target;

  private View okButtonView;

  public InputInvalidTextDialog_ViewBinding(final InputInvalidTextDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDialogOkButton'");
    okButtonView = view;
    // The debouncing listener ignores quick repeat taps on the button.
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
