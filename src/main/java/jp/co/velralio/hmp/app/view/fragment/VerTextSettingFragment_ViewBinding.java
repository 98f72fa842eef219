/*
 * Binds a VerTextSettingFragment's preview area, copies field, concentration and head-correction
 * switches and footer from its inflated layout. It also routes clicks on the minus, plus, OK and
 * cancel buttons to the fragment's handlers. The constructor fills the target's fields and keeps
 * each button so unbind can detach its listener. unbind nulls the target's fields and the stored
 * button references.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.ConcentrationSwitch;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.HeadCorrectionSwitch;

public class VerTextSettingFragment_ViewBinding implements Unbinder {
    private VerTextSettingFragment target;
    private View copiesMinusButtonView;
    private View copiesPlusButtonView;
    private View okButtonView;
    private View cancelButtonView;

    public VerTextSettingFragment_ViewBinding(final VerTextSettingFragment target, View source) {
        this.target = target;
        View view;
        // Each lookup throws if the id is missing or the view has the wrong type; the quoted name
        // is used in that error message.
        target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalscrollView, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
        target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
        target.mConcentrationSwitch = Utils.findRequiredViewAsType(source, R.id.concentration_switch, "field 'mConcentrationSwitch'", ConcentrationSwitch.class);
        target.mHeadCorrectionTitle = Utils.findRequiredViewAsType(source, R.id.head_correction_text, "field 'mHeadCorrectionTitle'", TextView.class);
        target.mHeadCorrectionSwitch = Utils.findRequiredViewAsType(source, R.id.head_correction_switch, "field 'mHeadCorrectionSwitch'", HeadCorrectionSwitch.class);
        target.mFooterLayout = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.copies_minus_button, "method 'onClickCopiesMinusButton'");
        copiesMinusButtonView = view;
        // The debouncing listener ignores repeated clicks that arrive too quickly, so a double tap
        // on minus or plus counts once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCopiesMinusButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.copies_plus_button, "method 'onClickCopiesPlusButton'");
        copiesPlusButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCopiesPlusButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
        okButtonView = view;
        // Repeated taps on OK are debounced too, which keeps printCopies from being started twice
        // in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOkButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancelButton();
            }
        });
    }

    @Override
    public void unbind() {
        VerTextSettingFragment target = this.target;
        // Unbinding twice throws, because the target reference is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mHorizontalScrollView = null;
        target.mContainerLayout = null;
        target.mCopiesEdit = null;
        target.mConcentrationSwitch = null;
        target.mHeadCorrectionTitle = null;
        target.mHeadCorrectionSwitch = null;
        target.mFooterLayout = null;
        // Clearing each listener drops the button's reference to the fragment, so the views do not
        // keep it alive.
        copiesMinusButtonView.setOnClickListener(null);
        copiesMinusButtonView = null;
        copiesPlusButtonView.setOnClickListener(null);
        copiesPlusButtonView = null;
        okButtonView.setOnClickListener(null);
        okButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
