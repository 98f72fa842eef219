/*
 * Connects BarCodeStartFragment to its layout. The constructor finds the list, edit button and new
 * button in the source view, stores the first two in the fragment's fields, and routes their
 * clicks to the fragment's handler methods. The views are also kept here so unbind can detach the
 * listeners again. Because unbind clears target first, a second call throws.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.ItemList;

public class BarCodeStartFragment_ViewBinding implements Unbinder {
  private BarCodeStartFragment target;

  private View listView;

  private View editButtonView;

  private View newButtonView;

  public BarCodeStartFragment_ViewBinding(final BarCodeStartFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ItemList.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position is forwarded, and the fragment maps it to a title.
        target.onItemClickList(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'onClickEditButton'");
    target.mEditButton = Utils.castView(view, R.id.edit_button, "field 'mEditButton'", Button.class);
    editButtonView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditButton();
      }
    });
    // The new button has no field in the fragment, only a click handler.
    view = Utils.findRequiredView(source, R.id.new_button, "method 'onClickNewButton'");
    newButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNewButton();
      }
    });
  }

  @Override
  public void unbind() {
    BarCodeStartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields stay null until the next bind, which the null check in its
    // onUpdate relies on.
    target.mListView = null;
    target.mEditButton = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    newButtonView.setOnClickListener(null);
    newButtonView = null;
  }
}
