/*
 * Attaches debounced click listeners from the permission wizard layout's OK and cancel buttons to
 * PermissionWizardDialog's handlers. No dialog fields are set, because the dialog binds no views.
 * unbind therefore only detaches the two listeners and drops the references. A second unbind
 * throws IllegalStateException, because target is already null.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PermissionWizardDialog_ViewBinding implements Unbinder {
  private PermissionWizardDialog target;

  /**
   * Held so that unbind can remove the listener it set.
   */
  private View okButton;

  private View cancelButton;

  public PermissionWizardDialog_ViewBinding(final PermissionWizardDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no ok_button, so the ids here must match the layout.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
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
    PermissionWizardDialog target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
