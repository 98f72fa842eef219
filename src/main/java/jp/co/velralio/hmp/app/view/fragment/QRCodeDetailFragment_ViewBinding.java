/*
 * Connects QRCodeDetailFragment to its inflated layout. The constructor finds each required view
 * by id and stores the title, body, image and size views and the print button in the fragment's
 * fields. It routes clicks on the print, edit and delete buttons to the matching handlers. The
 * three button views are kept so unbind can detach their listeners and then clear every field it
 * set; once unbound, the binding cannot be unbound again.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class QRCodeDetailFragment_ViewBinding implements Unbinder {
  private QRCodeDetailFragment target;

  private View printButtonView;

  private View editButtonView;

  private View deleteButtonView;

  public QRCodeDetailFragment_ViewBinding(final QRCodeDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.detail_title, "field 'mTitleView'", TextView.class);
    target.mBodyView = Utils.findRequiredViewAsType(source, R.id.detail_text, "field 'mBodyView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.detail_image, "field 'mImageView'", ImageView.class);
    target.mSizeView = Utils.findRequiredViewAsType(source, R.id.detail_size, "field 'mSizeView'", TextView.class);
    // The print button is both a field and a click target, so it is found once as a View and then
    // cast to Button for mPrintButton; a view of another type throws.
    view = Utils.findRequiredView(source, R.id.print_button, "field 'mPrintButton' and method 'onClickPrintButton'");
    target.mPrintButton = Utils.castView(view, R.id.print_button, "field 'mPrintButton'", Button.class);
    printButtonView = view;
    // Debounced, so taps arriving before the listener resets are dropped rather than opening the
    // settings screen repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPrintButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_button, "method 'onClickEditButton'");
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteButton();
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeDetailFragment target = this.target;
    // A null target means unbind already ran; a second call throws instead of touching the cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mBodyView = null;
    target.mImageView = null;
    target.mSizeView = null;
    target.mPrintButton = null;

    printButtonView.setOnClickListener(null);
    printButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
