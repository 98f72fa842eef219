/*
 * Binds the guidance dialog's checkbox field and its OK and cancel buttons. The constructor writes
 * the checkbox straight into the target's package-private field and attaches debouncing listeners
 * that call onClickOKButton and onClickCancelButton. unbind reverses all three steps and rejects a
 * second call.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class SpeechRecognitionGuidanceDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SpeechRecognitionGuidanceDialog target;

  private View cancelButton;

  private View okButton;

  public SpeechRecognitionGuidanceDialog_ViewBinding(SpeechRecognitionGuidanceDialog target,
                                                     View source) {
    this.target = target;

    View view;
    // Fails at bind time if checkbox_guidance_hide is missing or is not a CheckBox, and otherwise
    // fills the dialog's checkBox field.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox_guidance_hide, "field 'checkBox'", CheckBox.class);
    // The OK button is bound before the cancel button; each keeps its own view reference so that
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOKButton'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOKButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken because this.target is cleared next, but the dialog is still needed to
    // clear its checkBox field.
    SpeechRecognitionGuidanceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field stops the dialog from holding the old view after unbinding.
    target.checkBox = null;

    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
