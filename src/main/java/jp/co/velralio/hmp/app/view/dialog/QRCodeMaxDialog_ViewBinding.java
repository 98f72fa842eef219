/*
 * Sends ok-button clicks on a QRCodeMaxDialog to onClickOkButton through a debouncing listener,
 * and unbind detaches it. The dialog has no bound fields, so unbind only clears target and the
 * button reference.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class QRCodeMaxDialog_ViewBinding implements Unbinder {
    private QRCodeMaxDialog target;

    private View viewOkButton;

    public QRCodeMaxDialog_ViewBinding(final QRCodeMaxDialog target, View source) {
        this.target = target;

        View view;
        // A missing R.id.ok_button fails this lookup, and the error includes the quoted
        // description.
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
        viewOkButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOkButton();
            }
        });
    }

    @Override
    public void unbind() {
        QRCodeMaxDialog target = this.target;
        // A second unbind throws here, because the first one has set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Removing the listener stops a tap after unbind from posting Event.OK.
        viewOkButton.setOnClickListener(null);
        viewOkButton = null;
    }
}
