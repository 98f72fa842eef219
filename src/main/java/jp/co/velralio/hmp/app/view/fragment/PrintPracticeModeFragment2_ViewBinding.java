/*
 * Connects the inflated layout to PrintPracticeModeFragment2. The constructor requires ok_button,
 * so findRequiredView throws if it is missing, and it routes that button's clicks to
 * clickOkButton. unbind detaches the listener and drops both references; a second unbind throws
 * IllegalStateException.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrintPracticeModeFragment2_ViewBinding implements Unbinder {
    private PrintPracticeModeFragment2 target;

    private View okButtonView;

    @UiThread
    public PrintPracticeModeFragment2_ViewBinding(final PrintPracticeModeFragment2 target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'clickOkButton'");
        okButtonView = view;
        // The debouncing listener drops a click that comes right after another, so one quick
        // double tap cannot post two NEXT transitions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickOkButton();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
