/*
 * Connects a QRCodeSettingFragment to its layout. The constructor fills the copies editor, image
 * and size fields, then wires the minus, plus, OK and cancel buttons to the fragment's click
 * methods. Those four views are kept so unbind() can remove their listeners. unbind() may run only
 * once, and it leaves the fragment's view fields null, which matters because bindData() checks
 * mCopiesEdit for null.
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

public class QRCodeSettingFragment_ViewBinding implements Unbinder {
  private QRCodeSettingFragment target;

  private View viewMinusButton;

  private View viewPlusButton;

  private View viewOkButton;

  private View viewCancelButton;

  public QRCodeSettingFragment_ViewBinding(final QRCodeSettingFragment target, View source) {
    this.target = target;


    View view;
    // A missing view or a view of the wrong type fails here, with an exception that names the
    // field.
    target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.setting_image, "field 'mImageView'", ImageView.class);
    target.mSizeView = Utils.findRequiredViewAsType(source, R.id.setting_size, "field 'mSizeView'",
        TextView.class);

    view = Utils.findRequiredView(source, R.id.minus_button, "method 'onClickMinusButton'");
    this.viewMinusButton = view;
    // Taps that arrive before the previous one is handled are dropped, so a quick double tap
    // changes the count only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMinusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_button, "method 'onClickPlusButton'");
    this.viewPlusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    this.viewOkButton = view;
    // OK goes through startPrint(), so debouncing also stops one tap from starting two print
    // flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    this.viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeSettingFragment target = this.target;
    // A second call throws here, because the first call set target to null before clearing
    // anything.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // From here on, the fragment's view fields stay null until a new binding runs.
    target.mCopiesEdit = null;
    target.mImageView = null;
    target.mSizeView = null;

    this.viewMinusButton.setOnClickListener(null);
    this.viewMinusButton = null;
    this.viewPlusButton.setOnClickListener(null);
    this.viewPlusButton = null;
    this.viewOkButton.setOnClickListener(null);
    this.viewOkButton = null;
    this.viewCancelButton.setOnClickListener(null);
    this.viewCancelButton = null;
  }
}
