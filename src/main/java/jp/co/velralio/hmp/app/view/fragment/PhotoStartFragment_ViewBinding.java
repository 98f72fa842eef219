/*
 * ButterKnife binding that finds the required CategoryGrid with id list in the inflated view and
 * stores it in PhotoStartFragment's mGridView; unbind nulls the field and throws if called a
 * second time.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CategoryGrid;

public class PhotoStartFragment_ViewBinding implements Unbinder {
    private PhotoStartFragment target;

    public PhotoStartFragment_ViewBinding(PhotoStartFragment target, View source) {
        this.target = target;

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mGridView'", CategoryGrid.class);
    }

    @Override
    public void unbind() {
        PhotoStartFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridView = null;
    }
}
