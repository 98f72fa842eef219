/*
 * Attaches a debouncing click listener from the stamp max dialog's ok_button to onClickOkButton,
 * and unbind removes it. The constructor fails if the layout has no such button.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class StampMaxDialog_ViewBinding implements Unbinder {
  private StampMaxDialog target;

  private View okButton;

  public StampMaxDialog_ViewBinding(StampMaxDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated unbind throws IllegalStateException, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener is removed so the button stops calling back into the dialog.
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
