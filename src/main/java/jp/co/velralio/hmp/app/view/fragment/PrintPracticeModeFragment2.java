/*
 * Runs the first screen of a print practice after printing starts. When opened with a true
 * IS_PRINT argument, it sends the images, settings and copy count from its arguments through
 * PrinterSendingDialog and keeps the screen on until the job ends. onViewCreated keeps the
 * arguments as jobBundle, and onStart starts the send once. EventBus handlers then write
 * JOB_COMPLETED into jobBundle or take an abort path, and jobBundle is handed on to the
 * neighbouring practice screens. Back and close both run requestClose, which either asks for
 * confirmation or cancels directly, depending on the FLAG argument.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.ClosePrintPracticeModeDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSendingDialog;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PrintPracticeModeFragment2 extends BaseFragment {

    private Bundle jobBundle;
    // When set, closing skips the confirmation dialog and cancels the job directly
    private boolean flagEnabled = false;

    public static void show(MainActivity.Transition transition, Bundle bundle) {
        PrintPracticeModeFragment2 fragment = new PrintPracticeModeFragment2();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Filled in onViewCreated from IMAGE, COPIES and SETTING, and read only by onStart when
     * printMode is set; getInt gives 0 copies when COPIES is missing.
     */
    ArrayList<HmpImage> images = null;
    int copies = 0;
    HmpSettings settings = null;
    /**
     * Puts IS_PRINT into the caller's own bundle before attaching it; onViewCreated removes the
     * key again.
     */
    public static void showWithPrintFlag(MainActivity.Transition transition, Bundle bundle, boolean printFlag) {
        PrintPracticeModeFragment2 fragment = new PrintPracticeModeFragment2();
        bundle.putBoolean("IS_PRINT", printFlag);
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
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

    /**
     * Back never leaves directly but goes through the same close path as onCloseSelected. Returning
     * true marks the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        requestClose();
        return true;
    }

    int currentIndex = -1;
    int step = 1;
    private boolean printMode = false;
    @Override
    public boolean onCloseSelected() {
        requestClose();
        return true;
    }

    /**
     * Shows the cancel dialog unless the job is known to have finished; a finished job has nothing
     * to cancel, so the practice ends at once. With no bundle, or no JOB_COMPLETED entry
     * (getBoolean defaults to false), it is shown.
     */
    void cancelJob() {
        if (jobBundle == null || !jobBundle.getBoolean("JOB_COMPLETED")) {
            PrinterCancelingDialog.show();
        } else {
            resetPendingFlags();
        }
    }

    private boolean backRequested = false;

    /**
     * With flagEnabled false, an OK answer from the confirmation dialog reaches
     * onReceiveEvent(ClosePrintPracticeModeDialog.Event), which then takes the same two steps as
     * the else branch.
     */
    public void requestClose() {
        if (!flagEnabled) {
            ClosePrintPracticeModeDialog.show();
        } else {
            // Set before cancelJob so that a JOB_CANCELED or JOB_ABORTED caused by this close
            // takes the resetPendingFlags branch in onJobAborted instead of returning to
            // PrintPracticeModeFragment1.
            backRequested = true;
            cancelJob();
        }
    }

    /**
     * Example: the printer aborts while no close was requested, so backRequested is false and the
     * practice returns to PrintPracticeModeFragment1 with jobBundle; after requestClose or OK it
     * is true and resetPendingFlags runs.
     */
    void onJobAborted() {
        if (backRequested) {
            resetPendingFlags();
        } else {
            PrintPracticeModeFragment1.showPracticeFragment(MainActivity.Transition.BACK, jobBundle);
        }
    }

    /**
     * Needs jobBundle set, so onViewCreated must have found arguments; the flag is read by
     * cancelJob and, once the bundle is passed on, by PrintPracticeModeFragment4.
     */
    void markJobCompleted() {
        jobBundle.putBoolean("JOB_COMPLETED", true);
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.practice_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before sending so that a later onStart, for example after returning from the
        // background, does not send the job a second time.
        if(printMode){
            printMode = false;
            // If getActivity() returns null the window flag is skipped, but the dialog below is still shown.
            if(getActivity() != null) getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            PrinterSendingDialog.show(images,settings,copies);
        }
    }

    private void clearKeepScreenOn() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroyView() {
        // Also covers the case where the view goes away before any printer end event arrives.
        clearKeepScreenOn();
        super.onDestroyView();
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
        switch (event) {
            case JOB_ENDED:
                // All three end outcomes clear the flag set in onStart; JOB_ENDED then records
                // completion instead of navigating.
                clearKeepScreenOn();
                markJobCompleted();
                break;

            case JOB_CANCELED:
            case JOB_ABORTED:
                clearKeepScreenOn();
                onJobAborted();
                break;

            default:
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.ok_button)
    public void clickOkButton() {
        // jobBundle is passed on, so a JOB_COMPLETED entry written by markJobCompleted travels to
        // the later screens.
        PrintPracticeModeFragment3.show(MainActivity.Transition.NEXT, jobBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_print_practice_mode_fragment2,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the defaults stay in place: no send in onStart, jobBundle null and
        // flagEnabled false, so closing always goes through the confirmation dialog.
        if (bundle == null) {
            return;
        }

        copies = bundle.getInt("COPIES");
        printMode = bundle.getBoolean("IS_PRINT");
        // The class-typed getParcelable overloads exist from API 33; older versions use the
        // untyped calls.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settings = bundle.getParcelable("SETTING",HmpSettings.class);
            images = bundle.getParcelableArrayList("IMAGE",HmpImage.class);
        }else{
            settings =  bundle.getParcelable("SETTING");
            images =  bundle.getParcelableArrayList("IMAGE");
        }
        // Removed so that a bundle handed on from here, for example back from
        // PrintPracticeModeFragment3, no longer carries IS_PRINT and cannot start a second send.
        bundle.remove("IS_PRINT");
        jobBundle = bundle;
        flagEnabled = bundle.getBoolean("FLAG", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSendingDialog.Event event) {
        // Only FAILED is handled: a failed send returns to PrintPracticeModeFragment1 with
        // jobBundle, and other events are ignored.
        if (event == PrinterSendingDialog.Event.FAILED) {
            PrintPracticeModeFragment1.showPracticeFragment(MainActivity.Transition.BACK, jobBundle);
        }
    }
}
