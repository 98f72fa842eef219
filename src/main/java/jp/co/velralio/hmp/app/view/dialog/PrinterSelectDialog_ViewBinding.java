/*
 * Binds a PrinterSelectDialog to its layout. mPrinterList receives the PrinterSelectList view, the
 * cancel button calls onClickCancelButton and the paired button calls onClickPairedButton, each
 * through a debouncing listener. unbind clears the list field and both listeners, and it throws if
 * the bindings were already cleared.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.PrinterSelectList;

public class PrinterSelectDialog_ViewBinding implements Unbinder {
    private PrinterSelectDialog target;

    private View viewCancelButton;
    private View viewPairedButton;

    public PrinterSelectDialog_ViewBinding(final PrinterSelectDialog target, View source) {
        this.target = target;

        View view;
        // The dialog's onUpdate calls refreshItems on this field, so it depends on this lookup; a
        // missing view or one that is not a PrinterSelectList fails here with the quoted field
        // description.
        target.mPrinterList = Utils.findRequiredViewAsType(source, R.id.printer_list, "field 'mPrinterList'", PrinterSelectList.class);
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        viewCancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelButton();
            }
        });
        // The local view is reused for the second button, while viewPairedButton keeps its own
        // reference so unbind can detach this listener on its own.
        view = Utils.findRequiredView(source, R.id.paired_button, "method 'onClickPairedButton'");
        viewPairedButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPairedButton();
            }
        });
    }

    @Override
    public void unbind() {
        PrinterSelectDialog target = this.target;
        // A second unbind throws, because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPrinterList = null;

        // Both listeners capture target, so each is removed; a click after unbind would otherwise
        // reach the dialog with mPrinterList set to null.
        viewCancelButton.setOnClickListener(null);
        viewCancelButton = null;
        viewPairedButton.setOnClickListener(null);
        viewPairedButton = null;
    }
}
