/*
 * Connects a PrinterSendingDialog to its layout. mLayout receives the LinearLayout and
 * cancel-button clicks go to onClickCancelButton through a debouncing listener. unbind clears the
 * field and the listener; after the first call, target is null and any further call throws.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrinterSendingDialog_ViewBinding implements Unbinder {
    private PrinterSendingDialog target;

    private View viewCancelButton;

    public PrinterSendingDialog_ViewBinding(final PrinterSendingDialog target, View source) {
        this.target = target;

        View view;
        // onResume in the dialog sets this view's background to white, so it needs this field. A
        // missing view, or one that is not a LinearLayout, fails here with the quoted description.
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        viewCancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelButton();
            }
        });
    }

    @Override
    public void unbind() {
        PrinterSendingDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayout = null;

        // The listener captured target, so it is detached here to stop clicks from reaching the
        // unbound dialog.
        viewCancelButton.setOnClickListener(null);
        viewCancelButton = null;
    }
}
