/*
 * Shows a dialog while speech is being recognised and tracks whether listening is active.
 * startListening sets the flag and shows the dialog, and stopListening clears it and dismisses.
 * The cancel button and the back key both clear the flag and post Event.CANCEL on the default
 * EventBus, so subscribers learn of the cancel either way. createView starts the layout's frame
 * animation as soon as the view is built.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 音声認識中ダイアログ
 */
public class SpeechRecognitionDialog extends BaseDialog {

  public enum Event {
    CANCEL
  }

  /**
   * Kept only in this object; it is set solely by startListening and cleared by stopListening, the
   * cancel button and the back key.
   */
  private boolean listening = false;

  public void stopListening() {
    listening = false;
    dismiss();
  }

  public boolean isListening() {
    return listening;
  }

  public void startListening() {
    listening = true;
    showDialog();
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    // The flag is cleared and the dialog dismissed before CANCEL is posted, so a subscriber that
    // calls isListening sees false.
    stopListening();
    EventBus.getDefault().post(Event.CANCEL);
  }

  @Override
  protected void onBackPressed() {
    // Unlike the cancel button, this path does not call dismiss or stopListening itself; it only
    // clears the flag after the base class has handled the key.
    super.onBackPressed();
    listening = false;
    EventBus.getDefault().post(Event.CANCEL);
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.dialog_speech_recognition, container, false);
    ImageView iv = root.findViewById(R.id.animation_image);
    // The cast throws ClassCastException unless the image view's drawable in
    // dialog_speech_recognition is an AnimationDrawable.
    AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
    animationDrawable.start();
    return root;
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onUpdate() {
    super.onUpdate();
  }
}
