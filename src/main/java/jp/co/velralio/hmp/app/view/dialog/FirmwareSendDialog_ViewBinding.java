/*
 * Fills FirmwareSendDialog's mProgressBar and mProgressText from the inflated layout through
 * Butter Knife, and nulls both again in unbind. No click listeners are bound here, so unbind has
 * only fields to reset.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class FirmwareSendDialog_ViewBinding implements Unbinder {
  private FirmwareSendDialog target;

  /**
   * @param target Target class for view binding.
   * @param source Source on which findViewById will be invoked.
   */
  public FirmwareSendDialog_ViewBinding(FirmwareSendDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type. The
    // message names the field.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressText'", TextView.class);
  }

  @Override
  public void unbind() {
    // Works on a local copy so this.target can be cleared first. A second unbind then throws.
    FirmwareSendDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mProgressText = null;
  }
}
