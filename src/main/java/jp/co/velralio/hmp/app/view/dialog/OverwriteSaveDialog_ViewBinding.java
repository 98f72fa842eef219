/*
 * Binds OverwriteSaveDialog to its layout. mText gets the message_text view, and the OK and cancel
 * buttons each get a debouncing listener that calls onClickOkButton or onClickCancelButton. unbind
 * clears the field and both listeners, and it throws if called twice.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class OverwriteSaveDialog_ViewBinding implements Unbinder {
  private OverwriteSaveDialog target;

  private View okButtonView;

  private View cancelButtonView;

  public OverwriteSaveDialog_ViewBinding(final OverwriteSaveDialog target, View source) {
    this.target = target;

    View view;
    // Throws if message_text is missing or is not a TextView; the quoted text names the field in
    // that error.
    target.mText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
    // The view variable is reused for the second button, and cancelButtonView keeps it so unbind
    // can reach it later.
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
    // The target is copied to a local so the field can be nulled at once while mText is still
    // cleared on the dialog.
    OverwriteSaveDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;

    // Both listeners are removed so the button views no longer call back into the dialog.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
