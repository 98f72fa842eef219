/*
 * Binds a StampNameItemList row holder's thumbnail, arrow and checkbox fields from the row view by
 * id, failing if any is missing or has the wrong type, and sets all three back to null on unbind.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class StampNameItemList$ViewHolder_ViewBinding implements Unbinder {
  private StampNameItemList.ViewHolder target;

  public StampNameItemList$ViewHolder_ViewBinding(StampNameItemList.ViewHolder target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'mImageView'", ImageView.class);
    target.mArrowImage = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrowImage'", ImageView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    StampNameItemList.ViewHolder target = this.target;
    // A second unbind throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mArrowImage = null;
    target.mCheckBox = null;
  }
}
