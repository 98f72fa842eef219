package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Binds the OK button of an ErrorFloatHeadDialog view to onClickOkButton, and releases the
 * listener and both references in unbind.
 */
public class ErrorFloatHeadDialog_ViewBinding implements Unbinder {
  private ErrorFloatHeadDialog target;

  private View okButton;

  public ErrorFloatHeadDialog_ViewBinding(ErrorFloatHeadDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if ok_button is absent, and names onClickOkButton in the message.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // Repeated taps are filtered until the debouncer re-enables, so dismiss runs once per tap
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorFloatHeadDialog target = this.target;
    // Guards against a second unbind, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
