/*
 * Confirms the deletion of a list of barcodes; showForBarcodes creates the dialog and shows it.
 * Delete disables both buttons; then, on the inherited executor, it removes each barcode through
 * the BarCodeManager instance, posts Event.DELETE and dismisses. Cancel disables the buttons,
 * posts Event.CANCEL and dismisses at once.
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
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;

import org.greenrobot.eventbus.EventBus;

public class BarCodeDeleteDialog extends BaseDialog {

  /**
   * Must be non-null. An empty list deletes nothing but still posts DELETE.
   */
  final ArrayList<String> barcodes;

  final BarCodeManager barCodeManager = BarCodeManager.getInstance();

  /**
   * Both buttons sit in one list so that a single ButterKnife.apply call can disable them
   * together.
   */
  @BindViews({ R.id.delete_button, R.id.cancel_button })
  List<View> mViews;

  BarCodeDeleteDialog(ArrayList<String> barcodes) {
    this.barcodes = barcodes;
  }

  public static BarCodeDeleteDialog showForBarcodes(ArrayList<String> barcodes) {
    BarCodeDeleteDialog dialog = new BarCodeDeleteDialog(barcodes);
    dialog.showDialog();
    return dialog;
  }

  void cancel() {
    EventBus.getDefault().post(Event.CANCEL);
    dismiss();
  }

  /**
   * Has the shape of ButterKnife's Action so it can be passed to apply as a method reference.
   */
  private static void disableOnCancel(View view, int pos) {
    view.setEnabled(false);
  }

  private static void disableOnDelete(View view, int pos) {
    view.setEnabled(false);
  }

  /**
   * Runs on the executor thread. DELETE is posted only after every barcode has been passed to
   * deleteBarCode, in list order.
   */
  private void deleteBarCodes() {
    for (String barcode : barcodes) {
      barCodeManager.deleteBarCode(barcode);
    }
    EventBus.getDefault().post(Event.DELETE);
    dismiss();
  }

  /**
   * Hands the work to the inherited executor, so the click handler returns without waiting for the
   * deletion.
   */
  void deleteAsync() {
    executor.execute(this::deleteBarCodes);
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    ButterKnife.apply(mViews, BarCodeDeleteDialog::disableOnCancel);
    cancel();
  }

  @OnClick(R.id.delete_button)
  public void onClickDeleteButton() {
    // Disabling first blocks a second delete or a cancel while the deletion is running.
    ButterKnife.apply(mViews, BarCodeDeleteDialog::disableOnDelete);
    deleteAsync();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_barcode_delete, container, false);
  }

  public enum Event {
    DELETE, CANCEL
  }

}
