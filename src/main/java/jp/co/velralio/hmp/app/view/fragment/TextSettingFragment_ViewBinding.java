/*
 * Connects TextSettingFragment to its layout. The constructor looks up seven views by id and
 * stores them in the fragment's fields. It also attaches click listeners to the two copy buttons,
 * the OK button and the cancel button, which call the matching fragment handlers. The buttons are
 * kept in fields so unbind can detach those listeners and clear every reference.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.ConcentrationSwitch;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.DirectionSwitch;
import jp.co.velralio.hmp.app.view.widget.HeadCorrectionSwitch;

public class TextSettingFragment_ViewBinding implements Unbinder {
  private TextSettingFragment target;

  private View copiesMinusButton;
  private View copiesPlusButton;
  private View okButton;
  private View cancelButton;

  /**
   * The strings passed with each lookup name the field or method being bound. Each listener is a
   * DebouncingOnClickListener, which drops rapid repeat clicks, so a quick double tap on OK does
   * not call startPrint twice.
   */
  public TextSettingFragment_ViewBinding(final TextSettingFragment target, View source) {
    this.target = target;

    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    target.mDirectionSwitch = Utils.findRequiredViewAsType(source, R.id.direction_switch, "field 'mDirectionSwitch'", DirectionSwitch.class);
    target.mConcentrationSwitch = Utils.findRequiredViewAsType(source, R.id.concentration_switch, "field 'mConcentrationSwitch'", ConcentrationSwitch.class);
    target.mHeadCorrectionTitle = Utils.findRequiredViewAsType(source, R.id.head_correction_text, "field 'mHeadCorrectionTitle'", TextView.class);
    target.mHeadCorrectionSwitch = Utils.findRequiredViewAsType(source, R.id.head_correction_switch, "field 'mHeadCorrectionSwitch'", HeadCorrectionSwitch.class);
    target.mFooterLayout = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.copies_minus_button, "method 'onClickCopiesMinusButton'");
    copiesMinusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopiesMinusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.copies_plus_button, "method 'onClickCopiesPlusButton'");
    copiesPlusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopiesPlusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    TextSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mCopiesEdit = null;
    target.mDirectionSwitch = null;
    target.mConcentrationSwitch = null;
    target.mHeadCorrectionTitle = null;
    target.mHeadCorrectionSwitch = null;
    target.mFooterLayout = null;

    copiesMinusButton.setOnClickListener(null);
    copiesMinusButton = null;
    copiesPlusButton.setOnClickListener(null);
    copiesPlusButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
