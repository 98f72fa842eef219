/*
 * Finds the device name text and the name editor in the layout and stores them in
 * BluetoothNameSettingFragment's fields. unbind sets both to null and throws if called twice.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.BluetoothNameEdit;

public class BluetoothNameSettingFragment_ViewBinding implements Unbinder {
  private BluetoothNameSettingFragment target;

  public BluetoothNameSettingFragment_ViewBinding(BluetoothNameSettingFragment target,
      View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has a different type, and the error
    // names the field.
    target.mDeviceText = Utils.findRequiredViewAsType(source, R.id.device_text, "field 'mDeviceText'", TextView.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'mNameEdit'", BluetoothNameEdit.class);
  }

  @Override
  public void unbind() {
    BluetoothNameSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceText = null;
    target.mNameEdit = null;
  }
}
