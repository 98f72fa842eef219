/*
 * Connects a CategoryGrid header holder to its row by filling mTitleText from the title_text view
 * and forwarding clicks on the item view to onClickItem. unbind clears the field, detaches the
 * listener, and throws if the bindings were already cleared.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class CategoryGrid$HeaderViewHolder_ViewBinding implements Unbinder {
    private CategoryGrid.HeaderViewHolder target;

    private View clickableView;

    public CategoryGrid$HeaderViewHolder_ViewBinding(final CategoryGrid.HeaderViewHolder target,
            View source) {
        this.target = target;

        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.item, "method 'onClickItem'");
        clickableView = view;
        // The debouncing listener ignores clicks that arrive before the previous one has been
        // released, so a quick double tap reaches onClickItem once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
    }

    @Override
    public void unbind() {
        CategoryGrid.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleText = null;

        clickableView.setOnClickListener(null);
        clickableView = null;
    }
}
