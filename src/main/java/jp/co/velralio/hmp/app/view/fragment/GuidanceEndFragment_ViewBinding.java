/*
 * Wires GuidanceEndFragment to its layout. The two checkboxes and two start buttons are stored in
 * the fragment's fields, and five views get debounced click listeners that call the fragment's
 * handlers. unbind nulls the fields and detaches every listener.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class GuidanceEndFragment_ViewBinding implements Unbinder {
    private GuidanceEndFragment target;

    /**
     * One reference per clickable view, kept so unbind can remove its listener.
     */
    private View inkCheckLayoutView;
    private View chargeCheckLayoutView;
    private View printPracticeView;
    private View startWithoutPracticeView;
    private View backView;

    /**
     * Any missing id throws from findRequiredView, with the description text naming the affected
     * field or method; castView likewise throws if a button id is not a Button.
     */
    public GuidanceEndFragment_ViewBinding(final GuidanceEndFragment target, View source) {
        this.target = target;

        target.mInkCheckButton = Utils.findRequiredViewAsType(source, R.id.ink_check_btn, "field 'mInkCheckButton'", CheckBox.class);
        target.mChargeCheckButton = Utils.findRequiredViewAsType(source, R.id.charge_check_btn, "field 'mChargeCheckButton'", CheckBox.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_print_practice, "field 'mPrintPracticeButton' and method 'OnClickPrintPracticeButton'");
        target.mPrintPracticeButton = Utils.castView(view, R.id.btn_print_practice, "field 'mPrintPracticeButton'", Button.class);
        printPracticeView = view;
        // DebouncingOnClickListener ignores a click arriving while a previous one is being
        // debounced, so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickPrintPracticeButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_start_without_practice, "field 'mStartWithoutPracticeButton' and method 'OnClickTopButton'");
        target.mStartWithoutPracticeButton = Utils.castView(view, R.id.btn_start_without_practice, "field 'mStartWithoutPracticeButton'", Button.class);
        startWithoutPracticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickTopButton();
            }
        });
        // The checkbox rows, not the checkboxes themselves, receive the click; the rows have no
        // field in the fragment.
        view = Utils.findRequiredView(source, R.id.ink_check_layout, "method 'OnInkChecked'");
        inkCheckLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnInkChecked();
            }
        });
        view = Utils.findRequiredView(source, R.id.charge_check_layout, "method 'OnChargeChecked'");
        chargeCheckLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnChargeChecked();
            }
        });
        // The back button calls startTutorial, which returns to the guidance screen.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'startTutorial'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startTutorial();
            }
        });
    }

    @Override
    public void unbind() {
        GuidanceEndFragment target = this.target;
        // Nulling target first makes a repeated unbind throw rather than run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInkCheckButton = null;
        target.mChargeCheckButton = null;
        target.mPrintPracticeButton = null;
        target.mStartWithoutPracticeButton = null;

        // Each listener is removed so clicks after unbinding cannot reach the fragment, then the
        // view reference is dropped.
        printPracticeView.setOnClickListener(null);
        printPracticeView = null;
        startWithoutPracticeView.setOnClickListener(null);
        startWithoutPracticeView = null;
        inkCheckLayoutView.setOnClickListener(null);
        inkCheckLayoutView = null;
        chargeCheckLayoutView.setOnClickListener(null);
        chargeCheckLayoutView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
