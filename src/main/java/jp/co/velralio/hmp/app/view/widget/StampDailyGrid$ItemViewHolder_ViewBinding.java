/*
 * Binds a StampDailyGrid item holder to its row views. The constructor puts the image view into
 * the holder's field and sends a debounced click on the row container to the holder's click
 * method. unbind clears both.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class StampDailyGrid$ItemViewHolder_ViewBinding implements Unbinder {
  private StampDailyGrid.ItemViewHolder target;

  private View dailyItemView;

  public StampDailyGrid$ItemViewHolder_ViewBinding(final StampDailyGrid.ItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", DailyGridImage.class);
    // The container is kept in a field because unbind needs it to remove the listener, and the
    // holder has no field for it.
    view = Utils.findRequiredView(source, R.id.daily_item, "method 'onClickItem'");
    dailyItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind() {
    StampDailyGrid.ItemViewHolder target = this.target;
    // A second unbind throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;

    dailyItemView.setOnClickListener(null);
    dailyItemView = null;
  }
}
