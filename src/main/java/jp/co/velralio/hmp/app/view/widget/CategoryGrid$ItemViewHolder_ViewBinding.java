/*
 * Connects a CategoryGrid item holder to its row: mImage is filled from the image view, and clicks
 * on the item view call onClickItem. unbind undoes both and throws on a second call.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class CategoryGrid$ItemViewHolder_ViewBinding implements Unbinder {
    private CategoryGrid.ItemViewHolder target;

    private View clickableView;

    public CategoryGrid$ItemViewHolder_ViewBinding(final CategoryGrid.ItemViewHolder target,
            View source) {
        this.target = target;

        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", GridImage.class);
        View view;
        view = Utils.findRequiredView(source, R.id.item, "method 'onClickItem'");
        clickableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
    }

    @Override
    public void unbind() {
        CategoryGrid.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first is what lets the check above detect a repeated unbind.
        this.target = null;

        target.mImage = null;

        clickableView.setOnClickListener(null);
        // Detaching the listener releases the anonymous class's hold on the holder before the view
        // reference is dropped.
        clickableView = null;
    }
}
