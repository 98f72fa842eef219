/*
 * Binds the setting screen's copy editor, image and size text to layout views, and wires the
 * minus, plus, OK and cancel buttons to the fragment's handlers. The constructor keeps a reference
 * to each button, so unbind can detach its listener after the fragment's fields are set to null. A
 * missing or wrongly typed view makes binding throw, and a second unbind throws as well.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;

public class BarCodeSettingFragment_ViewBinding implements Unbinder {
  private BarCodeSettingFragment target;

  private View minusButton;

  private View plusButton;

  private View okButton;

  private View cancelButton;

  public BarCodeSettingFragment_ViewBinding(final BarCodeSettingFragment fragment, View source) {
    this.target = fragment;

    View view;
    // findRequiredViewAsType looks up and casts in one step, throwing with this description if the
    // copies_edit view is missing or not a CopiesEdit.
    fragment.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    fragment.mImageView = Utils.findRequiredViewAsType(source, R.id.setting_image, "field 'mImageView'", ImageView.class);
    fragment.mSizeView = Utils.findRequiredViewAsType(source, R.id.setting_size, "field 'mSizeView'", TextView.class);
    // The buttons have no fields on the fragment; only their click listeners are bound.
    view = Utils.findRequiredView(source, R.id.minus_button, "method 'onClickMinusButton'");
    minusButton = view;
    // Debounced listeners drop rapid repeat taps, so one tap on plus or minus changes the count
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickMinusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_button, "method 'onClickPlusButton'");
    plusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickPlusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // OK runs startPrint, so debouncing also keeps one tap from opening two dialogs or two print
    // screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    BarCodeSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the next unbind throw at the check above.
    this.target = null;

    target.mCopiesEdit = null;
    target.mImageView = null;
    target.mSizeView = null;

    // Each button is released only after its listener is removed.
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
