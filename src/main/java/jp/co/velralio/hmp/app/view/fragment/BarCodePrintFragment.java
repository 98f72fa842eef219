/*
 * Runs one print job for a single barcode image and shows its progress. open packs the title,
 * image and copy count into arguments, and onCreate reads them back. onStart keeps the screen on,
 * shows the image size and opens the sending dialog with the image, the settings and the copy
 * count. Printer events then drive the screen: JOB_STARTED draws the preview and starts its arrow
 * animation, each PRINTED_PAGE advances the counter, and JOB_ENDED moves to the detail screen. An
 * abort, a cancel or a failed send goes back to the setting screen with the same title, image and
 * copies. onStop clears the screen-on flag and asks the printer manager to cancel the job.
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
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSendingDialog;
import jp.co.velralio.hmp.app.view.widget.AnimationImage;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class BarCodePrintFragment extends BaseFragment {
    /**
     * Filled from the arguments in onCreate and passed back to the setting and detail screens when
     * leaving.
     */
    String title = null;
    HmpImage image = null;
    int copies = 1;
    /**
     * Starts at 1, so the first counter shown is "1/copies" before any page is reported.
     */
    int printedCount = 1;
    /**
     * Built when the fragment is constructed, so the print start position is read from the
     * inherited preferenceManager at that moment. Direction, pass and theta are fixed.
     */
    HmpSettings settings = new HmpSettings(
            preferenceManager.getPrintStartPosition(),
            HmpSettings.Direction.RIGHT,
            HmpSettings.Pass.SINGLE,
            HmpSettings.Theta.ENABLE
    );
    /**
     * Remembers which preview view is animating, so onUpdate can stop an old one if the
     * container's first child changes.
     */
    AnimationImage animationImage = null;

    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.size_text)
    TextView mSizeView;
    @BindView(R.id.copies_text)
    TextView mCopiesText;

    /**
     * These keys must match the ones read in onCreate.
     */
    public static void open(MainActivity.Transition transition, String title, HmpImage image, int copies) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putParcelable("IMAGE", image);
        bundle.putInt("COPIES", copies);

        BarCodePrintFragment fragment = new BarCodePrintFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.print_title);
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.NONE;
    }

    @Override
    public boolean isCancelable() {
        // With cancel and swipe turned off, the screen is left only through the cancel button, the
        // back key or the printer events below.
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the display awake during the job. onStop clears the same flag.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // Locale.US keeps '.' as the decimal separator on every device. Width and height go
        // through Util.dots600ToMm and are shown with one decimal.
        mSizeView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                Util.dots600ToMm(image.getWidth()),
                Util.dots600ToMm(image.getHeight())
        ));

        // Sending starts each time onStart runs. The list holds just this one image.
        PrinterSendingDialog.show(
                new ArrayList<HmpImage>() {{add(image);}},
                settings,
                copies
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        printerManager.cancelJob();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: no title, no image and one copy.
        if (bundle == null) return;

        title = bundle.getString("TITLE");
        // getInt without a default gives 0 when the key is absent; open always puts it.
        copies = bundle.getInt("COPIES");
        // API 33 adds the typed getParcelable overload, which is used from 33 on. Older versions
        // use the untyped call.
        if (Build.VERSION.SDK_INT >= 33) {
            image = bundle.getParcelable("IMAGE", HmpImage.class);
        } else {
            image = bundle.getParcelable("IMAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_print, container, false);
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton");
        cancelPrinting();
    }

    @Override
    public boolean onBackPressed() {
        Timber.i("onBackPressed");
        cancelPrinting();
        // Returning true consumes the back press. The screen stays put and only the canceling
        // dialog appears; navigation follows the job events.
        return true;
    }

    void cancelPrinting() {
        // Only shows the dialog. The move back to settings happens when JOB_CANCELED or
        // JOB_ABORTED arrives.
        PrinterCancelingDialog.show();
    }

    void goToSetting() {
        // Passes copies along, so the setting screen shows the same count again.
        BarCodeSettingFragment.openWithCopies(MainActivity.Transition.BACK, title, image, copies);
    }

    void goToDetail() {
        BarCodeDetailFragment.openWithTitle(MainActivity.Transition.BACK, title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        switch (event) {
            case JOB_STARTED:
                onPrintStarted();
                break;

            case JOB_ENDED:
                goToDetail();
                break;

            // Abort and cancel share one path back to the setting screen.
            case JOB_ABORTED:
            case JOB_CANCELED:
                goToSetting();
                break;

            case PRINTED_PAGE:
                onPagePrinted();
                break;

            // Any other printer event is logged above and otherwise ignored.
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSendingDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        // Only FAILED is handled. It goes back to the setting screen the same way goToSetting
        // does.
        if (event == PrinterSendingDialog.Event.FAILED)
            BarCodeSettingFragment.openWithCopies(MainActivity.Transition.BACK, title, image, copies);
    }

    void onPrintStarted() {
        update();
    }

    void onPagePrinted() {
        // Increments, then shows the counter only while it stays within copies. With copies 3 the
        // display goes 1/3, then 2/3 and 3/3. The third page makes printedCount 4, so the text
        // stays at 3/3.
        printedCount++;
        if (printedCount <= copies) {
            mCopiesText.setText(String.format(Locale.US, "%d/%d", printedCount, copies));
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // Views are null before binding and after unbind, and JOB_STARTED can call update at such
        // times.
        if (mContainer == null ||
            mCopiesText == null ||
            mSizeView == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // The preview is created only once. Its view size is the image's raw width and height, and
        // later calls reuse the first child.
        if (mContainer.getChildCount() == 0) {
            AnimationImage animationImage = new AnimationImage(getContext(), true);
            animationImage.setImageBitmap(image.getPrintBitmap());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    image.getWidth(),
                    image.getHeight()
            );
            mContainer.addView(animationImage, layoutParam);
        }

        // 印刷（開始）中のアニメーション
        AnimationImage animationImage = (AnimationImage) mContainer.getChildAt(0);
        // Stops the old view's arrow animation only when a different view takes its place, so
        // calling update again does not stop the current one.
        if (this.animationImage != null && this.animationImage != animationImage) {
            this.animationImage.stopArrowAnimation();
        }
        this.animationImage = animationImage;
        if (this.animationImage != null) {
            this.animationImage.startArrowAnimation();
        }

        // Shows the current counter, for example "1/3" right after the job starts.
        mCopiesText.setText(String.format(Locale.US, "%d/%d", printedCount, copies));
    }
}
