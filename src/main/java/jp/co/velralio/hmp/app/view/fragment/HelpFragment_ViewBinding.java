/*
 * Binds HelpFragment's list for ButterKnife. The constructor finds the required MenuList, stores
 * it in mListView and sets an item-click listener that forwards the clicked position to
 * onItemClickList. unbind clears the field and the listener, and throws if called twice.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.MenuList;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment fragment;

  private View listItemView;

  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    fragment = target;

    View view;
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", MenuList.class);
    // Kept so unbind can remove the listener; MenuList must be an AdapterView for both casts to
    // succeed.
    listItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the clicked view and row id are dropped, so the fragment
        // maps rows purely by index.
        target.onItemClickList(p2);
      }
    });
  }

  @Override
  public void unbind() {
    HelpFragment target = fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.mListView = null;

    ((AdapterView<?>) listItemView).setOnItemClickListener(null);
    listItemView = null;
  }
}
