/*
 * Connects a QRCodePrintFragment to its layout. The constructor fills the container, size and
 * copies fields and makes the cancel button call onClickCancelButton(). unbind() undoes all of
 * this and may run only once.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class QRCodePrintFragment_ViewBinding implements Unbinder {
  private QRCodePrintFragment target;

  /**
   * The cancel button has no field in the fragment. It is kept here only so unbind() can detach
   * its click listener.
   */
  private View viewCancelButton;

  public QRCodePrintFragment_ViewBinding(final QRCodePrintFragment target, View source) {
    this.target = target;


    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'",
        LinearLayout.class);
    target.mSizeView = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeView'",
        TextView.class);
    target.mCopiesText = Utils.findRequiredViewAsType(source, R.id.copies_text, "field 'mCopiesText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    this.viewCancelButton = view;
    // Debounced, so taps in quick succession call onClickCancelButton() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    QRCodePrintFragment target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mContainer = null;
    target.mSizeView = null;
    target.mCopiesText = null;

    this.viewCancelButton.setOnClickListener(null);
    this.viewCancelButton = null;
  }
}
