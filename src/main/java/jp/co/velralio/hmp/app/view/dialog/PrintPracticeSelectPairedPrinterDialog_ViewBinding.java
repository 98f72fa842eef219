/*
 * Connects PrintPracticeSelectPairedPrinterDialog to its layout. The constructor fills the
 * dialog's list and help text fields and attaches debounced listeners that call the cancel and
 * settings handlers. unbind clears those fields, detaches both listeners and drops the references.
 * Calling it twice throws IllegalStateException.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.PairedPrinterSelectList;

public class PrintPracticeSelectPairedPrinterDialog_ViewBinding implements Unbinder {
  private PrintPracticeSelectPairedPrinterDialog target;

  private View cancelButton;

  private View settingButton;

  public PrintPracticeSelectPairedPrinterDialog_ViewBinding(
      final PrintPracticeSelectPairedPrinterDialog target, View source) {
    this.target = target;

    View view;
    // Also checks the view's class, so changing the list widget type in the layout fails here when
    // binding.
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
    // Kept so unbind can detach it.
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
    PrintPracticeSelectPairedPrinterDialog target = this.target;
    // A null target means unbind has already run.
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
