package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Routes OK taps on a FirmwareBatteryConfirmDialog view to onClickOkButton, and clears that
 * routing in unbind.
 */
public class FirmwareBatteryConfirmDialog_ViewBinding implements Unbinder {
  private FirmwareBatteryConfirmDialog target;

  private View okButton;

  public FirmwareBatteryConfirmDialog_ViewBinding(FirmwareBatteryConfirmDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming onClickOkButton, if the layout has no ok_button.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // Debounced, so a double tap does not call onClickOkButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareBatteryConfirmDialog target = this.target;
    // Guards against a second unbind, because the first already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
