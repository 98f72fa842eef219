/*
 * Binds TextEditTitleFragment's single TitleEdit field from the inflated view by id and clears it
 * again on unbind().
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class TextEditTitleFragment_ViewBinding implements Unbinder {
  private TextEditTitleFragment target;

  @UiThread
  public TextEditTitleFragment_ViewBinding(final TextEditTitleFragment target, View source) {
    this.target = target;

    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextEditTitleFragment target = this.target;
    // Because target is nulled first, a second unbind() throws here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleEdit = null;
  }
}
