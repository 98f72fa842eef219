/*
 * Routes clicks on PrintPracticeModeFragment7's print again and start buttons to
 * clickPrintAgainButton and clickStartButton. No field is bound, so unbind only clears the two
 * listeners, and it throws if called a second time.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrintPracticeModeFragment7_ViewBinding implements Unbinder {
    private PrintPracticeModeFragment7 target;

    private View printAgainButtonView;
    private View startButtonView;

    public PrintPracticeModeFragment7_ViewBinding(final PrintPracticeModeFragment7 target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the layout has no such id.
        view = Utils.findRequiredView(source, R.id.print_again_button, "method 'clickPrintAgainButton'");
        printAgainButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPrintAgainButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.start_button, "method 'clickStartButton'");
        startButtonView = view;
        // Debouncing drops a quick second tap, so releaseResources is not started twice from one
        // double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStartButton();
            }
        });
    }

    @Override
    public void unbind() {
        PrintPracticeModeFragment7 target = this.target;
        // A second unbind throws instead of touching view references that have already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        printAgainButtonView.setOnClickListener(null);
        printAgainButtonView = null;

        startButtonView.setOnClickListener(null);
        startButtonView = null;
    }
}
