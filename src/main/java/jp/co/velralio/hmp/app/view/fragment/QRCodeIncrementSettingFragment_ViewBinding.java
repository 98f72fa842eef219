/*
 * Butter Knife binding: the constructor finds the container and copies widget in the inflated
 * view, assigns them into the fragment, and wires the minus, plus, OK and cancel buttons to the
 * fragment's click methods. unbind reverses this, clearing those fragment fields and detaching
 * each listener.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;

public class QRCodeIncrementSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private QRCodeIncrementSettingFragment target;

  /**
   * The button views are kept only so unbind can detach their listeners.
   */
  private View minusButton;
  private View plusButton;
  private View okButton;
  private View cancelButton;

  public QRCodeIncrementSettingFragment_ViewBinding(
          final QRCodeIncrementSettingFragment target,
          View source) {
    this.target = target;

    // A required lookup fails, naming the field or method from the description string, when the id
    // is absent from the source view.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.increment_detail, "field 'mContainerLayout'", LinearLayout.class);
    target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    View view;
    view = Utils.findRequiredView(source, R.id.minus_button, "method 'onClickMinusButton'");
    minusButton = view;
    // Debounced, so a rapid second tap across these buttons is ignored rather than starting the
    // action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMinusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_button, "method 'onClickPlusButton'");
    plusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeIncrementSettingFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mCopiesEdit = null;

    minusButton.setOnClickListener(null);
    minusButton = null;
    plusButton.setOnClickListener(null);
    plusButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
