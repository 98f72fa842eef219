/*
 * Shows step six of print practice, an animated screen whose OK button opens step seven with the
 * same arguments. Back and close both go through requestClose. When the "FLAG" argument is false,
 * requestClose shows the close confirmation, and that dialog's OK event calls resetPendingFlags.
 * Otherwise it calls resetPendingFlags at once. No printer events are handled here.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.ClosePrintPracticeModeDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/****
 * Display print practice mode.
 */
public class PrintPracticeModeFragment6 extends BaseFragment {
    /**
     * Read from the "FLAG" argument. While false, closing asks for confirmation first.
     */
    private boolean flagged = false;
    /**
     * Null when no arguments were given, in which case step seven also receives null.
     */
    private Bundle transitionArgs;

    public static void show(MainActivity.Transition transition, Bundle args) {
        PrintPracticeModeFragment6 fragment = new PrintPracticeModeFragment6();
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

    /**
     * Back does not return to step five. It asks to close, the same as the close button.
     */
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
        // This check is the same one used by step seven.
        if (!flagged) {
            ClosePrintPracticeModeDialog.show();
        } else {
            resetPendingFlags();
        }
    }

    @OnClick(R.id.ok_button)
    public void clickOkButton() {
        PrintPracticeModeFragment7.show(MainActivity.Transition.NEXT, transitionArgs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_practice_mode_fragment6, container, false);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClosePrintPracticeModeDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        // Any dialog result other than OK leaves the user on this step.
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
        return getSafeString(R.string.practice_title);
    }

    @Override
    public boolean isLoadingRequired() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The animation is started before the argument check, so it runs even when the fragment
        // has no arguments.
        ImageView animationImageView = view.findViewById(R.id.animation_image);
        AnimationDrawable animationDrawable = (AnimationDrawable) animationImageView.getDrawable();
        animationDrawable.start();

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        transitionArgs = args;

        // A missing "FLAG" defaults to false, which means closing asks for confirmation.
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
}
