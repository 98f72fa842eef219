/*
 * Wires CellSizeSwitch to its inflated layout. For each of the three buttons, the constructor
 * finds the view by id, casts it into the matching ImageButton field and routes its clicks to the
 * handler that calls set with that button's ratio. The views are kept in private fields so unbind
 * can detach the listeners after clearing the target's fields. unbind throws if called a second
 * time.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class CellSizeSwitch_ViewBinding implements Unbinder {
    private CellSizeSwitch target;

    private View maximumButtonView;

    private View normalButtonView;

    private View minimumButtonView;

    public CellSizeSwitch_ViewBinding(final CellSizeSwitch target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler. A missing view fails with this
        // description, and castView fails if the view is not an ImageButton.
        view = Utils.findRequiredView(source, R.id.maximum_button, "field 'mMaximumButton' and method 'onClickMaximumButton'");
        target.mMaximumButton = Utils.castView(view, R.id.maximum_button, "field 'mMaximumButton'", ImageButton.class);
        maximumButtonView = view;
        // Debouncing ignores a click that arrives before the previous one has been released, so a
        // fast double tap does not call set twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMaximumButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.normal_button, "field 'mNormalButton' and method 'onClickNormalButton'");
        target.mNormalButton = Utils.castView(view, R.id.normal_button, "field 'mNormalButton'", ImageButton.class);
        normalButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNormalButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.minimum_button, "field 'mMinimumButton' and method 'onClickMinimumButton'");
        target.mMinimumButton = Utils.castView(view, R.id.minimum_button, "field 'mMinimumButton'", ImageButton.class);
        minimumButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMinimumButton();
            }
        });
    }

    @Override
    public void unbind() {
        CellSizeSwitch target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the check above instead of touching
        // views already set to null.
        this.target = null;

        target.mMaximumButton = null;
        target.mNormalButton = null;
        target.mMinimumButton = null;

        maximumButtonView.setOnClickListener(null);
        maximumButtonView = null;
        normalButtonView.setOnClickListener(null);
        normalButtonView = null;
        minimumButtonView.setOnClickListener(null);
        minimumButtonView = null;
    }
}
