/*
 * Wires a grid image cell for ButterKnife: the constructor stores the required image view on the
 * holder and routes debounced clicks on the item view to the holder's click handler. unbind clears
 * the field, detaches the listener and throws if called twice.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class DateGrid$ItemViewHolder_ViewBinding implements Unbinder {
  private DateGrid.ItemViewHolder target;

  /**
   * Kept so unbind can remove the listener from the same view after the target is released.
   */
  private View itemClickView;

  public DateGrid$ItemViewHolder_ViewBinding(final DateGrid.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", GridImage.class);
    view = Utils.findRequiredView(source, R.id.item, "method 'onClickItem'");
    itemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind() {
    DateGrid.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
