/*
 * Connects PrintPracticeSelectPrinterDialog to its layout. The constructor fills mPrinterList and
 * attaches debounced listeners so that cancel_button calls onClickCancelButton and paired_button
 * calls onClickPairedButton. unbind clears the field, detaches both listeners and throws if it
 * runs twice.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.PrinterSelectList;

public class PrintPracticeSelectPrinterDialog_ViewBinding implements Unbinder {
  private PrintPracticeSelectPrinterDialog target;

  private View cancelButton;

  private View pairedButton;

  public PrintPracticeSelectPrinterDialog_ViewBinding(final PrintPracticeSelectPrinterDialog target,
      View source) {
    this.target = target;

    View view;
    // Throws if printer_list is missing or isn't a PrinterSelectList.
    target.mPrinterList = Utils.findRequiredViewAsType(source, R.id.printer_list, "field 'mPrinterList'", PrinterSelectList.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.paired_button, "method 'onClickPairedButton'");
    // Kept so that unbind can remove its listener.
    pairedButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPairedButton();
      }
    });
  }

  @Override
  public void unbind() {
    PrintPracticeSelectPrinterDialog target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrinterList = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    pairedButton.setOnClickListener(null);
    pairedButton = null;
  }
}
