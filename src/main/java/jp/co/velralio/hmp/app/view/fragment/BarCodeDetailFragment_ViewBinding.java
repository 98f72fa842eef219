/*
 * Connects BarCodeDetailFragment to its layout. It looks up six view fields under the source view
 * and gives the print, edit and delete buttons click listeners that call the fragment's handler
 * methods. The three clickable views are kept in fields so that unbind can detach their listeners
 * after nulling the fragment's fields. unbind may run only once.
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

public class BarCodeDetailFragment_ViewBinding implements Unbinder {
  private BarCodeDetailFragment target;

  private View printButtonView;

  private View editButtonView;

  private View deleteButtonView;

  public BarCodeDetailFragment_ViewBinding(final BarCodeDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.detail_title, "field 'mTitleView'", TextView.class);
    target.mBodyView = Utils.findRequiredViewAsType(source, R.id.detail_text, "field 'mBodyView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.detail_image, "field 'mImageView'", ImageView.class);
    target.mSizeView = Utils.findRequiredViewAsType(source, R.id.detail_size, "field 'mSizeView'", TextView.class);
    // The print button is both a bound field and a click target, so it is found once as a plain
    // View and then cast to Button.
    view = Utils.findRequiredView(source, R.id.print_button, "field 'mPrintButton' and method 'onClickPrintButton'");
    target.mPrintButton = Utils.castView(view, R.id.print_button, "field 'mPrintButton'", Button.class);
    printButtonView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable task posted to the main
    // thread has run, so a fast double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintButton();
      }
    });
    target.tvInvalid = Utils.findRequiredViewAsType(source, R.id.tv_invalid, "field 'tvInvalid'", TextView.class);
    // The edit and delete buttons have no field in the fragment, so only their listeners are
    // wired.
    view = Utils.findRequiredView(source, R.id.edit_button, "method 'onClickEditButton'");
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteButton();
      }
    });
  }

  @Override
  public void unbind() {
    BarCodeDetailFragment target = this.target;
    // A second unbind call fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mBodyView = null;
    target.mImageView = null;
    target.mSizeView = null;
    target.mPrintButton = null;
    target.tvInvalid = null;

    // Removing the listeners stops the views, which may outlive this binding, from calling back
    // into the fragment.
    printButtonView.setOnClickListener(null);
    printButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
