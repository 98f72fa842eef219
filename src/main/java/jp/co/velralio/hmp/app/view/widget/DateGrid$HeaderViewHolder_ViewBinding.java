/*
 * Finds the header row's title TextView by id in the row view and stores it on the holder for
 * ButterKnife; unbind clears that field again.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class DateGrid$HeaderViewHolder_ViewBinding implements Unbinder {
  private DateGrid.HeaderViewHolder target;

  public DateGrid$HeaderViewHolder_ViewBinding(DateGrid.HeaderViewHolder target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
  }

  @Override
  public void unbind() {
    DateGrid.HeaderViewHolder target = this.target;
    // Target is nulled before the field is cleared, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
  }
}
