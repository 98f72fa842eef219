/*
 * Binds a VerTextPrintFragment's scroll view, preview container and counter text from an inflated
 * layout, and routes cancel-button clicks to the fragment. The constructor fills the target's
 * fields, and unbind clears them again and detaches the click listener.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class VerTextPrintFragment_ViewBinding implements Unbinder {
    private VerTextPrintFragment target;
    private View cancelButtonView;

    public VerTextPrintFragment_ViewBinding(final VerTextPrintFragment target, View source) {
        this.target = target;
        View view;
        target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalscrollView, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mCounterText = Utils.findRequiredViewAsType(source, R.id.counter_text, "field 'mCounterText'", TextView.class);
        // Butter Knife's required lookup throws if the id is missing, so a layout without a cancel
        // button fails at bind time rather than later.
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
        VerTextPrintFragment target = this.target;
        // A second unbind call throws rather than silently clearing already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mHorizontalScrollView = null;
        target.mContainer = null;
        target.mCounterText = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
