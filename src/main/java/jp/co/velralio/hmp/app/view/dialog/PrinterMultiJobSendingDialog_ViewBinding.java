/*
 * Connects a PrinterMultiJobSendingDialog to its inflated layout. The constructor fills mLayout
 * and sends cancel-button clicks to onClickCancelButton, and unbind undoes both. unbind works once
 * per binding; a second call finds target already null and throws.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrinterMultiJobSendingDialog_ViewBinding implements Unbinder {
    private PrinterMultiJobSendingDialog target;

    private View viewCancelButton;

    public PrinterMultiJobSendingDialog_ViewBinding(final PrinterMultiJobSendingDialog target, View source) {
        this.target = target;

        View view;
        // Finds R.id.layout in source and casts it to LinearLayout. A missing view, or one of
        // another type, fails here, and the quoted text names the field in the error; onResume
        // later sets this view's background, so it relies on this lookup.
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        viewCancelButton = view;
        // The debouncing listener drops a repeated click that arrives before the previous one has
        // been handled, so one tap cannot open the canceling prompt twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelButton();
            }
        });
    }

    @Override
    public void unbind() {
        PrinterMultiJobSendingDialog target = this.target;
        // Clearing target first makes a second unbind fail at once instead of nulling fields that
        // are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayout = null;

        // The listener holds the final target captured above, so it is detached here; otherwise a
        // later click would still call into a dialog whose fields are cleared.
        viewCancelButton.setOnClickListener(null);
        viewCancelButton = null;
    }
}
