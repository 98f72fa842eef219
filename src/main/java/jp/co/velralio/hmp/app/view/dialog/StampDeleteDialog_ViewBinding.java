/*
 * Wires the stamp delete dialog's delete and cancel buttons to their handlers through debouncing
 * listeners. The constructor looks up each required view and keeps a reference to it. unbind
 * detaches both listeners and clears the references.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class StampDeleteDialog_ViewBinding implements Unbinder {
  private StampDeleteDialog target;

  private View deleteButton;

  private View cancelButton;

  public StampDeleteDialog_ViewBinding(StampDeleteDialog target, View source) {
    this.target = target;

    View view;
    // Binding fails at once if delete_button is missing, and the quoted string names the handler
    // in that error.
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
  }

  @Override
  public void unbind() {
    // Once target is cleared, calling unbind again throws instead of touching the already nulled
    // button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener is removed before the reference is dropped, so the button no longer calls back
    // into the dialog.
    deleteButton.setOnClickListener(null);
    deleteButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
