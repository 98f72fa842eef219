/*
 * Connects PrintPracticeModeFragment5 to its inflated layout. It looks up the next and cancel
 * buttons, stores them in the fragment's fields and routes their clicks to clickNextButton and
 * onClickCancelButton. unbind reverses all of this and may run only once.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrintPracticeModeFragment5_ViewBinding implements Unbinder {
    private PrintPracticeModeFragment5 target;

    private View nextButtonView;
    private View cancelButtonView;

    public PrintPracticeModeFragment5_ViewBinding(final PrintPracticeModeFragment5 target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description in its message if the layout lacks the id.
        // castView then checks that the view is a Button.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextButton' and method 'clickNextButton'");
        target.mNextButton = Utils.castView(view, R.id.btn_next, "field 'mNextButton'", Button.class);
        nextButtonView = view;
        // The debouncing listener drops repeated clicks that arrive before the first one has been
        // handled, so a double tap opens step six once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNextButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'onClickCancelButton'");
        target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", Button.class);
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelButton();
            }
        });
    }

    @Override
    public void unbind() {
        PrintPracticeModeFragment5 target = this.target;
        // A second unbind finds target null and throws, because the fields have already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNextButton = null;
        target.mCancelButton = null;

        // Removing the listeners stops the button views from keeping a reference to the fragment
        // after unbinding.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;

        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
