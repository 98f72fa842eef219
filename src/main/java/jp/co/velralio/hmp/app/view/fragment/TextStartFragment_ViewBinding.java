/*
 * Connects TextStartFragment to its inflated layout. The constructor looks up the list, the edit
 * button and the new button in the source view, stores the first two in the fragment's fields and
 * routes their events to the fragment's handler methods. unbind() reverses that by clearing the
 * fragment fields and the listeners, and it may run only once.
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

public class TextStartFragment_ViewBinding implements Unbinder {
  private TextStartFragment target;

  private View viewNewButton;

  private View viewEditButton;

  private View viewList;

  public TextStartFragment_ViewBinding(final TextStartFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ItemList.class);
    viewList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClickList(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'onClickEditButton'");
    target.mEditButton = Utils.castView(view, R.id.edit_button, "field 'mEditButton'", Button.class);
    viewEditButton = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditButton();
      }
    });
    // The new button has no field in the fragment and is kept in viewNewButton only so that its
    // listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.new_button, "method 'onClickNewButton'");
    viewNewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNewButton();
      }
    });
  }

  @Override
  public void unbind() {
    TextStartFragment target = this.target;
    // target serves as the bound flag, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEditButton = null;

    ((AdapterView<?>) viewList).setOnItemClickListener(null);
    viewList = null;
    viewEditButton.setOnClickListener(null);
    viewEditButton = null;
    viewNewButton.setOnClickListener(null);
    viewNewButton = null;
  }
}
