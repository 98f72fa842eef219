/*
 * Wires two buttons found under a root view into a ConcentrationSwitch and routes their clicks to
 * its handlers, then undoes that on unbind. For each button the constructor looks up the required
 * view, casts it to Button and stores it on the target. It also keeps the view so its listener can
 * be removed later, and attaches a debouncing click listener. unbind nulls the target reference
 * first, so it works once and a second call throws.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class ConcentrationSwitch_ViewBinding implements Unbinder {
    private ConcentrationSwitch target;

    private View thinButtonView;
    private View standardButtonView;

    public ConcentrationSwitch_ViewBinding(final ConcentrationSwitch target, View source) {
        this.target = target;

        View view;
        // A missing id makes the lookup fail at once, and the quoted text names the field and
        // method for the error message.
        view = Utils.findRequiredView(source, R.id.button_concentration_thin, "field 'mConcentrationThinButton' and method 'onClickConcentrationButton'");
        target.mConcentrationThinButton = Utils.castView(view, R.id.button_concentration_thin, "field 'mConcentrationThinButton'", Button.class);
        thinButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConcentrationButton();
            }
        });
        // Clicks on the standard button go to onClickTextButton, not to
        // onClickConcentrationButton, as the lookup message also records.
        view = Utils.findRequiredView(source, R.id.button_concentration_standard, "field 'mConcentrationStandardButton' and method 'onClickTextButton'");
        target.mConcentrationStandardButton = Utils.castView(view, R.id.button_concentration_standard, "field 'mConcentrationStandardButton'", Button.class);
        standardButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTextButton();
            }
        });
    }

    @Override
    public void unbind() {
        ConcentrationSwitch target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConcentrationThinButton = null;
        target.mConcentrationStandardButton = null;

        // Removing the listeners drops the anonymous classes, which capture the target and would
        // otherwise keep it reachable from the buttons.
        thinButtonView.setOnClickListener(null);
        thinButtonView = null;
        standardButtonView.setOnClickListener(null);
        standardButtonView = null;
    }
}
