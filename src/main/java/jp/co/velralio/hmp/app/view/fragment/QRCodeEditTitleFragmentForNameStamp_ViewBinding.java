/*
 * Connects the title_edit view of the inflated layout to the name-stamp title fragment's
 * mTitleEdit, and unbind clears that link again.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class QRCodeEditTitleFragmentForNameStamp_ViewBinding implements Unbinder {
  private QRCodeEditTitleFragmentForNameStamp target;

  public QRCodeEditTitleFragmentForNameStamp_ViewBinding(QRCodeEditTitleFragmentForNameStamp target,
      View source) {
    this.target = target;

    // The quoted field name is what the failure names when the layout has no title_edit view
    // usable as a TitleEdit.
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
  }

  @Override
  public void unbind() {
    QRCodeEditTitleFragmentForNameStamp target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The next binding then supplies a new TitleEdit, which onStart treats as not yet filled.
    target.mTitleEdit = null;
  }
}
