/*
 * Binds the printer row holder to its views. It fills the title and details TextViews and attaches
 * a click listener on R.id.item that calls onClickItem. unbind clears both fields, removes the
 * listener and drops its references.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrinterSelectList$ItemViewHolder_ViewBinding implements Unbinder {
    private PrinterSelectList.ItemViewHolder target;

    private View clickView;

    public PrinterSelectList$ItemViewHolder_ViewBinding(final PrinterSelectList.ItemViewHolder target, View source) {
        this.target = target;

        View view;
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        target.mDetailsText = Utils.findRequiredViewAsType(source, R.id.details_text, "field 'mDetailsText'", TextView.class);
        // findRequiredView throws when R.id.item is absent; the method name in the string only
        // labels that error.
        view = Utils.findRequiredView(source, R.id.item, "method 'onClickItem'");
        clickView = view;
        // The listener captures target, which is why clickView is kept: unbind needs it to detach
        // the listener. The debouncing base class ignores a repeat tap that arrives before the
        // main thread has finished with the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem();
            }
        });
    }

    @Override
    public void unbind() {
        PrinterSelectList.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleText = null;
        target.mDetailsText = null;

        // Removing the listener ends the anonymous class's hold on the holder.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
