package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Connects an ErrorCodeDialog to its inflated view. The constructor fills mTitle and mText and
 * routes OK taps to onClickOkButton. unbind clears all of that, and can run only once.
 */
public class ErrorCodeDialog_ViewBinding implements Unbinder {
  private ErrorCodeDialog target;

  private View okButton;

  public ErrorCodeDialog_ViewBinding(ErrorCodeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and the
    // quoted field name appears in the error message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // The debouncing listener ignores further taps until it re-enables, so a quick double tap
    // calls onClickOkButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorCodeDialog target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mText = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
