/*
 * Binds BarCodeDeleteDialog. Debouncing listeners on the delete and cancel buttons call the
 * dialog's handlers. The same two views are also gathered into the dialog's mViews list, delete
 * first. unbind clears mViews and the listeners, and may run only once.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class BarCodeDeleteDialog_ViewBinding implements Unbinder {
  private BarCodeDeleteDialog target;

  private View deleteButton;

  private View cancelButton;

  public BarCodeDeleteDialog_ViewBinding(BarCodeDeleteDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
    deleteButton = view;
    // Debouncing drops clicks that follow too closely, which together with the dialog disabling
    // its buttons keeps a double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
    // Looks up each id again; the list order of delete then cancel matches the BindViews
    // annotation.
    target.mViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.delete_button, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.cancel_button, "field 'mViews'"));
  }

  @Override
  public void unbind() {
    BarCodeDeleteDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the dialog's list so it no longer holds the buttons.
    target.mViews = null;

    deleteButton.setOnClickListener(null);
    deleteButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
