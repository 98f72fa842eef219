/*
 * Shows print progress for one image and drives the print job. onCreate reads the path, category,
 * image, copy count and size that show stored, and builds HmpSettings from the saved start
 * position. onStart keeps the screen on, shows the image's print bitmap and submits resizeImage to
 * the executor. resizeImage reloads the file, resizes it and, on PROCESSED, opens
 * PrinterSendingDialog with the settings and copy count. PrinterManager events then advance the
 * copy counter, open the detail screen when the job ends, or go back to settings when it is
 * canceled or aborted; a failed send also returns to settings.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSendingDialog;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PhotoPrintFragment extends BaseFragment {
    String path = null;
    String category = null;
    HmpImage image = null;
    /**
     * Count requested for the job; it is shown as the denominator of the progress text.
     */
    int copies = 1;
    int width = 0;
    int height = 0;
    /**
     * Number of the page now printing, so the text starts at "1/copies"; onPagePrinted advances
     * it.
     */
    int printedCopies = 1;
    HmpSettings printSettings = null;
    /**
     * Print bitmap shown in mImageView; it is recycled in onDestroyView and fetched again on the
     * next onStart.
     */
    Bitmap bitmap = null;

    /**
     * Kept so the resize callback object stays referenced while the resize runs.
     */
    HmpImage.Listener listener;

    @BindView(R.id.print_image)
    ImageView mImageView;

    @BindView(R.id.copies_text)
    TextView mCopiesText;

    @BindView(R.id.size_text)
    TextView mSizeView;

    private void resizeImage() {
        // The image is reloaded from the file path, so the resize works on the file rather than on
        // the passed HmpImage.
        HmpImage originalImage = HmpImageFactory.createImageFromFile(path, null);
        // Carries the GRAPHIC_LINE type of the passed image over to the reloaded one before
        // resizing.
        if (image.getImageType() == HmpImage.ImageType.GRAPHIC_LINE && originalImage != null) {
            originalImage.setImageType(HmpImage.ImageType.GRAPHIC_LINE, null);
        }

        // If the file cannot be loaded, nothing is sent and the screen stays as it is.
        if (originalImage == null) {
            Timber.e("image from HmpImageFactory.createImageFromFile is null");
            return;
        }
        listener = new HmpImage.Listener() {
            @Override
            public void onReceive(HmpImage image, HmpImage.Event event) {
                Timber.i("onReceive() - info : event=%s.", event);
                if (event == HmpImage.Event.PROCESSED) {
                    // Wraps the processed image in a one-element list, the form
                    // PrinterSendingDialog.show takes.
                    ArrayList<HmpImage> images = new ArrayList<HmpImage>() {{
                        add(image);
                    }};
                    PrinterSendingDialog.show(images, printSettings, copies);
                }
            }
        };
        // These locals shadow the fields; both sizes go through Util.hundredthMmToDots600 before
        // the resize.
        int width = Util.hundredthMmToDots600(this.width);
        int height = Util.hundredthMmToDots600(this.height);
        originalImage.resize(width, height, listener);
    }

    /**
     * The argument keys must match those read in onCreate.
     */
    public static void show(MainActivity.Transition transition, String path, String category,
            HmpImage image, int copies, int width, int height) {
        Bundle arguments = new Bundle();
        arguments.putString("PATH", path);
        arguments.putString("CATEGORY", category);
        arguments.putParcelable("IMAGE", image);
        arguments.putInt("COPIES", copies);
        arguments.putInt("WIDTH", width);
        arguments.putInt("HEIGHT", height);
        PhotoPrintFragment fragment = new PhotoPrintFragment();
        fragment.setArguments(arguments);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        Timber.i("onBackPressed");
        // Back does not leave the screen; it only opens the cancel dialog and reports the press as
        // handled.
        cancelPrint();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // onUpdate can run before the views are bound, so the update is skipped until they exist.
        if (mCopiesText == null || mSizeView == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }
        // With printedCopies 1 and copies 3 this shows "1/3".
        mCopiesText.setText(String.format(Locale.US, "%d/%d", printedCopies, copies));
        mSizeView.setText(String.format(Locale.US, "%d mm X %d mm", width, height));
    }

    void cancelPrint() {
        // Only the dialog is shown here; leaving the screen happens later, in the PrinterManager
        // event handler.
        PrinterCancelingDialog.show();
    }

    void showSettings() {
        // Passes all current values back, so the settings screen reopens with the same image and
        // choices.
        PhotoSettingFragment.showWithSettings(MainActivity.Transition.BACK, path, category, image,
                copies, width, height);
    }

    void showDetail() {
        PhotoDetailFragment.showWithCategory(MainActivity.Transition.BACK, path, category);
    }

    void onPagePrinted() {
        printedCopies++;
        // With copies 2 the text goes from 1/2 to 2/2; after the last page printedCopies reaches 3
        // and the text keeps showing 2/2.
        if (printedCopies <= copies) {
            mCopiesText.setText(String.format(Locale.US, "%d/%d", printedCopies, copies));
        }
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton");
        cancelPrint();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle arguments = getArguments();
        // Without arguments every field keeps its default, so printSettings and image stay null.
        if (arguments == null) {
            return;
        }
        path = arguments.getString("PATH");
        category = arguments.getString("CATEGORY");
        copies = arguments.getInt("COPIES");
        width = arguments.getInt("WIDTH");
        height = arguments.getInt("HEIGHT");

        printSettings = new HmpSettings(preferenceManager.getPrintStartPosition(), HmpSettings.Direction.RIGHT,
                HmpSettings.Pass.MULTI, HmpSettings.Theta.ENABLE);

        // API 33 added the typed getParcelable; older versions use the untyped call.
        if (Build.VERSION.SDK_INT >= 33) {
            image = arguments.getParcelable("IMAGE", HmpImage.class);
        } else {
            @SuppressWarnings("deprecation")
            HmpImage hmpImage = arguments.getParcelable("IMAGE");
            image = hmpImage;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_photo_print, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bitmap is recycled only once, and the null check guards against a view destroyed
        // before onStart ever set it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSendingDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        switch (event) {
            // Only FAILED is acted on; other sending-dialog events are logged and ignored.
            case FAILED:
                PhotoSettingFragment.showWithSettings(MainActivity.Transition.BACK, path, category,
                        image, copies, width, height);
                break;
        }
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.NONE;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.print_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen stays on while printing. onStop clears the flag and cancels the printer job,
        // so leaving the screen stops the print.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Every onStart sets a new bitmap and submits a new resize, so returning to this screen
        // starts the send over.
        bitmap = image.getPrintBitmap();
        mImageView.setImageBitmap(bitmap);
        executor.submit(() -> resizeImage());
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each stop cancels the printer job.
        printerManager.cancelJob();
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        switch (event) {
            // JOB_ENDED leads to the detail screen and JOB_CANCELED or JOB_ABORTED to settings;
            // PRINTED_PAGE only updates the counter, and any other event is ignored.
            case JOB_ENDED:
                showDetail();
                break;
            case JOB_CANCELED:
            case JOB_ABORTED:
                showSettings();
                break;
            case PRINTED_PAGE:
                onPagePrinted();
                break;
        }
    }
}
