/*
 * Drives and shows a print run of QR code images whose content carries a running number from the
 * loaded data's minimum to its maximum, repeated while sheet stays within the requested copies.
 * onCreate reads the title, starting image and copy count from arguments and loads the QR data by
 * title; onStart derives the page count and hands the first image to the sending dialog. After
 * that, each PRINTED_PASS event advances pageIndex, incrementOffset and sheet together, renders
 * the next image into the shared images list and sends it, while PRINTED_PAGE events move the
 * copies counter. Job end, cancel, abort and send failure each navigate away, and onStop cancels
 * the job.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.common.IncrementRender;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.IncrementPrinterSendingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.widget.AnimationImage;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class QRCodeIncrementPrintFragment extends BaseFragment {

    @BindView(R.id.size_text)
    TextView mSizeView;
    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.copies_text)
    TextView mCopiesText;
    @BindView(R.id.increment_num)
    TextView mIncrementNum;

    String title = null;
    HmpImage previousImage = null;
    HmpImage image = null;

    int copies = 1;
    int sheet = 1; // copy currently being sent
    int copiesDone = 1; // copy shown as printed

    /**
     * Built once when the fragment instance is created, so the start position is the preference
     * value at that moment; the same settings object goes to the first send in onStart and to
     * every incrementPrint call.
     */
    HmpSettings printSettings = new HmpSettings(preferenceManager.getPrintStartPosition(),
            HmpSettings.Direction.RIGHT,
            HmpSettings.Pass.SINGLE,
            HmpSettings.Theta.ENABLE);

    AnimationImage currentAnimationImage = null;

    /**
     * One-based position within one run of numbers; it stays within 1..pageCount after each
     * onPassPrinted, wrapping back to 1 after the last number.
     */
    int pageIndex = 1;
    int pageCount = 0; // set a value on start() when QRCodeData is loaded

    /**
     * Set to getMinNumber() in onStart and reset to it whenever a run ends.
     */
    private int incrementOffset = 0;
    /**
     * Holds the images handed to the printer; renderIncrementImage releases every entry and leaves
     * exactly one, so incrementPrint sends index 0.
     */
    ArrayList<HmpImage> images =new ArrayList<>();

    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();

    QRCodeData qrCodeData = null;

    /**
     * Builds the QR image for the current incrementOffset by appending a suffix to the stored
     * body: for NUM the offset padded against maxNumber, otherwise a formatProgress string; the
     * suffixed body is set only while generateImage runs.
     */
    private void renderIncrementImage() {

        String origin = qrCodeData.getBody();
        // Releases the old bitmaps before dropping them, which on the first call includes the
        // argument image added in onStart.
        for (HmpImage old : images) {
            old.releaseImage();
        }
        images.clear();
        String newContent = qrCodeData.getFormat() == IncrementFormat.NUM ?
                qrCodeData.getBody() + IncrementRender.padNumber(incrementOffset, qrCodeData.getMaxNumber())
                : qrCodeData.getBody() + IncrementRender.formatProgress(qrCodeData.getBody(), incrementOffset, qrCodeData.getMaxNumber());
        qrCodeData.setBody(newContent);
        image = qrCodeManager.generateImage(qrCodeData);
        images.add(image);

        // restore original body value in order for next cycle.
        qrCodeData.setBody(origin);
        update();

    }

    /**
     * Stores title, image and copies under the TITLE, IMAGE and COPIES keys that onCreate reads
     * back, then posts the fragment as a transaction event instead of returning it.
     */
    public static void newInstance(MainActivity.Transition transition, String title, HmpImage image, int copies) {

        Bundle arguments = new Bundle();
        arguments.putString("TITLE", title);
        arguments.putParcelable("IMAGE", image);
        arguments.putInt("COPIES", copies);

        QRCodeIncrementPrintFragment fragment = new QRCodeIncrementPrintFragment();
        fragment.setArguments(arguments);

        MainActivity.TransactionEvent.post(transition, fragment);

    }

    //*************************************************************************
    // Activity/Fragment
    //*************************************************************************

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {

        Timber.i("onBackPressed");

        // Back is consumed by returning true and turned into the cancel dialog, the same one the
        // cancel button opens, instead of leaving the screen.
        showCancelDialog();

        return true;

    }

    /**
     * Refreshes size, current number, thumbnail and copies text from image, incrementOffset and
     * copiesDone; it returns early while the bound views are null, before binding or after unbind.
     */
    @Override
    public void onUpdate() {

        super.onUpdate();

        // Debug.
        if (mContainer == null
                || mCopiesText == null
                || mSizeView == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // SIZE.
        mSizeView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                Util.dots600ToMm(image.getWidth()),
                Util.dots600ToMm(image.getHeight())));
        // incrementing number
        if (qrCodeData.getFormat() == IncrementFormat.NUM) {
            // Uses the same suffix call and arguments as renderIncrementImage, so the label
            // matches the number encoded in the shown image.
            mIncrementNum.setText(getResources().getString(R.string.increment_printing_num)
                    + "["+String.valueOf(IncrementRender.padNumber(incrementOffset, qrCodeData.getMaxNumber())) + "]");
        } else {
            mIncrementNum.setText(getResources().getString(R.string.increment_printing_num)
                    +"["+ IncrementRender.formatProgress(qrCodeData.getBody(), incrementOffset, qrCodeData.getMaxNumber())+"]");
        }

        // Thumbnail.
        mContainer.removeAllViews();
        // removeAllViews just above leaves no children, so this branch runs on every update and a
        // new AnimationImage with the current print bitmap, sized in dots, takes the old one's
        // place.
        if (mContainer.getChildCount() == 0) {
            AnimationImage animationImage = new AnimationImage(getContext(), true);
            animationImage.setImageBitmap(image.getPrintBitmap());
            mContainer.addView(animationImage, new LinearLayout.LayoutParams(image.getWidth(), image.getHeight()));
        }
        AnimationImage animationImage = (AnimationImage) mContainer.getChildAt(0);
        // Stops the arrow animation on the view from the previous update before tracking the new
        // one.
        if (currentAnimationImage != null && currentAnimationImage != animationImage) {
            currentAnimationImage.stopArrowAnimation();
        }
        currentAnimationImage = animationImage;
        if (animationImage != null) {
            animationImage.startArrowAnimation();
        }

        // Copies.
        mCopiesText.setText(String.format(Locale.US, "%d/%d", copiesDone, copies));

    }

    //*************************************************************************
    // Dialog
    //*************************************************************************

    void showCancelDialog() {
        PrinterCancelingDialog.show();
    }

    //*************************************************************************
    // Transition
    //*************************************************************************

    void goBackToSetting() {

        // Reached on cancel or abort; previousImage and copies are passed back so the setting
        // screen reopens for the same title and copy count.
        if (isActivityLocked()) {
            // disconnected
            QRCodeStartFragment.show(MainActivity.Transition.BACK);
        } else {
            // just cancel
            QRCodeIncrementSettingFragment.launchWithCopies(MainActivity.Transition.BACK, title, previousImage, copies);
        }

    }

    /**
     * Reached on JOB_ENDED, the normal finish; unless locked it returns to the detail screen for
     * the same title.
     */
    void goBackToDetail() {

        if (isActivityLocked()) {
            // disconnect
            QRCodeStartFragment.show(MainActivity.Transition.BACK);
        } else {
            QRCodeIncrementDetailFragment.show(MainActivity.Transition.BACK, title);
        }

    }

    //*************************************************************************
    // Event
    //*************************************************************************

    void onJobStarted() {

        update();

    }

    /**
     * copiesDone starts at 1, so with copies 2 the screen reads 1/2; the first page makes it 2/2,
     * and the second makes it 3, which the check below keeps from showing as 3/2.
     */
    void onPagePrinted() {

        // Increase counter
        copiesDone++;

        // Show progress while within the number of copies.
        if (copiesDone <= copies) {
            mCopiesText.setText(String.format(Locale.US, "%d/%d", copiesDone, copies));
        }

    }

    /**
     * Worked example with pageCount 3 and copies 2: sheet becomes 2 on the 2nd pass and 3 on the
     * 5th, so the 6th pass sends nothing. That totals 6 images, the first one sent from onStart.
     */
    void onPassPrinted() {

        // Check if copy should be printed
        if (sheet <= copies) {

            // Increase counter
            pageIndex++;
            // pageIndex and incrementOffset move together so that, after the wrap below, the
            // offset equals minNumber + pageIndex - 1; e.g. min 5 and max 7 give offsets 5, 6, 7,
            // then 5 again.
            incrementOffset++;

            // Last number of the current run reached.
            if (pageIndex == pageCount) {
                // sheet moves on when the run's last number is about to be sent, so on the final
                // copy the guard above stops sending right after that last page.
                sheet++;
            }

            // Run finished. start again from the first number.
            if (pageIndex > pageCount) {
                // pageIndex only exceeds pageCount on the pass after the last number was sent, so
                // this starts the next copy at the first number.
                pageIndex = 1; // reset
                incrementOffset = qrCodeData.getMinNumber();
            }
            // update images with next image
            renderIncrementImage();

            // Sends the image just rendered for the new pageIndex, with the same copies and
            // pageCount used at start.
            printerManager.incrementPrint(images.get(0), printSettings, copies , pageCount, pageIndex);

        }

    }

    //*************************************************************************
    // View
    //*************************************************************************

    @Override
    public String getTitle() {

        // Retrieve a string.
        return getSafeString(R.string.increment_print_title);

    }

    @Override
    public int getDepth() {

        return 1;

    }

    @Override
    public MainActivity.Navigation getNavigation() {

        // No navigation button.
        return MainActivity.Navigation.NONE;

    }

    @Override
    public boolean hasHeader() {

        // No header.
        return false;

    }

    @Override
    public PrinterManager.Mode getPrinterMode() {

        // Using PRINTER managed by PRINT mode.
        return PrinterManager.Mode.PRINT;

    }

    @Override
    public boolean isSwipeEnabled() {

        // Forbid swipe.
        return false;

    }

    //*************************************************************************
    // Lifecycle
    //*************************************************************************

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        title = arguments.getString("TITLE");
        previousImage = image;
        copies = arguments.getInt("COPIES");

        // Android 13 adds the class-typed getParcelable and deprecates the untyped one, hence the
        // split by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            image = arguments.getParcelable("IMAGE", HmpImage.class);
        } else {
            image = arguments.getParcelable("IMAGE");
        }

        // Without a title, qrCodeData stays null, yet onStart and the render and update code
        // dereference it.
        if (this.title != null) {
            this.qrCodeData = qrCodeManager.loadData(title);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // Set a layout.
        return inflater.inflate(R.layout.fragment_qrcode_increment_print, container, false);

    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {

        Timber.i("onClickCancelButton");

        showCancelDialog();

    }

    @Override
    public void onStart() {

        super.onStart();

        // Keep the screen on while this fragment is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // SIZE.
        mSizeView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                Util.dots600ToMm(image.getWidth()),
                Util.dots600ToMm(image.getHeight())));

        // Inclusive count of numbers in the range, e.g. min 5 and max 7 give 3 pages.
        pageCount = qrCodeData.getMaxNumber() - qrCodeData.getMinNumber() + 1;
        incrementOffset = qrCodeData.getMinNumber();
        // The argument image goes out as page 1 with pageIndex still 1, so renderIncrementImage is
        // first needed on the first pass event.
        images.add(image);

        // start actual printing here
        IncrementPrinterSendingDialog.start(images, printSettings, copies, pageCount, pageIndex);

    }

    @Override
    public void onStop() {

        super.onStop();

        // Not to sleep.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Stopping the fragment cancels any running job and lifts the keep-screen-on flag set in
        // onStart.
        printerManager.cancelJob();

    }

    /**
     * Runs on the main thread because the handlers touch views; job start refreshes, end goes to
     * detail, cancel and abort go to setting, and pages and passes advance the counters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {

        Timber.i("onReceiveEvent() - info : event=%s.", event);

        switch (event) {

            case JOB_STARTED:

                onJobStarted();

                break;

            case JOB_ENDED:

                goBackToDetail();

                break;

            case JOB_CANCELED:
            case JOB_ABORTED:

                goBackToSetting();

                break;

            case PRINTED_PAGE:

                onPagePrinted();

                break;

            case PRINTED_PASS:

                onPassPrinted();

                break;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(IncrementPrinterSendingDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        // Only FAILED is acted on, and it navigates exactly as goBackToSetting does.
        if (event == IncrementPrinterSendingDialog.Event.FAILED) {
            if (isActivityLocked()) {
                // disconnect
                QRCodeStartFragment.show(MainActivity.Transition.BACK);
            } else {
                // just cancel
                QRCodeIncrementSettingFragment.launchWithCopies(MainActivity.Transition.BACK, title, previousImage, copies);
            }
        }
    }

}
