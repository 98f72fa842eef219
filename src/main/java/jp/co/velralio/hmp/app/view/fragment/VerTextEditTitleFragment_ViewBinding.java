/*
 * Binds the title fragment's single TitleEdit field to its view by id, and nulls that field again
 * on unbind.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class VerTextEditTitleFragment_ViewBinding implements Unbinder {
  private VerTextEditTitleFragment target;

  @UiThread
  public VerTextEditTitleFragment_ViewBinding(VerTextEditTitleFragment target, View source) {
    this.target = target;

    // Throws if the layout has no title_edit view or that view is not a TitleEdit.
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerTextEditTitleFragment target = this.target;
    // A second unbind throws, because the fragment reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleEdit = null;
  }
}
