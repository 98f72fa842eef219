/*
 * Wires the speech recognition dialog's cancel button to its click handler and removes that wiring
 * again. The constructor finds the required view in the inflated layout and attaches a debouncing
 * listener that calls target.onClickCancelButton; unbind detaches the listener and drops both
 * references.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class SpeechRecognitionDialog_ViewBinding implements Unbinder {
  private SpeechRecognitionDialog target;

  private View cancelButton;

  public SpeechRecognitionDialog_ViewBinding(SpeechRecognitionDialog target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout has no cancel_button, and the string names the method in
    // that error.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    // The debouncing listener drops rapid repeat taps, so onClickCancelButton does not run twice
    // for one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
