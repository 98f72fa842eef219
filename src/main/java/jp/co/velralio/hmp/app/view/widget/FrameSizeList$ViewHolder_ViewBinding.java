/*
 * Connects a FrameSizeList row holder to the views of its row layout, and later clears those
 * links. The constructor looks up each child by id, checks its type and assigns it to the holder's
 * field. unbind drops the links again.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class FrameSizeList$ViewHolder_ViewBinding implements Unbinder {
  private FrameSizeList.ViewHolder target;

  public FrameSizeList$ViewHolder_ViewBinding(FrameSizeList.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the row or the view has another type, so the
    // row layout must contain all four views.
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioButton'", RadioButton.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mLengthEdit = Utils.findRequiredViewAsType(source, R.id.length_edit, "field 'mLengthEdit'", FrameSizeEdit.class);
    target.mUnitText = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'mUnitText'", TextView.class);
  }

  @Override
  public void unbind() {
    FrameSizeList.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioButton = null;
    target.mTitleText = null;
    target.mLengthEdit = null;
    target.mUnitText = null;
  }
}
