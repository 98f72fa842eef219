/*
 * Shows the completion screen that ends print practice. Print again opens step one with the same
 * arguments, so the user can repeat the run with the same images. The start button first frees the
 * preview bitmaps and images held in the arguments, then leaves through resetPendingFlags. Back
 * and close use the same FLAG-based confirmation as step six.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.ClosePrintPracticeModeDialog;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/****
 * Display print practice mode.
 */
public class PrintPracticeModeFragment7 extends BaseFragment {
    /**
     * Read from the "FLAG" argument. While false, closing asks for confirmation first.
     */
    private boolean flagged = false;
    private Bundle transitionArgs;

    public static void show(MainActivity.Transition transition, Bundle transitionArgs) {
        PrintPracticeModeFragment7 fragment = new PrintPracticeModeFragment7();
        fragment.setArguments(transitionArgs);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isTransitionAnimated() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() { return false; }

    @Override
    public boolean onBackPressed() {
        requestClose();
        return true;
    }

    @Override
    public boolean onCloseSelected() {
        requestClose();
        return true;
    }

    public void requestClose() {
        if (!flagged) {
            ClosePrintPracticeModeDialog.show();
        } else {
            resetPendingFlags();
        }
    }

    @OnClick(R.id.print_again_button)
    public void clickPrintAgainButton() {
        // The Bundle is handed back unreleased, because step one reuses the images it carries.
        PrintPracticeModeFragment1.showPracticeFragment(MainActivity.Transition.BACK, transitionArgs);
    }

    @OnClick(R.id.start_button)
    public void clickStartButton() {
        // This path ends the practice instead of repeating it, so the bitmaps and images held in
        // the shared Bundle are released before leaving.
        releaseResources();
        resetPendingFlags();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_practice_mode_fragment7, container, false);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClosePrintPracticeModeDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        // Results other than OK keep the completion screen showing.
        switch (event) {
            case OK:
                resetPendingFlags();
                break;
        }
    }

    /**
     * Fragment depth.
     *
     * @return fragment depth.
     */
    @Override
    public int getDepth() {
        return 1;
    }

    /**
     * Printer mode.
     *
     * @return printer mode.
     */
    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
    }

    /**
     * Navigation type.
     *
     * @return navigation type.
     */
    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.NONE;
    }

    /**
     * Title.
     *
     * @return title.
     */
    @Override
    public String getTitle() {
        return getSafeString(R.string.practice_print_complete_title);
    }

    @Override
    public boolean isLoadingRequired() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        transitionArgs = args;
        flagged = args.getBoolean("FLAG", false);
    }

    /**
     * Have header or not.
     *
     * @return true if this fragment has header otherwise false.
     */
    @Override
    public boolean hasHeader() {
        return false;
    }

    /**
     * Does nothing when there are no arguments. It reads the "PREVIEW" bitmap list and the "IMAGE"
     * list, and either list may be absent.
     */
    private void releaseResources() {
        if (null != transitionArgs) {
            ArrayList<Bitmap> previewImage;
            ArrayList<HmpImage> images;
            // From API 33 the typed getParcelableArrayList overload is used, and older releases
            // fall back to the untyped form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                previewImage = transitionArgs.getParcelableArrayList("PREVIEW", Bitmap.class);
            } else {
                previewImage = transitionArgs.getParcelableArrayList("PREVIEW");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                images = transitionArgs.getParcelableArrayList("IMAGE", HmpImage.class);
            } else {
                images = transitionArgs.getParcelableArrayList("IMAGE");
            }

            if (null != previewImage) {
                for (Bitmap bitmap : previewImage) {
                    // Null entries and bitmaps that are already recycled are skipped, so recycle
                    // is only called on live bitmaps.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }

            if (null != images) {
                for (HmpImage image : images) {
                    // Each HmpImage frees its own data through releaseImage.
                    image.releaseImage();
                }
            }
        }
    }
}
