/*
 * Binds the fragment's four view fields by id, failing if a required view is absent or of the
 * wrong type, and wires the cancel button to onClickCancelButton. unbind reverses this by nulling
 * the fields and the listener; a second call throws IllegalStateException, and the nulled fields
 * are what onUpdate checks before touching views.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class QRCodeIncrementPrintFragment_ViewBinding implements Unbinder {
  private QRCodeIncrementPrintFragment target;

  private View cancelButtonView;

  public QRCodeIncrementPrintFragment_ViewBinding(final QRCodeIncrementPrintFragment target,
      View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mSizeView = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeView'", TextView.class);
    target.mCopiesText = Utils.findRequiredViewAsType(source, R.id.copies_text, "field 'mCopiesText'", TextView.class);
    target.mIncrementNum = Utils.findRequiredViewAsType(source, R.id.increment_num, "field 'mIncrementNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButtonView = view;
    // The debouncing listener lets quick repeated taps reach onClickCancelButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeIncrementPrintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mSizeView = null;
    target.mCopiesText = null;
    target.mIncrementNum = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
