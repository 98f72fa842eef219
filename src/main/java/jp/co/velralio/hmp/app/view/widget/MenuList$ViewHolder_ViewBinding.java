/*
 * Fills the title TextView of a MenuList.ViewHolder from its row view, and unbind empties it
 * again. ButterKnife.bind in the holder's constructor finds this class by the holder's class name
 * plus _ViewBinding.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * ビューホルダー
 */
public class MenuList$ViewHolder_ViewBinding implements Unbinder {
  private MenuList.ViewHolder target;

  public MenuList$ViewHolder_ViewBinding(MenuList.ViewHolder target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuList.ViewHolder target = this.target;
    // A second unbind throws, since the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
  }
}
