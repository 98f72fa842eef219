/*
 * Connects TemplateAddressStartFragment to its inflated layout. The constructor looks up the list
 * and the four buttons in source, stores them in the fragment's fields, and routes item clicks and
 * button clicks to the matching handler methods. It keeps its own references to those views, so
 * unbind can detach every listener after nulling the fragment's fields, and it leaves target null
 * afterwards.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.TemplateAddressItemList;

public class TemplateAddressStartFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call detects this and throws.
   */
  private TemplateAddressStartFragment target;

  /**
   * Held separately from the fragment's fields, so unbind can still remove the listener after
   * those fields are nulled; the same applies to each button reference below.
   */
  private View listView;

  private View editButtonView;

  private View newButtonView;

  private View finishButtonView;

  private View deleteButtonView;

  public TemplateAddressStartFragment_ViewBinding(final TemplateAddressStartFragment target,
      View source) {
    this.target = target;

    View view;
    // The description passed in names the field and the method that depend on this id, for
    // reporting when the view cannot be found in source.
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", TemplateAddressItemList.class);
    this.listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position p2 is forwarded; the parent, the clicked view and the row id are
        // dropped.
        target.onItemClickList(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'onClickEditButton'");
    target.mEditButton = Utils.castView(view, R.id.edit_button, "field 'mEditButton'", Button.class);
    this.editButtonView = view;
    // Each button gets a DebouncingOnClickListener, which suppresses rapid repeat clicks, and its
    // doClick calls the fragment's handler; the same pattern repeats for the new, finish and
    // delete buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_button, "field 'mNewButton' and method 'onClickNewButton'");
    target.mNewButton = Utils.castView(view, R.id.new_button, "field 'mNewButton'", Button.class);
    this.newButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNewButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "field 'mFinishButton' and method 'onClickFinishButton'");
    target.mFinishButton = Utils.castView(view, R.id.finish_button, "field 'mFinishButton'", Button.class);
    this.finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinishButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'onClickDeleteButton'");
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", Button.class);
    this.deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteButton();
      }
    });
  }

  /**
   * May run only once: a second call finds target null and throws. The fragment's fields are
   * nulled first, and the listeners are then removed through the view references this object kept.
   */
  @Override
  public void unbind() {
    TemplateAddressStartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEditButton = null;
    target.mNewButton = null;
    target.mFinishButton = null;
    target.mDeleteButton = null;

    ((AdapterView<?>) this.listView).setOnItemClickListener(null);
    this.listView = null;
    this.editButtonView.setOnClickListener(null);
    this.editButtonView = null;
    this.newButtonView.setOnClickListener(null);
    this.newButtonView = null;
    this.finishButtonView.setOnClickListener(null);
    this.finishButtonView = null;
    this.deleteButtonView.setOnClickListener(null);
    this.deleteButtonView = null;
  }
}
