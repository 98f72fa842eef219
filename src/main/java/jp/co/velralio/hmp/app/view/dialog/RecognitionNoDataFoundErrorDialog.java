/*
 * Displays a fixed layout that closes itself without user input: each time the dialog resumes, it
 * schedules its own dismissal three seconds later on mainHandler. show() builds a fresh instance
 * and displays it through the base class.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.velralio.hmp.app.R;

/**
 * 音声認識で認識ができない場合に表示
 */
public class RecognitionNoDataFoundErrorDialog extends BaseDialog {

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_recognition_no_data_found, container, false);
  }

  private void dismissAfterDelay() {
    // 3 * DateUtils.SECOND_IN_MILLIS is 3 * 1000 = 3000 ms; dismiss is passed as a method
    // reference, so it runs on whatever thread mainHandler serves.
    mainHandler.postDelayed(this::dismiss, 3 * DateUtils.SECOND_IN_MILLIS);
  }


  @Override
  protected void onResume() {
    // The base class resumes first, so the timer starts only after its own resume work is done.
    super.onResume();

    dismissAfterDelay();
  }

  @Override
  protected void onUpdate() {
    super.onUpdate();
  }

  public static void show() {
    new RecognitionNoDataFoundErrorDialog().showDialog();
  }
}
