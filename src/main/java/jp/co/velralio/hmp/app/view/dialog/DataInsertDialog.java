/*
 * Offers three ways to insert one string: QR code, image or stamp. The string and the listener are
 * static, so every instance shares them. showWithData stores the string and then shows a new
 * dialog, and each button passes the stored string to the listener before dismissing.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class DataInsertDialog extends BaseDialog {
    /**
     * Shared by all instances: two showWithData calls, first with "a" and then with "b", before
     * any click make both dialogs report "b".
     */
    private static String data;
    /**
     * Must be set before any of the three insert buttons is clicked, or that click throws.
     */
    private static ItemClickListener itemClickListener;

    public static void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public static void showWithData(String dataStr) {
        data = dataStr;
        new DataInsertDialog().showDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to a non-null container and returns the
        // container instead of the new layout.
        return inflater.inflate(R.layout.dialog_data_insert, container);
    }

    /**
     * cancel_button only dismisses; the listener is not called.
     */
    @OnClick(R.id.cancel_button)
    public void onClickDialogOkButton() {
        dismiss();
    }

    @OnClick(R.id.dialog_qr_code_button)
    public void onClickDialogQRCodeButton() {
        itemClickListener.onQrCodeClick(data);
        dismiss();
    }

    @OnClick(R.id.dialog_image_button)
    public void onClickDialogImageButton() {
        itemClickListener.onImageClick(data);
        dismiss();
    }

    @OnClick(R.id.dialog_stamp_button)
    public void onClickDialogStampButton() {
        itemClickListener.onStampClick(data);
        dismiss();
    }

    public interface ItemClickListener {
        void onQrCodeClick(String data);

        void onStampClick(String data);

        void onImageClick(String data);
    }

}
