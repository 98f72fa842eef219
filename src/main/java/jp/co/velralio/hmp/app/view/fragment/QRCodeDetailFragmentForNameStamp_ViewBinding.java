/*
 * Connects QRCodeDetailFragmentForNameStamp to its inflated layout. The constructor looks up the
 * title, body, image and size views by id and assigns them to the fragment's fields. It also wires
 * the OK and Cancel buttons to onClickOkButton and onClickCancelButton. The button views are kept
 * so unbind can remove their listeners and drop every reference, leaving the fragment's view
 * fields null.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class QRCodeDetailFragmentForNameStamp_ViewBinding implements Unbinder {
  private QRCodeDetailFragmentForNameStamp target;

  private View okButtonView;

  private View cancelButtonView;

  public QRCodeDetailFragmentForNameStamp_ViewBinding(final QRCodeDetailFragmentForNameStamp target,
      View source) {
    this.target = target;

    View view;
    // Required lookups: a missing id or a view of another type throws instead of leaving the field
    // null, and the quoted text names the field in that error.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.detail_title, "field 'mTitleView'", TextView.class);
    target.mBodyView = Utils.findRequiredViewAsType(source, R.id.detail_text, "field 'mBodyView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.detail_image, "field 'mImageView'", ImageView.class);
    target.mSizeView = Utils.findRequiredViewAsType(source, R.id.detail_size, "field 'mSizeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButtonView = view;
    // DebouncingOnClickListener drops further clicks that arrive before it resets, so a quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeDetailFragmentForNameStamp target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mBodyView = null;
    target.mImageView = null;
    target.mSizeView = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
