/*
 * Connects TextIncrementSettingFragment to its inflated layout. The constructor finds six views by
 * id and stores them in the fragment's fields. It also gives four buttons listeners that call the
 * matching click methods. Butterknife's DebouncingOnClickListener drops clicks that arrive right
 * after one already handled. unbind clears every field and listener it set; calling it a second
 * time throws.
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
import jp.co.velralio.hmp.app.view.widget.HeadCorrectionSwitch;

public class TextIncrementSettingFragment_ViewBinding
  implements Unbinder {
  private TextIncrementSettingFragment target;
  private View copiesMinusButton;
  private View copiesPlusButton;
  private View okButton;
  private View cancelButton;
  
  /**
   * Each lookup is a required one: Butterknife throws when the id is missing or the view has the
   * wrong type, and the description string names the field or method in that error.
   */
  public TextIncrementSettingFragment_ViewBinding(final TextIncrementSettingFragment target, View source) {
    this.target = target;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    target.mConcentrationSwitch = Utils.findRequiredViewAsType(source, R.id.concentration_switch, "field 'mConcentrationSwitch'", ConcentrationSwitch.class);
    target.mHeadCorrectionTitle = Utils.findRequiredViewAsType(source, R.id.head_correction_text, "field 'mHeadCorrectionTitle'", TextView.class);
    target.mHeadCorrectionSwitch = Utils.findRequiredViewAsType(source, R.id.head_correction_switch, "field 'mHeadCorrectionSwitch'", HeadCorrectionSwitch.class);
    target.mFooterLayout = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterLayout'", FrameLayout.class);
    View view = Utils.findRequiredView(source, R.id.copies_minus_button, "method 'onClickCopiesMinusButton'");
    this.copiesMinusButton = view;
    // Each button view is kept in a field so that unbind can remove its listener later.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClickCopiesMinusButton();
          }
        });
    view = Utils.findRequiredView(source, R.id.copies_plus_button, "method 'onClickCopiesPlusButton'");
    this.copiesPlusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClickCopiesPlusButton();
          }
        });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    this.okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClickOkButton();
          }
        });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    this.cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClickCancelButton();
          }
        });
  }
  
  @Override
  public void unbind() {
    // Nulling `target` first makes this binding single-use. The fragment's view fields are cleared
    // so no views are held after unbinding.
    TextIncrementSettingFragment textIncrementSettingFragment = this.target;
    if (textIncrementSettingFragment != null) {
      this.target = null;
      textIncrementSettingFragment.mContainerLayout = null;
      textIncrementSettingFragment.mCopiesEdit = null;
      textIncrementSettingFragment.mConcentrationSwitch = null;
      textIncrementSettingFragment.mHeadCorrectionTitle = null;
      textIncrementSettingFragment.mHeadCorrectionSwitch = null;
      textIncrementSettingFragment.mFooterLayout = null;
      this.copiesMinusButton.setOnClickListener(null);
      this.copiesMinusButton = null;
      this.copiesPlusButton.setOnClickListener(null);
      this.copiesPlusButton = null;
      this.okButton.setOnClickListener(null);
      this.okButton = null;
      this.cancelButton.setOnClickListener(null);
      this.cancelButton = null;
      return;
    } 
    // Reached only when unbind runs again after `target` was already cleared.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
