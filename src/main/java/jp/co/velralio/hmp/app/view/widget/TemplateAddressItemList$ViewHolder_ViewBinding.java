/*
 * Binds and unbinds the three row views of a TemplateAddressItemList.ViewHolder. The constructor
 * looks each view up by id in the inflated row and stores it in the holder's field, and unbind
 * nulls those fields again. ButterKnife.bind in the holder finds this class by name: the holder's
 * class name plus _ViewBinding.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class TemplateAddressItemList$ViewHolder_ViewBinding implements Unbinder {
    private TemplateAddressItemList.ViewHolder target;

    public TemplateAddressItemList$ViewHolder_ViewBinding(TemplateAddressItemList.ViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the row layout has no view with this id or the view has
        // another type, so a layout change surfaces when the row is built.
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTextView'", TextView.class);
        target.mArrowImage = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrowImage'", ImageView.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check, "field 'mCheckBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        TemplateAddressItemList.ViewHolder target = this.target;
        // A second unbind on the same binding throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTextView = null;
        target.mArrowImage = null;
        target.mCheckBox = null;
    }
}
