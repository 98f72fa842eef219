/*
 * Sends ok-button clicks on a RecognitionDeviceErrorDialog to onClickDialogOkButton through a
 * debouncing listener, and unbind detaches it. The dialog has no bound fields, so unbind only
 * clears target and the button reference, and it throws if called twice.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class RecognitionDeviceErrorDialog_ViewBinding implements Unbinder {
    private RecognitionDeviceErrorDialog target;

    private View viewOkButton;

    public RecognitionDeviceErrorDialog_ViewBinding(final RecognitionDeviceErrorDialog target,
                                                    View source) {
        this.target = target;

        View view;
        // If R.id.ok_button is missing from the layout, the lookup fails and its error includes
        // the quoted method description.
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDialogOkButton'");
        viewOkButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDialogOkButton();
            }
        });
    }

    @Override
    public void unbind() {
        RecognitionDeviceErrorDialog target = this.target;
        // target becomes null on the first unbind, so any later call stops here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // The listener captured target; removing it keeps a late tap from calling dismiss on the
        // unbound dialog.
        viewOkButton.setOnClickListener(null);
        viewOkButton = null;
    }
}
