/*
 * ButterKnife binding that assigns the title field from the inflated layout and nulls it on
 * unbind, throwing on a second unbind.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class BarCodeEditTitleFragment_ViewBinding implements Unbinder {
  private BarCodeEditTitleFragment target;

  public BarCodeEditTitleFragment_ViewBinding(BarCodeEditTitleFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if the layout lacks title_edit or it is not a TitleEdit.
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
  }

  @Override
  public void unbind() {
    BarCodeEditTitleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field lets the next inflated view count as new in onStart.
    target.mTitleEdit = null;
  }
}
