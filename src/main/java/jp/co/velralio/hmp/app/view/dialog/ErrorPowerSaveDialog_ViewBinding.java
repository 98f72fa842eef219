package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Connects an ErrorPowerSaveDialog to its view. The constructor fills mTextView and routes OK taps
 * to onClickOkButton, and unbind clears both.
 */
public class ErrorPowerSaveDialog_ViewBinding implements Unbinder {
  private ErrorPowerSaveDialog target;

  private View okButton;

  public ErrorPowerSaveDialog_ViewBinding(ErrorPowerSaveDialog target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field, if message_text is missing or is not a TextView.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButton = view;
    // Debounced, so a double tap calls onClickOkButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorPowerSaveDialog target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the dialog keeps no reference to the view after unbinding.
    target.mTextView = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
