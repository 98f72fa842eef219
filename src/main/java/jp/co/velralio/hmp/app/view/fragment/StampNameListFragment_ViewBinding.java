/*
 * Connects the stamp name list fragment's list and four buttons to its fields and forwards their
 * events to its handler methods, then reverses all of it in unbind. The constructor resolves each
 * view by id from the source view, casts it to the declared field type, stores it both on the
 * target and in a private field, and attaches a listener. unbind clears the target's fields first
 * and then detaches each listener through the private fields. It works only once: the first call
 * sets target to null, so a second call throws IllegalStateException.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.StampNameItemList;

public class StampNameListFragment_ViewBinding implements Unbinder {
  private StampNameListFragment target;

  /**
   * Each bound view is also kept here so unbind can still reach it to remove its listener after
   * the target's fields have been set to null.
   */
  private View viewList;

  private View viewEditButton;

  private View viewNewButton;

  private View viewFinishButton;

  private View viewDeleteButton;

  public StampNameListFragment_ViewBinding(final StampNameListFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the handler; it is used in the error raised when
    // the layout has no view with this id or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", StampNameItemList.class);
    viewList = view;
    ((AdapterView<?>) view).setOnItemClickListener(
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Only the row position reaches the fragment; the parent, row view and row id are
              // dropped.
              target.onItemClickList(position);
            }
          });
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'onClickEditButton'");
    target.mEditButton = Utils.castView(view, R.id.edit_button, "field 'mEditButton'", Button.class);
    viewEditButton = view;
    // The debouncing listener ignores further clicks that arrive before its pending reset runs on
    // the main thread, so a quick double tap calls onClickEditButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_button, "field 'mNewButton' and method 'onClickNewButton'");
    target.mNewButton = Utils.castView(view, R.id.new_button, "field 'mNewButton'", Button.class);
    viewNewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNewButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "field 'mFinishButton' and method 'onClickFinishButton'");
    target.mFinishButton = Utils.castView(view, R.id.finish_button, "field 'mFinishButton'", Button.class);
    viewFinishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFinishButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'onClickDeleteButton'");
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", Button.class);
    viewDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteButton();
      }
    });
  }

  @Override
  public void unbind() {
    StampNameListFragment target = this.target;
    // target is cleared before anything else, which is what makes a repeated unbind fail instead
    // of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEditButton = null;
    target.mNewButton = null;
    target.mFinishButton = null;
    target.mDeleteButton = null;

    ((AdapterView<?>) viewList).setOnItemClickListener(null);
    viewList = null;
    viewEditButton.setOnClickListener(null);
    viewEditButton = null;
    viewNewButton.setOnClickListener(null);
    viewNewButton = null;
    viewFinishButton.setOnClickListener(null);
    viewFinishButton = null;
    viewDeleteButton.setOnClickListener(null);
    viewDeleteButton = null;
  }
}
