/*
 * Finds the device status row's three required views (title, status text and arrow image) by id
 * and stores them on the holder, failing if any is missing from the layout. unbind nulls them, and
 * a second unbind throws because target is cleared first.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class DeviceStatusList$ViewHolder_ViewBinding implements Unbinder {
  private DeviceStatusList.ViewHolder target;

  public DeviceStatusList$ViewHolder_ViewBinding(DeviceStatusList.ViewHolder target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusText'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceStatusList.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mStatusText = null;
    target.mImage = null;
  }
}
