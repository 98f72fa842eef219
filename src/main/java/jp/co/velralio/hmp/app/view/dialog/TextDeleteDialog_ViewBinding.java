/*
 * Binds TextDeleteDialog's delete and cancel buttons to their handlers and also fills the dialog's
 * mViews list with the same two views. Click listeners are attached first, and the list is
 * assigned last. unbind clears mViews, detaches both listeners and rejects a second call.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class TextDeleteDialog_ViewBinding implements Unbinder {
  private TextDeleteDialog target;

  private View deleteButton;

  private View cancelButton;

  public TextDeleteDialog_ViewBinding(TextDeleteDialog target, View source) {
    this.target = target;

    View view;
    // Both the listener wiring and the mViews list look up delete_button, so the list holds the
    // same view that gets the listener.
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
    deleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
    // The list order of delete then cancel matches the @BindViews order on the field.
    target.mViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.delete_button, "field 'mViews'"),
        Utils.findRequiredView(source, R.id.cancel_button, "field 'mViews'"));
  }

  @Override
  public void unbind() {
    // The local copy keeps the dialog reachable after this.target is cleared, so that its mViews
    // field can still be set to null.
    TextDeleteDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, calling onClickDeleteButton or onClickCancelButton would pass a null list to
    // ButterKnife.apply.
    target.mViews = null;

    deleteButton.setOnClickListener(null);
    deleteButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
