/*
 * Connects the title_edit view of the inflated layout to the title fragment's mTitleEdit, and
 * unbind clears that link again.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class QRCodeEditTitleFragment_ViewBinding implements Unbinder {
  private QRCodeEditTitleFragment target;

  public QRCodeEditTitleFragment_ViewBinding(QRCodeEditTitleFragment target, View source) {
    this.target = target;

    // The quoted field name is what the failure names when the layout lacks a usable title_edit
    // view.
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
  }

  @Override
  public void unbind() {
    QRCodeEditTitleFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The next binding then supplies a new TitleEdit, which onStart fills with the stored title
    // again.
    target.mTitleEdit = null;
  }
}
