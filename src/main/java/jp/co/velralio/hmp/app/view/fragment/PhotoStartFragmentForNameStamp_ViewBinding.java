/*
 * ButterKnife binding that finds the CategoryGrid with id list in the inflated view and stores it
 * in the fragment's mGridView; unbind clears that field.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CategoryGrid;

public class PhotoStartFragmentForNameStamp_ViewBinding implements Unbinder {
    private PhotoStartFragmentForNameStamp target;

    public PhotoStartFragmentForNameStamp_ViewBinding(PhotoStartFragmentForNameStamp target, View source) {
        this.target = target;

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mGridView'", CategoryGrid.class);
    }

    @Override
    public void unbind() {
        PhotoStartFragmentForNameStamp target = this.target;
        // unbind can run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridView = null;
    }
}
