/*
 * Two-button dialog that reports the user's choice to a ClickListener given at creation, not
 * through EventBus. create builds the dialog, shows it and returns it. Each handler calls the
 * listener before dismissing.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class AudioPermissionWizardDialog extends BaseDialog {
  /**
   * Needed: both click handlers call it without a null check.
   */
  private ClickListener listener;

  AudioPermissionWizardDialog(ClickListener listener) {
    this.listener = listener;
  }

  /**
   * Returns the instance after showDialog has been called, so the caller keeps a handle on the
   * dialog shown.
   */
  public static AudioPermissionWizardDialog create(ClickListener listener) {
    AudioPermissionWizardDialog dialog = new AudioPermissionWizardDialog(listener);
    dialog.showDialog();
    return dialog;
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    listener.onCancel();
    dismiss();
  }

  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    // The listener runs before dismiss, so its work starts while the dialog is still showing.
    listener.onOk();
    dismiss();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_audio_permission_wizard, container, false);
  }

  public interface ClickListener {
    void onCancel();

    void onOk();
  }
}
