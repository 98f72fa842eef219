/*
 * Binds the print screen's container, size text and copies text to layout views, and sends cancel
 * button clicks to onClickCancelButton. Each view is looked up and cast in one step, which throws
 * when a view is missing or of another type. unbind clears the three fields and the cancel
 * listener; calling it again throws.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class BarCodePrintFragment_ViewBinding implements Unbinder {
  private BarCodePrintFragment target;

  private View cancelButton;

  public BarCodePrintFragment_ViewBinding(final BarCodePrintFragment fragment, View source) {
    this.target = fragment;

    View view;
    // These fields are set before onStart reads mSizeView, so the fragment can write to them
    // there.
    fragment.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    fragment.mSizeView = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeView'", TextView.class);
    fragment.mCopiesText = Utils.findRequiredViewAsType(source, R.id.copies_text, "field 'mCopiesText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    // The debounced listener drops rapid repeat taps, so one tap shows at most one canceling
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    BarCodePrintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target null, a second unbind fails at the check above.
    this.target = null;

    target.mContainer = null;
    target.mSizeView = null;
    target.mCopiesText = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
