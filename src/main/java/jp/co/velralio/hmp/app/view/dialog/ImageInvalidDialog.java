/*
 * Shows the invalid name-stamp image layout and closes when its OK button is pressed. No event is
 * posted.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * ImageInvalidDialog
 */
public class ImageInvalidDialog extends BaseDialog {

  /**
   * Show dialog
   */
  public static void show() {
    new ImageInvalidDialog().showDialog();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_name_stamp_image_invalid, container);
  }

  /**
   * The view binding calls this method by the name onClickDialogOkButton, so a rename must be made
   * there as well.
   */
  @OnClick(R.id.ok_button)
  public void onClickDialogOkButton() {
    dismiss();
  }
}
