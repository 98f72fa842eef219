/*
 * Binds the title and details TextViews of a PairedPrinterSelectList.ItemViewHolder and sends
 * clicks on the row's R.id.item view to its onClickItem. unbind clears the fields and removes the
 * click listener. ButterKnife.bind in the base ViewHolder constructor finds this class by the
 * holder's class name plus _ViewBinding.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * アイテムのビューホルダー
 */
public class PairedPrinterSelectList$ItemViewHolder_ViewBinding implements Unbinder {
  private PairedPrinterSelectList.ItemViewHolder target;

  private View itemView;

  public PairedPrinterSelectList$ItemViewHolder_ViewBinding(final PairedPrinterSelectList.ItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mDetailsText = Utils.findRequiredViewAsType(source, R.id.details_text, "field 'mDetailsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item, "method 'onClickItem'");
    // Kept so that unbind can remove the listener from the same view it was set on.
    itemView = view;
    // The debouncing listener drops a click that arrives before the main thread has processed the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind() {
    PairedPrinterSelectList.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mDetailsText = null;

    itemView.setOnClickListener(null);
    itemView = null;
  }
}
