/*
 * Connects a QRCodeListFragment to its layout as a ButterKnife Unbinder. The constructor finds the
 * list and the delete button, stores them in the fragment's fields, and attaches listeners that
 * pass item clicks and button clicks to the fragment. The finish button gets only a click
 * listener. unbind() reverses all of this once, clearing the fragment's fields and every listener
 * it set.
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

public class QRCodeListFragment_ViewBinding implements Unbinder {
  private QRCodeListFragment target;

  private View viewList;

  private View viewDeleteButton;

  /**
   * The finish button has no field in the fragment, so this is its only reference; unbind() needs
   * it to remove the listener.
   */
  private View viewFinishButton;

  public QRCodeListFragment_ViewBinding(final QRCodeListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ItemSelectList.class);
    this.viewList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Position and id are dropped, so the fragment learns only that some item was clicked, not
        // which one.
        target.onItemClickList();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'onClickDeleteButton'");
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", Button.class);
    this.viewDeleteButton = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so one quick double tap cannot delete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickDeleteButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "method 'onClickFinishButton'");
    this.viewFinishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFinishButton();
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeListFragment target = this.target;
    // A second unbind() fails here, because the first call set target to null before clearing
    // anything.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mListView = null;
    target.mDeleteButton = null;

    ((AdapterView<?>) this.viewList).setOnItemClickListener(null);
    this.viewList = null;
    this.viewDeleteButton.setOnClickListener(null);
    this.viewDeleteButton = null;
    this.viewFinishButton.setOnClickListener(null);
    this.viewFinishButton = null;
  }
}
