/*
 * Binds an ImageInvalidDialog's ok_button to its onClickDialogOkButton method through Butter
 * Knife, and removes that listener in unbind. The view is kept in a field because unbind needs it
 * after construction.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class ImageInvalidDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which checks for null so it cannot run twice.
   */
  private ImageInvalidDialog target;

  private View viewOkButton;

  /**
   * @param target Target class for view binding.
   * @param source Source on which findViewById will be invoked.
   */
  public ImageInvalidDialog_ViewBinding(final ImageInvalidDialog target, View source) {
    this.target = target;

    View view;
    // Fails if the layout has no ok_button, and the error names onClickDialogOkButton.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDialogOkButton'");
    viewOkButton = view;
    // Debouncing means rapid repeat taps call onClickDialogOkButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDialogOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so any further unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewOkButton.setOnClickListener(null);
    viewOkButton = null;
  }
}
