/*
 * Connects QRCodeEditFragment to its inflated view. The constructor assigns ten view fields and
 * routes clicks on the increment format and number buttons to the fragment's handlers, and unbind
 * reverses all of it. The button views are kept here so their listeners can be removed once the
 * fragment's fields are nulled.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CellSizeSwitch;
import jp.co.velralio.hmp.app.view.widget.CorrectionLevelSwitch;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.app.view.widget.FrameStyleSwitch;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class QRCodeEditFragment_ViewBinding implements Unbinder {
  private QRCodeEditFragment target;

  /**
   * Kept only so unbind can clear the format button's click listener.
   */
  private View viewIncrementFormat;

  private View viewIncrementNum;

  public QRCodeEditFragment_ViewBinding(final QRCodeEditFragment target, View source) {
    this.target = target;

    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
    target.mBodyEdit = Utils.findRequiredViewAsType(source, R.id.body_edit, "field 'mBodyEdit'", EditText.class);
    target.mLevelSwitch = Utils.findRequiredViewAsType(source, R.id.level_switch, "field 'mLevelSwitch'", CorrectionLevelSwitch.class);
    target.mSizeSwitch = Utils.findRequiredViewAsType(source, R.id.size_switch, "field 'mSizeSwitch'", CellSizeSwitch.class);
    target.mSizeText = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeText'", TextView.class);
    target.mIncrementSwitch = Utils.findRequiredViewAsType(source, R.id.increment_switch, "field 'mIncrementSwitch'", CheckBox.class);
    View view;
    // One lookup supplies both the typed field and the view that receives the click listener.
    view = Utils.findRequiredView(source, R.id.increment_format_button, "field 'mIncrementFormatButton' and method 'OnClickIncrementFormatButton'");
    target.mIncrementFormatButton = Utils.castView(view, R.id.increment_format_button, "field 'mIncrementFormatButton'", Button.class);
    viewIncrementFormat = view;
    // The debouncing listener filters rapid repeated clicks before OnClickIncrementFormatButton
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickIncrementFormatButton();
      }
    });
    // The number button is handled the same way and calls OnClickIncrementNumButton.
    view = Utils.findRequiredView(source, R.id.increment_num_button, "field 'mIncrementNumButton' and method 'OnClickIncrementNumButton'");
    target.mIncrementNumButton = Utils.castView(view, R.id.increment_num_button, "field 'mIncrementNumButton'", Button.class);
    viewIncrementNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickIncrementNumButton();
      }
    });
    // Bound as a plain View, so the layout may use any view type for this separator.
    target.mSeparatorFormatNum = Utils.findRequiredView(source, R.id.separator_format_num, "field 'mSeparatorFormatNum'");
    // The FrameStyle_switch id fills the mLineSwitch field, as in the name-stamp binding.
    target.mLineSwitch = Utils.findRequiredViewAsType(source, R.id.FrameStyle_switch, "field 'mLineSwitch'", FrameStyleSwitch.class);
  }

  @Override
  public void unbind() {
    QRCodeEditFragment target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleEdit = null;
    target.mBodyEdit = null;
    target.mLevelSwitch = null;
    target.mSizeSwitch = null;
    target.mSizeText = null;
    target.mIncrementSwitch = null;
    target.mIncrementFormatButton = null;
    target.mIncrementNumButton = null;
    target.mSeparatorFormatNum = null;
    target.mLineSwitch = null;

    // Clearing the listeners drops the anonymous classes that refer to the fragment, then the held
    // views are released.
    viewIncrementFormat.setOnClickListener(null);
    viewIncrementFormat = null;
    viewIncrementNum.setOnClickListener(null);
    viewIncrementNum = null;
  }
}
