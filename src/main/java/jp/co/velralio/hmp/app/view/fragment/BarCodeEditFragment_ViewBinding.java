/*
 * ButterKnife binding for the barcode edit screen. The constructor looks up six views by id in the
 * inflated layout and assigns them to the fragment's fields. unbind nulls those fields and drops
 * the target, and a second unbind throws.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.app.view.widget.FormatSpinner;
import jp.co.velralio.hmp.app.view.widget.HeightSpinner;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.app.view.widget.WeightSpinner;

public class BarCodeEditFragment_ViewBinding implements Unbinder {
  private BarCodeEditFragment target;

  public BarCodeEditFragment_ViewBinding(BarCodeEditFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is absent
    // from the layout or the view has another type.
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
    target.mBodyEdit = Utils.findRequiredViewAsType(source, R.id.body_edit, "field 'mBodyEdit'", EditText.class);
    target.mFormatView = Utils.findRequiredViewAsType(source, R.id.format_spinner, "field 'mFormatView'", FormatSpinner.class);
    target.mWeightView = Utils.findRequiredViewAsType(source, R.id.weight_spinner, "field 'mWeightView'", WeightSpinner.class);
    target.mHeightView = Utils.findRequiredViewAsType(source, R.id.height_spinner, "field 'mHeightView'", HeightSpinner.class);
    target.mSizeText = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeText'", TextView.class);
  }

  @Override
  public void unbind() {
    BarCodeEditFragment target = this.target;
    // The target is cleared below, so this guard trips on any second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's null check on mSizeText makes onUpdate return early.
    target.mTitleEdit = null;
    target.mBodyEdit = null;
    target.mFormatView = null;
    target.mWeightView = null;
    target.mHeightView = null;
    target.mSizeText = null;
  }
}
