/*
 * Shows a QR code as a choice for a name stamp. It works like the plain detail screen but carries
 * a caller's bundle through under BUNDLE_DATA and hands it back on exit. onCreate reads the title
 * and that bundle and loads the code's data. onStart fills the views when data was found and
 * renders the image if needed. OK writes a QR reference for the title into the bundle under a left
 * or right image key and opens the name stamp editor; Cancel and the back key both return to the
 * stamp's QR start screen with the bundle as it was.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.sdk.image.HmpImage;

public class QRCodeDetailFragmentForNameStamp extends BaseFragment {

    @BindView(R.id.detail_title)
    TextView mTitleView;
    @BindView(R.id.detail_text)
    TextView mBodyView;
    @BindView(R.id.detail_image)
    ImageView mImageView;
    @BindView(R.id.detail_size)
    TextView mSizeView;

    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();

    String title = null;
    HmpImage image = null;

    QRCodeData qrCodeData = null;
    /**
     * The caller's bundle from BUNDLE_DATA; every exit passes it on, and OK adds the image path
     * entry to it first.
     */
    Bundle bundleData = null;

    public static void show(MainActivity.Transition transition, String title, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        // The nested bundle rides inside the arguments so onCreate can recover it.
        args.putBundle("BUNDLE_DATA", bundle);

        QRCodeDetailFragmentForNameStamp f = new QRCodeDetailFragmentForNameStamp();
        f.setArguments(args);

        MainActivity.TransactionEvent.post(transition, f);
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        navigateBack();
        return true;
    }

    void navigateBack() {
        // Handing bundleData back lets the start screen keep the stamp's state.
        QRCodeStartFragmentForNameStamp.show(MainActivity.Transition.BACK, bundleData);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.qrcode_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the arguments passed to this fragment (if available).
        Bundle bundle = getArguments();
        if (bundle == null) return;

        title = bundle.getString("TITLE");
        bundleData = bundle.getBundle("BUNDLE_DATA");

        qrCodeData = qrCodeManager.loadData(title);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_qrcode_detail_selection, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both guards let the screen start with a missing title or unknown code: the views stay as
        // inflated and no image is set.
        if (qrCodeData != null) {
            mTitleView.setText(qrCodeData.getTitle());
            mBodyView.setText(qrCodeData.getBody());
            if (image == null) {
                image = qrCodeManager.generateImage(qrCodeData);
            }
        }
        if (image != null) {
            mImageView.setImageBitmap(image.getBitmap());
        }

    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        navigateBack();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        if (bundleData != null) {
            // A reference built from the title, not a file path: title "Shop" gives
            // "///QRCODE///Shop".
            String newImageName = "///QRCODE///" + title;

            String key;

            // getBoolean returns false when LEFT_IMAGE is absent, so the right-hand key is the
            // default.
            if (bundleData.getBoolean("LEFT_IMAGE")) {
                key = "NEW_LEFT_IMAGE_PATH";
            } else {
                key = "NEW_RIGHT_IMAGE_PATH";
            }
            bundleData.putString(key, newImageName);
        }

        // Runs even when bundleData is null, in which case nothing was written and the editor
        // receives null.
        StampNameEditFragment.startFragmentWithBundle(MainActivity.Transition.BACK, bundleData);
    }
}
