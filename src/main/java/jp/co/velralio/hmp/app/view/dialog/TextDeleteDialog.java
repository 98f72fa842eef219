/*
 * Confirms deletion of a list of text file paths and then carries it out. Either button first
 * disables both buttons through the bound mViews list, so a second tap is ignored. Delete hands
 * the work to executor, which removes each path through TextManager, posts Event.DELETE and
 * dismisses. Cancel posts Event.CANCEL and dismisses at once on the calling thread.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.text.TextManager;

import org.greenrobot.eventbus.EventBus;

/**
 * テキスト削除確認ダイアログ
 */
public class TextDeleteDialog extends BaseDialog {

  /**
   * The caller's list is kept as given, not copied, so later changes to it by the caller affect
   * what is deleted.
   */
  TextDeleteDialog(ArrayList<String> texts) {
    this.texts = texts;
  }

  public enum Event {
    DELETE, CANCEL
  }

  /**
   * Taken from the shared TextManager instance when the dialog is constructed.
   */
  final TextManager textManager = TextManager.getInstance();
  /**
   * Holds file paths passed to TextManager.deleteFile; a null list makes deleteTexts throw
   * NullPointerException when it starts looping.
   */
  final ArrayList<String> texts;

  /**
   * Filled by the binding class in this order (delete, then cancel) and used only to disable both
   * buttons at once.
   */
  @BindViews({ R.id.delete_button, R.id.cancel_button })
  List<View> mViews;

  /**
   * The index argument is required by the ButterKnife.apply action shape but is not used.
   */
  private static void disableButton(View view, int index) {
    view.setEnabled(false);
  }

  private static void disableView(View view, int index) {
    view.setEnabled(false);
  }

  /**
   * Runs on executor, so the deletes, the DELETE post and dismiss all happen off the click thread.
   */
  private void deleteTexts() {
    // Each path is deleted in list order; an empty list deletes nothing, but DELETE is still
    // posted.
    for(String path : texts) {
      textManager.deleteFile(path);
    }
    EventBus.getDefault().post(Event.DELETE);
    dismiss();
  }

  void cancel() {
    EventBus.getDefault().post(Event.CANCEL);
    dismiss();
  }

  void deleteInBackground() {
    executor.execute(this::deleteTexts);
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    // Both buttons are disabled before cancelling, so a tap on delete cannot start a deletion
    // after cancel.
    ButterKnife.apply(mViews, TextDeleteDialog::disableButton);
    cancel();
  }

  @OnClick(R.id.delete_button)
  public void onClickDeleteButton() {
    ButterKnife.apply(mViews, TextDeleteDialog::disableView);
    // The buttons stay disabled while the background deletion runs; only the final dismiss closes
    // the dialog.
    deleteInBackground();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

    return inflater.inflate(R.layout.dialog_text_delete, container, false);
  }

  public static TextDeleteDialog show(ArrayList<String> texts) {
    TextDeleteDialog dialog = new TextDeleteDialog(texts);
    dialog.showDialog();
    return dialog;
  }
}
