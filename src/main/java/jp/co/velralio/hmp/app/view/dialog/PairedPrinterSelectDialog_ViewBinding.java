/*
 * Connects PairedPrinterSelectDialog to its inflated layout. The constructor looks up the list and
 * the help text into the dialog's fields, and attaches debounced click listeners that call
 * onClickCancelButton and onClickSettingButton. unbind undoes this once, clearing the fields and
 * listeners, and throws if called again.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.PairedPrinterSelectList;

public class PairedPrinterSelectDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already gone.
   */
  private PairedPrinterSelectDialog target;

  /**
   * Kept only so that unbind can detach the listener it set.
   */
  private View cancelButton;

  private View settingButton;

  public PairedPrinterSelectDialog_ViewBinding(final PairedPrinterSelectDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout and this class must agree.
    target.mPrinterList = Utils.findRequiredViewAsType(source, R.id.paired_printer_list, "field 'mPrinterList'", PairedPrinterSelectList.class);
    target.mHelpText = Utils.findRequiredViewAsType(source, R.id.text_help, "field 'mHelpText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_button, "method 'onClickSettingButton'");
    settingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSettingButton();
      }
    });
  }

  @Override
  public void unbind() {
    PairedPrinterSelectDialog target = this.target;
    // A second unbind fails here, before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrinterList = null;
    target.mHelpText = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    settingButton.setOnClickListener(null);
    settingButton = null;
  }
}
