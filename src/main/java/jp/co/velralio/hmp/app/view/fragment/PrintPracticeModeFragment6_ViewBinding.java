/*
 * Wires the OK button in PrintPracticeModeFragment6's layout to clickOkButton. No field is bound,
 * so unbind only removes the click listener, and a second call throws.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrintPracticeModeFragment6_ViewBinding implements Unbinder {
    private PrintPracticeModeFragment6 target;

    private View okButtonView;

    public PrintPracticeModeFragment6_ViewBinding(final PrintPracticeModeFragment6 target, View source) {
        this.target = target;

        View view;
        // The description names only the method, because no field receives this view. A missing id
        // makes findRequiredView throw.
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'clickOkButton'");
        okButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOkButton();
            }
        });
    }

    @Override
    public void unbind() {
        PrintPracticeModeFragment6 target = this.target;
        // Guards against a second unbind, which would otherwise call methods on a view reference
        // that has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
