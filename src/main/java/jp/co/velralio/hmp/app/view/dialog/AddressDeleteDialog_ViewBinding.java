/*
 * Click wiring for AddressDeleteDialog. The constructor finds the delete and cancel buttons in the
 * root view and attaches debouncing listeners that call the dialog's handlers. It keeps both
 * buttons so that unbind can detach them. unbind may be called once; a second call throws.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class AddressDeleteDialog_ViewBinding implements Unbinder {
  private AddressDeleteDialog target;

  private View deleteButton;

  private View cancelButton;

  public AddressDeleteDialog_ViewBinding(AddressDeleteDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted handler name appears in the
    // error.
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
    deleteButton = view;
    // DebouncingOnClickListener drops clicks that follow too closely on another, so a quick double
    // tap runs the handler once.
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
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    target = null;

    // Removing the listeners stops the buttons from calling into the dialog after unbinding.
    deleteButton.setOnClickListener(null);
    deleteButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
