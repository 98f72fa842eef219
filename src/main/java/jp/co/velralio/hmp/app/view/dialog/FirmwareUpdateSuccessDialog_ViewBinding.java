/*
 * Binds a FirmwareUpdateSuccessDialog's ok_button to its onClickOkButton method through Butter
 * Knife, and removes that listener in unbind. The view is stored in a field so unbind can clear it
 * later.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class FirmwareUpdateSuccessDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which checks for null to reject a second call.
   */
  private FirmwareUpdateSuccessDialog target;

  private View viewOkButton;

  /**
   * @param target Target class for view binding.
   * @param source Source on which findViewById will be invoked.
   */
  public FirmwareUpdateSuccessDialog_ViewBinding(final FirmwareUpdateSuccessDialog target,
      View source) {
    this.target = target;

    View view;
    // Fails if the layout has no ok_button, and the error names onClickOkButton.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    viewOkButton = view;
    // The debouncing listener drops rapid repeat clicks, so one tap posts OK only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewOkButton.setOnClickListener(null);
    viewOkButton = null;
  }
}
