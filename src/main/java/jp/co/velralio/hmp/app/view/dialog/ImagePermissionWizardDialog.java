/*
 * Shows the image permission wizard and reports the user's choice to a ClickListener passed to
 * show, rather than through EventBus. show builds the dialog, displays it and returns it to the
 * caller.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * ImagePermissionWizardDialog
 */
public class ImagePermissionWizardDialog extends BaseDialog {

  public interface ClickListener {
    void onOk();
    void onCancel();
  }

  /**
   * Must be non-null, because both click handlers call it directly.
   */
  private final ClickListener listener;

  ImagePermissionWizardDialog(ClickListener listener) {
    this.listener = listener;
  }

  /**
   * Show dialog
   */
  public static ImagePermissionWizardDialog show(ClickListener listener) {
    // The listener is fixed at construction, so each dialog reports to exactly one listener.
    ImagePermissionWizardDialog dialog = new ImagePermissionWizardDialog(listener);

    dialog.showDialog();

    return dialog;
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_image_permission_wizard, container, false);
  }

  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    // Both buttons notify the listener first and then dismiss.
    listener.onOk();
    dismiss();
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    listener.onCancel();
    dismiss();
  }
}
