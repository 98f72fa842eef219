/*
 * Wires a QRCodeDeleteDialog to its layout. The delete and cancel buttons get debouncing listeners
 * that call onClickDeleteButton and onClickCancelButton. mViews is filled with the same two
 * buttons so the dialog can disable them together. unbind clears mViews and both listeners, and a
 * second unbind throws.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class QRCodeDeleteDialog_ViewBinding implements Unbinder {
    private QRCodeDeleteDialog target;

    private View viewDeleteButton;
    private View viewCancelButton;

    public QRCodeDeleteDialog_ViewBinding(final QRCodeDeleteDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
        viewDeleteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDeleteButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        viewCancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelButton();
            }
        });
        // Each button is looked up a second time to build the list. The order here, delete then
        // cancel, follows the ids in the dialog's @BindViews annotation.
        target.mViews = Utils.listOf(
            Utils.findRequiredView(source, R.id.delete_button, "field 'mViews'"),
            Utils.findRequiredView(source, R.id.cancel_button, "field 'mViews'"));
    }

    @Override
    public void unbind() {
        QRCodeDeleteDialog target = this.target;
        // target is set to null below, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViews = null;

        // Both listeners capture target; removing them stops a click after unbind from reaching
        // the dialog while mViews is null.
        viewDeleteButton.setOnClickListener(null);
        viewDeleteButton = null;
        viewCancelButton.setOnClickListener(null);
        viewCancelButton = null;
    }
}
