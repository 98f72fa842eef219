/*
 * Binds the five view fields of StatusToolbar to views in the inflated layout and clears them
 * again. The constructor looks up each view by id and expected type. unbind nulls the fields and
 * the target, and works only once.
 */
package jp.co.velralio.hmp.app.view.toolbar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class StatusToolbar_ViewBinding implements Unbinder {
  private StatusToolbar toolbar;

  public StatusToolbar_ViewBinding(StatusToolbar target, View source) {
    this.toolbar = target;

    // Fails with an exception naming the field if the id is missing or the view has another type.
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusText'", TextView.class);
    target.mBatteryText = Utils.findRequiredViewAsType(source, R.id.battery_text, "field 'mBatteryText'", TextView.class);
    target.mInkText = Utils.findRequiredViewAsType(source, R.id.ink_text, "field 'mInkText'", TextView.class);
    target.mBatteryImage = Utils.findRequiredViewAsType(source, R.id.battery_image, "field 'mBatteryImage'", ImageView.class);
    target.mInkImage = Utils.findRequiredViewAsType(source, R.id.ink_image, "field 'mInkImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    StatusToolbar target = this.toolbar;
    // A second unbind throws; BaseToolbar nulls its unbinder after one call, so this is avoided.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the target reference so the binding no longer holds the fragment.
    this.toolbar = null;

    target.mStatusText = null;
    target.mBatteryText = null;
    target.mInkText = null;
    target.mBatteryImage = null;
    target.mInkImage = null;
  }
}
