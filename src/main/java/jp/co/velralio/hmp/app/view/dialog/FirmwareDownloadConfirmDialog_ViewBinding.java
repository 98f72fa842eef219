/*
 * Connects a FirmwareDownloadConfirmDialog's ok_button and cancel_button to its onClickOkButton
 * and onClickCancelButton methods through Butter Knife. unbind reverses this. The constructor
 * keeps both views so that unbind can later remove their listeners and drop the references.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class FirmwareDownloadConfirmDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses its null state to detect a second
   * unbind.
   */
  private FirmwareDownloadConfirmDialog target;

  private View viewOkButton;

  private View viewCancelButton;

  /**
   * @param target Target class for view binding.
   * @param source Source on which findViewById will be invoked.
   */
  public FirmwareDownloadConfirmDialog_ViewBinding(final FirmwareDownloadConfirmDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout has no ok_button, and the description string names
    // the bound method in that error.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    viewOkButton = view;
    // The debouncing listener filters rapid repeated clicks, so a quick double tap does not call
    // onClickOkButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    // Because target is nulled here first, calling unbind again throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from keeping the dialog reachable after unbind.
    viewOkButton.setOnClickListener(null);
    viewOkButton = null;
    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;
  }
}
