/*
 * Binds the OK and cancel buttons of AudioPermissionWizardDialog to onClickOkButton and
 * onClickCancelButton through debouncing listeners. Both buttons are kept so that unbind can
 * detach them. unbind throws if called after the bindings are already cleared.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class AudioPermissionWizardDialog_ViewBinding implements Unbinder {
  private AudioPermissionWizardDialog target;

  private View okButton;

  private View cancelButton;

  public AudioPermissionWizardDialog_ViewBinding(AudioPermissionWizardDialog target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView throws if its id is absent, and the quoted handler name appears in the
    // error.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    target = null;

    // Removing both listeners stops further clicks from reaching the dialog's listener.
    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
