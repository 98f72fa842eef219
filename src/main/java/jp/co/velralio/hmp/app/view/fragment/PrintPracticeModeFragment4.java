/*
 * Shows the third practice screen, with a frame animation and two buttons that both move on to
 * PrintPracticeModeFragment5 with jobBundle. onViewCreated reads the arguments and, when
 * JOB_COMPLETED is already set, shows the next button instead of the print button. Printer events
 * that arrive while the screen is up update jobBundle or take the abort path. Back returns to
 * PrintPracticeModeFragment3 with the same bundle, and closing follows the FLAG-driven
 * confirm-or-cancel flow.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.ClosePrintPracticeModeDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PrintPracticeModeFragment4 extends BaseFragment {

    /**
     * Made visible, with mPrintButton hidden, only when onViewCreated finds JOB_COMPLETED in the bundle.
     */
    @BindView(R.id.btn_next)
    Button mNextButton;

    /**
     * Hidden in favour of mNextButton when the job had completed before the view was created.
     */
    @BindView(R.id.ok_button)
    Button mPrintButton;

    private Bundle jobBundle;
    // When set, closing skips the confirmation dialog and cancels the job directly
    private boolean flagEnabled = false;

    public static void show(MainActivity.Transition transition, Bundle bundle) {
        PrintPracticeModeFragment4 fragment = new PrintPracticeModeFragment4();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
    }

    @Override
    public boolean isTransitionAnimated() {
        return false;
    }

    @Override
    public boolean isLoadingRequired() {
        return true;
    }

    @Override
    public boolean isCancelable() {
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
    public boolean onBackPressed() {
        // The same bundle goes back, so any JOB_COMPLETED entry recorded here is kept.
        PrintPracticeModeFragment3.show(MainActivity.Transition.BACK, jobBundle);
        return true;
    }

    @Override
    public boolean onCloseSelected() {
        requestClose();
        return true;
    }

    /**
     * Skips the cancel dialog only once JOB_COMPLETED is true, and then ends the practice at once.
     * A null bundle or a missing entry both show it.
     */
    void cancelJob() {
        if (jobBundle == null || !jobBundle.getBoolean("JOB_COMPLETED")) {
            PrinterCancelingDialog.show();
        } else {
            resetPendingFlags();
        }
    }

    private boolean backRequested = false;

    public void requestClose() {
        if (!flagEnabled) {
            ClosePrintPracticeModeDialog.show();
        } else {
            // Set before cancelJob so that a cancel or abort event raised by this close calls
            // resetPendingFlags instead of returning to PrintPracticeModeFragment1.
            backRequested = true;
            cancelJob();
        }
    }

    /**
     * Example: the printer aborts while this screen shows and no close was requested, so
     * backRequested is false and the practice goes back to PrintPracticeModeFragment1 carrying
     * jobBundle.
     */
    void onJobAborted() {
        if (backRequested) {
            resetPendingFlags();
        } else {
            PrintPracticeModeFragment1.showPracticeFragment(MainActivity.Transition.BACK, jobBundle);
        }
    }

    /**
     * Writing the flag while the screen is showing does not swap the buttons, because
     * onViewCreated reads it only when the view is created.
     */
    void markJobCompleted() {
        jobBundle.putBoolean("JOB_COMPLETED", true);
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.practice_title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClosePrintPracticeModeDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        switch (event) {
            case OK:
                backRequested = true;
                cancelJob();
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        switch (event) {
            case JOB_ENDED:
                markJobCompleted();
                break;

            case JOB_CANCELED:
            case JOB_ABORTED:
                onJobAborted();
                break;

            default:
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.btn_next)
    public void clickNextButton() {
        // Goes to the same place as clickOkButton; which button the user sees depends only on
        // JOB_COMPLETED at view creation.
        PrintPracticeModeFragment5.show(MainActivity.Transition.NEXT, jobBundle);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.ok_button)
    public void clickOkButton() {
        PrintPracticeModeFragment5.show(MainActivity.Transition.NEXT, jobBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_print_practice_mode_fragment4,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The animation_image drawable must be an AnimationDrawable or the cast throws.
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) view.findViewById(R.id.animation_image)).getDrawable();
        animation.start();

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        jobBundle = bundle;
        flagEnabled = bundle.getBoolean("FLAG", false);
        // getBoolean returns false for a missing key, so the print button stays visible unless a
        // JOB_ENDED was recorded before this view was created.
        if (jobBundle.getBoolean("JOB_COMPLETED")) {
            mNextButton.setVisibility(View.VISIBLE);
            mPrintButton.setVisibility(View.GONE);
        }
    }
}
