/*
 * Binds DeviceStatusFragment's list. The constructor finds the view with id list in source, stores
 * it in mList as a DeviceStatusList, and forwards each item click to onItemClickList with the row
 * position. unbind undoes this once, clearing the field and the click listener; a second call
 * throws IllegalStateException because target is already null.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.DeviceStatusList;

public class DeviceStatusFragment_ViewBinding implements Unbinder {
  private DeviceStatusFragment target;

  private View listView;

  public DeviceStatusFragment_ViewBinding(final DeviceStatusFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.list, "field 'mList' and method 'onItemClickList'");
    target.mList = Utils.castView(view, R.id.list, "field 'mList'", DeviceStatusList.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClickList(position);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
