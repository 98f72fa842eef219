/*
 * Shows one saved barcode with its title, body and rendered image, plus buttons to edit, set up
 * printing and delete. onCreate reads the title from the arguments and loads the barcode through
 * BarCodeManager. onStart fills the views and renders the image only when none was passed in.
 * PrinterManager UPDATE_STATUS events trigger update(), and onUpdate either shows the printer icon
 * on the print button or disables it. A DELETE event from BarCodeDeleteDialog returns to
 * BarCodeStartFragment.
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
import jp.co.velralio.hmp.app.model.barcode.BarCodeData;
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.BarCodeDeleteDialog;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * バーコード詳細
 */
public class BarCodeDetailFragment extends BaseFragment {

    /**
     * Shared BarCodeManager instance, used both to load the barcode and to render it.
     */
    final BarCodeManager barCodeManager = BarCodeManager.getInstance();

    /**
     * image is present only when opened through openWithImage; otherwise onStart() renders it from
     * barCode.
     */
    String title = null;
    HmpImage image = null;
    /**
     * Loaded from title in onCreate and read by onStart and confirmDelete.
     */
    BarCodeData barCode = null;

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
    @BindView(R.id.tv_invalid)
    TextView tvInvalid;

    /**
     * No IMAGE key is stored, so image stays null and onStart renders the barcode itself.
     */
    public static void openWithTitle(MainActivity.Transition transition, String title) {
        Bundle bundle = new Bundle();

        bundle.putString("TITLE", title);

        BarCodeDetailFragment fragment = new BarCodeDetailFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * The image travels as a Parcelable in the arguments and is read back in onCreate.
     */
    public static void openWithImage(MainActivity.Transition transition, String title, HmpImage image) {
        Bundle bundle = new Bundle();

        bundle.putString("TITLE", title);
        bundle.putParcelable("IMAGE", image);

        BarCodeDetailFragment fragment = new BarCodeDetailFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        returnToStart();
        return true;
    }

    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        openEditor();
    }

    @OnClick(R.id.print_button)
    public void onClickPrintButton() {
        openSettings();
    }

    @OnClick(R.id.delete_button)
    public void onClickDeleteButton() {
        confirmDelete();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // check print button
        if (image.getWidth() > 0) {
            // The printer icon is placed as the button's top drawable, the second argument.
            mPrintButton.setCompoundDrawablesWithIntrinsicBounds(0, printerManager.getPrinterIcon(), 0, 0);
        } else {
            mPrintButton.setEnabled(false);
        }
    }

    void returnToStart() {
        BarCodeStartFragment.show(MainActivity.Transition.BACK);
    }

    void confirmDelete() {
        // Double-brace initialisation builds an anonymous ArrayList subclass that holds this one
        // title.
        BarCodeDeleteDialog.showForBarcodes(new ArrayList<String>() {
            {
                add(barCode.getTitle());
            }
        });
    }

    void openEditor() {
        // Opens the editor with an INIT transition and passes the current title as the pre-title.
        BarCodeEditFragment.openWithPreTitle(MainActivity.Transition.INIT, title);
    }

    void openSettings() {
        // Passes the same image object held here, whether it was passed in or rendered in onStart.
        BarCodeSettingFragment.openWithImage(MainActivity.Transition.NEXT, title, image);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, title, barCode and image all stay null.
        if (bundle == null) {
            return;
        }

        title = bundle.getString("TITLE");
        barCode = barCodeManager.loadBarCode(title);
        // From API 33 the typed getParcelable overload is used, and older versions use the untyped
        // call with a cast. Both return null when IMAGE was not stored.
        image = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? bundle.getParcelable("IMAGE", HmpImage.class) :
                (HmpImage) bundle.getParcelable("IMAGE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_detail, container, false);
    }

    /**
     * No threadMode is given, so this runs on the posting thread.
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
    public void onReceiveEvent(BarCodeDeleteDialog.Event event) {
        switch (event) {
            case DELETE:
                BarCodeStartFragment.show(MainActivity.Transition.BACK);
                break;
        }
    }

    @Override
    public int getDepth() {
        return 1;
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
    public String getTitle() {
        return getSafeString(R.string.barcode_title);
    }

    @Override
    public void onStart() {
        super.onStart();

        mTitleView.setText(barCode.getTitle());
        mBodyView.setText(barCode.getBody());

        // The image is rendered once and then kept, so later onStart calls reuse it.
        if (image == null) {
            image = barCodeManager.renderBarCode(barCode);
        }

        // For an invalid barcode the image view is left unset and the tv_invalid label is shown.
        if (image.getWidth() > 0) {
            mImageView.setImageBitmap(image.getBitmap());
        } else {
            tvInvalid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }
}
