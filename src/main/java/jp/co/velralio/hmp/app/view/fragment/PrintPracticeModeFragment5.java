/*
 * Shows step five of print practice, with a looping animation, while a print job runs. Printer
 * events arrive on the main thread and decide where to go next. JOB_ENDED opens step six.
 * JOB_ABORTED or JOB_CANCELED either restarts at step one or, if a close was requested, leaves
 * through resetPendingFlags. Closing goes through requestClose, or through the confirm dialog's OK
 * event, into showCancelDialog, and the closeRequested field carries that choice until the job
 * event arrives. The arguments Bundle is passed unchanged to every step this fragment opens.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.ClosePrintPracticeModeDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.widget.AnimationImage;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/****
 * Display print practice mode.
 */
public class PrintPracticeModeFragment5 extends BaseFragment {
    /**
     * images, copies and settings are read from the arguments in onViewCreated and keep these
     * defaults when the fragment has no arguments.
     */
    ArrayList<HmpImage> images = null;
    int copies = 0;
    HmpSettings settings = null;
    int pageIndex = 1;
    int pendingIndex = -1;
    AnimationImage animationView = null;
    /**
     * Taken from the "FLAG" argument. While false, a close request first asks for confirmation
     * through ClosePrintPracticeModeDialog.
     */
    private boolean practiceFlag = false;
    /**
     * The same Bundle is handed to steps one, four and six. It stays null when there are no
     * arguments, and those steps then receive null.
     */
    private Bundle transitionArgs;
    /**
     * Set once the user has chosen to close. A later abort or cancel event then leaves at once
     * instead of restarting at step one.
     */
    private boolean closeRequested = false;

    @BindView(R.id.btn_next)
    Button mNextButton;
    @BindView(R.id.cancel_button)
    Button mCancelButton;

    /**
     * The arguments are attached before the transaction is posted, so onViewCreated can read them
     * when the view is built.
     */
    public static void show(MainActivity.Transition transition, Bundle args) {
        PrintPracticeModeFragment5 fragment = new PrintPracticeModeFragment5();
        fragment.setArguments(args);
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
        // Back returns to step four with the same arguments, and returning true marks the press as
        // handled.
        PrintPracticeModeFragment4.show(MainActivity.Transition.BACK, transitionArgs);
        return true;
    }

    @Override
    public boolean onCloseSelected() {
        requestClose();
        return true;
    }

    void showCancelDialog() {
        // Once the job has completed there is nothing left to cancel, so no dialog is shown and
        // a close request leaves at once. Missing args count as not completed.
        if (transitionArgs == null || !transitionArgs.getBoolean("JOB_COMPLETED")) {
            PrinterCancelingDialog.show();
        } else if (closeRequested) {
            resetPendingFlags();
        }
    }

    public void requestClose() {
        // The else branch does the same work that an OK from the confirm dialog does in
        // onReceiveEvent(ClosePrintPracticeModeDialog.Event).
        if (!practiceFlag) {
            ClosePrintPracticeModeDialog.show();
        } else {
            closeRequested = true;
            showCancelDialog();
        }
    }

    void returnToFirstStep() {
        // Job aborted or canceled: leave if closing was requested, otherwise restart from the first step
        if (closeRequested) {
            resetPendingFlags();
        } else {
            PrintPracticeModeFragment1.showPracticeFragment(MainActivity.Transition.BACK, transitionArgs);
        }
    }

    /**
     * Called for JOB_ENDED and goes to the same place as the next button, so step six opens
     * whether the job finishes by itself or the user taps next.
     */
    void goToNextStep() {
        PrintPracticeModeFragment6.show(MainActivity.Transition.NEXT, transitionArgs);
    }

    @OnClick(R.id.btn_next)
    public void clickNextButton() {
        // The next button is only made visible when JOB_COMPLETED is true (see onViewCreated).
        PrintPracticeModeFragment6.show(MainActivity.Transition.NEXT, transitionArgs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_practice_mode_fragment5, container, false);
        ImageView animationImageView = view.findViewById(R.id.animation_image);
        // The cast assumes the layout gives this image an AnimationDrawable. Starting it here
        // makes the animation run as soon as the view exists.
        AnimationDrawable animationDrawable = (AnimationDrawable) animationImageView.getDrawable();
        animationDrawable.start();
        return view;
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton");
        showCancelDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        switch (event) {
            case JOB_ENDED:
                goToNextStep();
                break;
            case JOB_ABORTED:
            case JOB_CANCELED:
                returnToFirstStep();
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
        return getSafeString(R.string.practice_print_title);
    }

    @Override
    public boolean isLoadingRequired() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default and the buttons stay as the layout
        // declares them.
        if (args == null) {
            return;
        }

        transitionArgs = args;
        copies = args.getInt("COPIES");

        // From API 33 the typed getParcelable overload is used, and older releases fall back to
        // the untyped form. The IMAGE list below follows the same split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settings = args.getParcelable("SETTING", HmpSettings.class);
        } else {
            settings = args.getParcelable("SETTING");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            images = transitionArgs.getParcelableArrayList("IMAGE", HmpImage.class);
        } else {
            images = transitionArgs.getParcelableArrayList("IMAGE");
        }

        practiceFlag = transitionArgs.getBoolean("FLAG", false);

        // Once the job has completed there is nothing to cancel, so the cancel button is hidden
        // and next is offered instead.
        if (transitionArgs.getBoolean("JOB_COMPLETED")) {
            mNextButton.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.GONE);
        }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClosePrintPracticeModeDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        // The flag is cleared on every dialog event, so any result other than OK leaves no pending
        // close. Only OK sets it and enters the cancel flow.
        closeRequested = false;
        switch (event) {
            case OK:
                closeRequested = true;
                showCancelDialog();
                break;
        }
    }
}
