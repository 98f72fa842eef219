/*
 * Connects a CategoryGrid footer holder to its inflated row. The constructor looks up the image
 * and text views by id into the holder's fields and sends clicks on the item view to onClickItem;
 * unbind reverses both. unbind may run only once, because the first call nulls target and a second
 * call then throws.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class CategoryGrid$FooterViewHolder_ViewBinding implements Unbinder {
    private CategoryGrid.FooterViewHolder target;

    private View clickableView;

    public CategoryGrid$FooterViewHolder_ViewBinding(final CategoryGrid.FooterViewHolder target, View source) {
        this.target = target;

        // This is a required lookup, so a missing or wrongly typed view fails here, and the quoted
        // description names the field in that error.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", GridImage.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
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
        CategoryGrid.FooterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImage = null;
        target.mText = null;

        // Removing the listener drops the anonymous class's reference to the holder, so the row
        // view no longer keeps it alive.
        clickableView.setOnClickListener(null);
        clickableView = null;
    }
}
