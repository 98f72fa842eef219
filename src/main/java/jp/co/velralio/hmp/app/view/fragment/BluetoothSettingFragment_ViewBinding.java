/*
 * Binds BluetoothSettingFragment's list. The constructor finds the view with id list in source,
 * stores it in mListView as a MenuList, and forwards each item click to onItemClickList with the
 * row position. unbind undoes this once, clearing the field and the click listener; a second call
 * throws IllegalStateException because target is already null.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.MenuList;

public class BluetoothSettingFragment_ViewBinding implements Unbinder {
  private BluetoothSettingFragment target;

  private View listView;

  public BluetoothSettingFragment_ViewBinding(final BluetoothSettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", MenuList.class);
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
    BluetoothSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
