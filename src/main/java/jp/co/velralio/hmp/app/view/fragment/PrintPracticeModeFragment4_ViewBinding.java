/*
 * Connects PrintPracticeModeFragment4 to its layout. The constructor looks up btn_next and
 * ok_button, stores them in mNextButton and mPrintButton after a checked cast to Button, and
 * routes their clicks through debouncing listeners to clickNextButton and clickOkButton. A missing
 * view, or one that is not a Button, makes construction throw. unbind clears the fragment fields,
 * detaches both listeners and drops the views; a second call throws IllegalStateException.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrintPracticeModeFragment4_ViewBinding implements Unbinder {
    private PrintPracticeModeFragment4 target;

    private View nextButtonView;
    private View okButtonView;

    @UiThread
    public PrintPracticeModeFragment4_ViewBinding(final PrintPracticeModeFragment4 target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextButton' and method 'clickNextButton'");
        target.mNextButton = Utils.castView(view, R.id.btn_next, "field 'mNextButton'", Button.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickNextButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_button, "field 'mPrintButton' and method 'clickOkButton'");
        target.mPrintButton = Utils.castView(view, R.id.ok_button, "field 'mPrintButton'", Button.class);
        okButtonView = view;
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
        // The local copy keeps the fragment reachable after this.target is nulled, so its two
        // button fields can still be cleared below.
        PrintPracticeModeFragment4 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNextButton = null;
        target.mPrintButton = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
