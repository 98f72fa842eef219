/*
 * Wires WriteOrientationSwitchFailedDialog's OK and cancel buttons to their handlers through
 * debouncing listeners, which drop rapid repeat taps. The constructor keeps each button view so
 * that unbind can remove its listener. unbind clears the target and both views and rejects a
 * second call.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class WriteOrientationSwitchFailedDialog_ViewBinding implements Unbinder {
  private WriteOrientationSwitchFailedDialog target;

  private View okButton;

  private View cancelButton;

  public WriteOrientationSwitchFailedDialog_ViewBinding(WriteOrientationSwitchFailedDialog target,
                                                        View source) {
    this.target = target;

    View view;
    // ok_button is mapped to onClickDeleteButton, which is the handler that posts Event.OK in this
    // dialog.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDeleteButton'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteButton();
      }
    });
    // The same local view variable is reused for the second lookup; the first button is already
    // stored in okButton.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws IllegalStateException, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Both listeners are removed so that neither button calls back into the dialog after
    // unbinding.
    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
