/*
 * Wires the four level buttons found under a root view into a CorrectionLevelSwitch and routes
 * their clicks to its handlers. For each button the constructor looks up the required view, casts
 * it to Button and assigns the target's field. It keeps the view and attaches a debouncing
 * listener that calls the matching onClickLevel method. The target reference is the only state:
 * unbind clears it first, then the fields and listeners, so it can run once.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class CorrectionLevelSwitch_ViewBinding implements Unbinder {
    private CorrectionLevelSwitch target;

    private View levelHButtonView;
    private View levelQButtonView;
    private View levelMButtonView;
    private View levelLButtonView;

    public CorrectionLevelSwitch_ViewBinding(final CorrectionLevelSwitch target, View source) {
        this.target = target;

        View view;
        // A missing id fails here at once. The quoted text names the field and method for the
        // error message, so a layout without all four buttons cannot be bound.
        view = Utils.findRequiredView(source, R.id.level_h_button, "field 'mLevelHButton' and method 'onClickLevelHButton'");
        target.mLevelHButton = Utils.castView(view, R.id.level_h_button, "field 'mLevelHButton'", Button.class);
        levelHButtonView = view;
        // ButterKnife's debouncing listener ignores a click that arrives while an earlier
        // debounced click is still being handled on the main thread. That stops a double tap from
        // calling set twice in one pass.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLevelHButton();
            }
        });
        // The same three steps follow for Q, M and L: find, cast and store, then route the click.
        view = Utils.findRequiredView(source, R.id.level_q_button, "field 'mLevelQButton' and method 'onClickLevelQButton'");
        target.mLevelQButton = Utils.castView(view, R.id.level_q_button, "field 'mLevelQButton'", Button.class);
        levelQButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLevelQButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.level_m_button, "field 'mLevelMButton' and method 'onClickLevelMButton'");
        target.mLevelMButton = Utils.castView(view, R.id.level_m_button, "field 'mLevelMButton'", Button.class);
        levelMButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLevelMButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.level_l_button, "field 'mLevelLButton' and method 'onClickLevelLButton'");
        target.mLevelLButton = Utils.castView(view, R.id.level_l_button, "field 'mLevelLButton'", Button.class);
        levelLButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLevelLButton();
            }
        });
    }

    @Override
    public void unbind() {
        CorrectionLevelSwitch target = this.target;
        // The check reads the reference before clearing it, so a second unbind throws instead of
        // touching views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLevelHButton = null;
        target.mLevelQButton = null;
        target.mLevelMButton = null;
        target.mLevelLButton = null;

        // Clearing the listeners drops the anonymous classes that capture the target; the stored
        // view references are then released too.
        levelHButtonView.setOnClickListener(null);
        levelHButtonView = null;
        levelQButtonView.setOnClickListener(null);
        levelQButtonView = null;
        levelMButtonView.setOnClickListener(null);
        levelMButtonView = null;
        levelLButtonView.setOnClickListener(null);
        levelLButtonView = null;
    }
}
