/*
 * Butter Knife binding for the daily stamp print screen. The constructor looks up four required
 * views into the fragment's fields and wires the cancel button to onClickCancelButton. unbind
 * clears those fields, detaches the click listener and may run only once.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class StampDailyPrintFragment_ViewBinding implements Unbinder {
    private StampDailyPrintFragment target;

    /**
     * Kept only so unbind can remove the listener it installed.
     */
    private View cancelButton;

    public StampDailyPrintFragment_ViewBinding(final StampDailyPrintFragment target, View source) {
        this.target = target;

        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", ScrollView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mCopiesText = Utils.findRequiredViewAsType(source, R.id.copies_text, "field 'mCopiesText'", TextView.class);
        target.mSizeView = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeView'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        cancelButton = view;
        // The debouncing listener drops extra clicks that arrive before the first one has been
        // handled, so a quick double tap calls onClickCancelButton once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickCancelButton();
            }
        });
    }

    @Override
    public void unbind() {
        StampDailyPrintFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainerLayout = null;
        target.mContainer = null;
        target.mCopiesText = null;
        target.mSizeView = null;

        // Removing the listener stops a later tap from calling into the fragment after unbinding.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
