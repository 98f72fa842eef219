/*
 * Connects an ImagePermissionWizardDialog's ok and cancel buttons to its onClickOkButton and
 * onClickCancelButton methods, and disconnects them on unbind. The constructor needs the inflated
 * view as source, and each instance can be unbound once.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class ImagePermissionWizardDialog_ViewBinding implements Unbinder {
  private ImagePermissionWizardDialog target;

  private View okButtonView;

  private View cancelButtonView;

  public ImagePermissionWizardDialog_ViewBinding(final ImagePermissionWizardDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the description string
    // names the target method in that error.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButtonView = view;
    // The debouncing listener drops rapid repeat taps, so one tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind reaches this check and throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners drops the anonymous classes that still hold the final target
    // parameter.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
