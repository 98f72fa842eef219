/*
 * ButterKnife binding that stores the required container LinearLayout in the fragment and routes
 * clicks on the OK button to onClickOkButton. unbind clears the container field, removes the click
 * listener and releases the button view.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrintPracticeModeFragment1_ViewBinding implements Unbinder {
    private PrintPracticeModeFragment1 target;

    private View okButton;

    public PrintPracticeModeFragment1_ViewBinding(final PrintPracticeModeFragment1 target, View source) {
        this.target = target;

        View view;
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
        okButton = view;
        // The debouncing listener drops rapid repeated clicks, so one tap cannot move on to
        // printing twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOkButton();
            }
        });
    }

    @Override
    public void unbind() {
        PrintPracticeModeFragment1 target = this.target;
        // unbind can run only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainerLayout = null;

        okButton.setOnClickListener(null);
        okButton = null;
    }
}
