/*
 * Asks the user to confirm deleting a list of QR codes. Cancel disables both buttons, posts
 * Event.CANCEL on the default EventBus and dismisses. Delete disables both buttons and hands the
 * work to executor, which passes each code to QRCodeManager.deleteData, then posts Event.DELETE
 * and dismisses. Disabling the buttons first stops a second tap from starting another cancel or
 * delete while the first is still running.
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
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;

import org.greenrobot.eventbus.EventBus;

public class QRCodeDeleteDialog extends BaseDialog {

    final ArrayList<String> codes;

    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();

    QRCodeDeleteDialog(ArrayList<String> codes) {
        this.codes = codes;
    }

    public enum Event {
        DELETE,
        CANCEL
    }

    void onCancel() {
        EventBus.getDefault().post(Event.CANCEL);
        dismiss();
    }

    void startDelete() {
        // The deletions are handed to executor, so the click handler returns without waiting for
        // them.
        executor.execute(() -> deleteCodes());
    }

    private void deleteCodes() {
        // Codes go to deleteData in list order; a duplicate code is passed twice. An empty list
        // deletes nothing but still posts Event.DELETE and dismisses.
        for (String code : codes) {
            qrCodeManager.deleteData(code);
        }
        // This post happens only after the loop ends, so an exception from deleteData skips both
        // the event and dismiss.
        EventBus.getDefault().post(Event.DELETE);
        dismiss();
    }

    /**
     * Returns the shown instance so the caller can keep a reference to it; the constructor is
     * package-private.
     */
    public static QRCodeDeleteDialog show(ArrayList<String> codes) {
        QRCodeDeleteDialog dialog = new QRCodeDeleteDialog(codes);
        dialog.showDialog();
        return dialog;
    }

    @Override
    protected View createView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.dialog_qrcode_delete, container, false);
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        ButterKnife.apply(mViews, QRCodeDeleteDialog::disableViewOnCancel);
        onCancel();
    }

    @OnClick(R.id.delete_button)
    public void onClickDeleteButton() {
        ButterKnife.apply(mViews, QRCodeDeleteDialog::disableViewOnDelete);
        startDelete();
    }

    /**
     * Used with ButterKnife.apply, so it runs once for each view in mViews and disables both the
     * delete button and the cancel button.
     */
    private static void disableViewOnCancel(View view, int index) {
        view.setEnabled(false);
    }

    private static void disableViewOnDelete(View view, int index) {
        view.setEnabled(false);
    }

    @BindViews({R.id.delete_button, R.id.cancel_button})
    List<View> mViews;
}
