/*
 * Binds the fragment's image view, copies text and size text, and routes taps on the cancel button
 * to onClickCancelButton. DebouncingOnClickListener drops a click that comes too soon after the
 * previous one, so one tap opens the cancel dialog once. The button is kept in cancelView so that
 * unbind can remove its listener and clear every bound field.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PhotoPrintFragment_ViewBinding implements Unbinder {
  private PhotoPrintFragment target;

  private View cancelView;

  public PhotoPrintFragment_ViewBinding(final PhotoPrintFragment target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.print_image, "field 'mImageView'", ImageView.class);
    target.mCopiesText = Utils.findRequiredViewAsType(source, R.id.copies_text, "field 'mCopiesText'", TextView.class);
    target.mSizeView = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoPrintFragment target = this.target;
    // unbind works once; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mCopiesText = null;
    target.mSizeView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
