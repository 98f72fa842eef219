/*
 * Connects the fragment's mGridView to the DateGrid with id list; findRequiredViewAsType throws if
 * that view is missing or is not a DateGrid.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.DateGrid;

public class PhotoLocalImageFragmentForNameStamp_ViewBinding implements Unbinder {
  private PhotoLocalImageFragmentForNameStamp target;

  public PhotoLocalImageFragmentForNameStamp_ViewBinding(
      PhotoLocalImageFragmentForNameStamp target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mGridView'", DateGrid.class);
  }

  @Override
  public void unbind() {
    PhotoLocalImageFragmentForNameStamp target = this.target;
    // unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
  }
}
