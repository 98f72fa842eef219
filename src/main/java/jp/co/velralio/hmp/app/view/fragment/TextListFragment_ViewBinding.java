/*
 * Butter Knife binding for TextListFragment. The constructor finds the list, delete button and
 * finish button in the inflated view, stores the first two in the fragment's fields, and routes
 * item clicks and button clicks to the fragment's handler methods. It keeps each view it wired so
 * that unbind can detach the listeners and null the fields. After unbind the object is spent, and
 * a second call throws.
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

public class TextListFragment_ViewBinding implements Unbinder {
  private TextListFragment target;

  private View listView;

  private View deleteButtonView;

  private View finishButtonView;

  public TextListFragment_ViewBinding(final TextListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method that need it in that error.
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ItemSelectList.class);
    // The list view is kept here only so unbind can remove its item-click listener later.
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The clicked position and id are dropped; the fragment reads the selection from the list
        // itself.
        target.onItemClickList();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'onClickDeleteButton'");
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", Button.class);
    deleteButtonView = view;
    // Butter Knife's debouncing listener ignores a click that comes right after another one, so a
    // double tap does not open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteButton();
      }
    });
    // The finish button has no field in the fragment; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.finish_button, "method 'onClickFinishButton'");
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFinishButton();
      }
    });
  }

  @Override
  public void unbind() {
    TextListFragment target = this.target;
    // Clearing target first makes unbind usable only once; a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's own null checks depend on these fields being null once the views are gone.
    target.mListView = null;
    target.mDeleteButton = null;
    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
  }
}
