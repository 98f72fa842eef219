/*
 * Connects the list screen's fields and click handlers to views in its inflated layout, and
 * disconnects them again. The constructor looks up each view by id, stores it in the fragment's
 * field where there is one, and attaches listeners that call the fragment's handler methods. It
 * keeps its own reference to each view, so unbind can detach those listeners after the fragment's
 * fields are cleared.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.ItemSelectList;

public class BarCodeListFragment_ViewBinding implements Unbinder {
  private BarCodeListFragment target;

  private View listView;

  private View deleteButton;

  private View finishButton;

  public BarCodeListFragment_ViewBinding(final BarCodeListFragment fragment, View source) {
    this.target = fragment;

    View view;
    // findRequiredView throws, quoting this description, when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
    fragment.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ItemSelectList.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        fragment.onItemClickList();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'onClickDeleteButton'");
    fragment.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", Button.class);
    deleteButton = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so one tap opens at most one
    // delete dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickDeleteButton();
      }
    });
    // The finish button has no field on the fragment; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.finish_button, "method 'onClickFinishButton'");
    finishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickFinishButton();
      }
    });
  }

  @Override
  public void unbind() {
    BarCodeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail at the check above instead of touching
    // views that were already released.
    this.target = null;

    target.mListView = null;
    target.mDeleteButton = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
    deleteButton.setOnClickListener(null);
    deleteButton = null;
    finishButton.setOnClickListener(null);
    finishButton = null;
  }
}
