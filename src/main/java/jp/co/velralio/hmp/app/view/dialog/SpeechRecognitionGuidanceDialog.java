/*
 * Shows guidance before speech recognition, with a checkbox for hiding it in future. OK saves the
 * preference when the box is ticked, dismisses the dialog and posts Event.OK on the default
 * EventBus. Cancel only dismisses, so it neither saves the checkbox nor posts an event.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.preference.PreferenceManager;

import org.greenrobot.eventbus.EventBus;

public class SpeechRecognitionGuidanceDialog extends BaseDialog {

  public enum Event {
    OK
  }

  /**
   * Assigned by the matching view binding class and set back to null on unbind, so it is only
   * valid while the view is bound.
   */
  @BindView(R.id.checkbox_guidance_hide)
  CheckBox checkBox;

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_speech_recognition_guidance, container, false);
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    dismiss();
  }

  @OnClick(R.id.ok_button)
  public void onClickOKButton() {
    // An unticked box leaves the stored preference unchanged, so this path can only switch the
    // guidance off, never back on.
    if (checkBox.isChecked()) {
      PreferenceManager.getInstance().setRecognitionGuidanceShow(false);
    }
    dismiss();
    // OK is posted after dismiss, so subscribers react once the dialog has been told to close.
    EventBus.getDefault().post(Event.OK);
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onUpdate() {
    super.onUpdate();
  }

  public static void show() {
    new SpeechRecognitionGuidanceDialog().showDialog();
  }
}
