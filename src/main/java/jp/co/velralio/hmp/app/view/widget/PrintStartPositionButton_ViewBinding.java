/*
 * Fills the text icon and the two image icons of a PrintStartPositionButton from its inflated
 * layout, and unbind sets them back to null. ButterKnife.bind in the button's constructor finds
 * this class by the button's class name plus _ViewBinding.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrintStartPositionButton_ViewBinding implements Unbinder {
  private PrintStartPositionButton target;

  public PrintStartPositionButton_ViewBinding(PrintStartPositionButton target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id, so the layout must contain all three views.
    target.mIconText = Utils.findRequiredViewAsType(source, R.id.position_text, "field 'mIconText'", TextView.class);
    target.mIconImage = Utils.findRequiredViewAsType(source, R.id.position_image, "field 'mIconImage'", ImageView.class);
    target.mIconImageVer = Utils.findRequiredViewAsType(source, R.id.position_image_ver, "field 'mIconImageVer'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrintStartPositionButton target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconText = null;
    target.mIconImage = null;
    target.mIconImageVer = null;
  }
}
