/*
 * Shows one saved QR code. The title arrives in the fragment arguments, and onCreate loads its
 * data through the QRCodeManager singleton. onCreate may also take a prerendered image from those
 * arguments. onStart fills the title, body and image views, and renders the image only when none
 * was passed. The three buttons lead to a delete dialog, the edit screen and the print settings
 * screen, which receives the cached image. EventBus events refresh the screen on printer status
 * changes and return to the start screen once the delete dialog reports a deletion; the back key
 * also returns there.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.QRCodeDeleteDialog;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeDetailFragment extends BaseFragment {

    @BindView(R.id.detail_title)
    TextView mTitleView;
    @BindView(R.id.detail_text)
    TextView mBodyView;
    @BindView(R.id.detail_image)
    ImageView mImageView;
    @BindView(R.id.detail_size)
    TextView mSizeView;
    @BindView(R.id.print_button)
    Button mPrintButton;

    /**
     * Shared singleton; onCreate loads the data through it and onStart renders the image with it.
     */
    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();

    /**
     * Set from the TITLE argument; it keys the data lookup and is passed on to the edit and
     * settings screens.
     */
    String title = null;
    /**
     * Holds either the image passed by showWithImage or the one onStart renders, so later onStart
     * calls and openSettingScreen reuse it instead of rendering again.
     */
    HmpImage image = null;

    QRCodeData qrCodeData = null;

    /**
     * Builds the fragment with only the title, so onStart renders the image itself, then posts it
     * to MainActivity for the given transition.
     */
    public static void show(MainActivity.Transition transition, String title) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);

        QRCodeDetailFragment f = new QRCodeDetailFragment();
        f.setArguments(args);

        MainActivity.TransactionEvent.post(transition, f);
    }

    /**
     * Use when a rendered image already exists; it rides in the arguments as a Parcelable and
     * spares regenerating it in onStart.
     */
    public static void showWithImage(MainActivity.Transition transition, String title, HmpImage image) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putParcelable("IMAGE", image);

        QRCodeDetailFragment f = new QRCodeDetailFragment();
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
        // Back always leads to the start screen with the BACK transition, and returning true
        // reports the key as handled.
        navigateBack();
        return true;
    }

    void navigateBack() {
        QRCodeStartFragment.show(MainActivity.Transition.BACK);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Only the top drawable slot is set (left, top, right, bottom order), using the printer
        // icon resource from the inherited printerManager.
        mPrintButton.setCompoundDrawablesWithIntrinsicBounds(0, printerManager.getPrinterIcon(), 0, 0);
    }

    void showDeleteDialog() {
        ArrayList<String> list = new ArrayList<>();
        // The dialog takes a list; here it holds just this code's title.
        list.add(qrCodeData.getTitle());
        QRCodeDeleteDialog.show(list);
    }

    void openEditScreen() {
        QRCodeEditFragment.openWithTitle(MainActivity.Transition.INIT, title);
    }

    void openSettingScreen() {
        // image is whatever onStart left in the field, so the settings screen gets the same bitmap
        // shown here.
        QRCodeSettingFragment.openSetting(MainActivity.Transition.INIT, title, image);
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

        // A missing TITLE key yields null, which is then handed to loadData.
        title = bundle.getString("TITLE");

        qrCodeData = qrCodeManager.loadData(title);
        // API 33 and later use the typed getParcelable overload, older versions the untyped one;
        // either gives null when no image was passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            image = bundle.getParcelable("IMAGE", HmpImage.class);
        } else {
            image = bundle.getParcelable("IMAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_qrcode_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        mTitleView.setText(qrCodeData.getTitle());
        mBodyView.setText(qrCodeData.getBody());
        // Rendered only on a start without a passed or earlier image; the result stays in the
        // field for later starts.
        if (image == null) {
            image = qrCodeManager.generateImage(qrCodeData);
        }
        mImageView.setImageBitmap(image.getBitmap());
    }

    @OnClick(R.id.delete_button)
    public void onClickDeleteButton() {
        showDeleteDialog();
    }

    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        openEditScreen();
    }

    @OnClick(R.id.print_button)
    public void onClickPrintButton() {
        openSettingScreen();
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; only UPDATE_STATUS
     * triggers a refresh.
     */
    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        switch (event) {
        case UPDATE_STATUS:
            update();
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(QRCodeDeleteDialog.Event event) {
        switch (event) {
        case DELETE:
            // The deleted code can no longer be shown, so the screen leaves for the start screen.
            QRCodeStartFragment.show(MainActivity.Transition.BACK);
            break;
        }
    }
}
