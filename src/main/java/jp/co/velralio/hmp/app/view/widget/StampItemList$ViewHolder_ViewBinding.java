/*
 * Fills a StampItemList row holder's image and title fields from the row view, failing if either
 * id is missing or has the wrong type, and sets both back to null on unbind.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class StampItemList$ViewHolder_ViewBinding implements Unbinder {
  private StampItemList.ViewHolder target;

  public StampItemList$ViewHolder_ViewBinding(StampItemList.ViewHolder target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'mImageView'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
  }

  @Override
  public void unbind() {
    StampItemList.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitleText = null;
  }
}
