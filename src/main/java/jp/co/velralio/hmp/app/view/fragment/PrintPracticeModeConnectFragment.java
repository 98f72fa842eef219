/*
 * Shows the print practice screen that asks the user to connect a printer. The connect button
 * opens the printer selection dialog, and its CONNECTED event moves on to the first practice
 * screen if the printer reports no status error, passing along the arguments received here.
 * Arguments are read in onViewCreated into practiceFlag and settingsBundle, and practiceFlag
 * decides whether closing shows a guidance dialog or calls resetPendingFlags directly.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.CloseGuidanceDialog;
import jp.co.velralio.hmp.app.view.dialog.PrintPracticeSelectPrinterDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 印刷練習のプリンタ接続画面のフラグメント
 */
public class PrintPracticeModeConnectFragment extends BaseFragment {


    /**
     * Read from the FLAG argument; false when there are no arguments or no such key.
     */
    private boolean practiceFlag = false;
    /**
     * Arguments passed on unchanged to the next screen; null when the fragment was shown without
     * arguments, in which case the next screen uses its own defaults.
     */
    private Bundle settingsBundle;

    //--------------------------------------------------------------------------------------------
    // Public methods
    //--------------------------------------------------------------------------------------------

    /**
     * 印刷練習の画面設定を行う
     *
     * @param transition 画面遷移方法
     */
    public static void showConnectFragment(MainActivity.Transition transition) {

        PrintPracticeModeConnectFragment fragment = new PrintPracticeModeConnectFragment();
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * The bundle's FLAG value and the bundle itself are picked up once the view is created.
     */
    public static void showConnectFragmentWithArgs(MainActivity.Transition transition, Bundle bundle) {

        PrintPracticeModeConnectFragment fragment = new PrintPracticeModeConnectFragment();
        fragment.setArguments(bundle);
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
    public boolean onBackPressed() {

        onCloseRequested();
        return true;
    }

    @Override
    public boolean onCloseSelected() {
        // The close button is handled as a close request and reported as handled.
        onCloseRequested();
        return true;
    }

    /**
     * この画面の終了を要求する
     */
    void onCloseRequested() {
        if (!practiceFlag) {
            CloseGuidanceDialog.show(this);
        } else {
            resetPendingFlags();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_practice_mode_connect, container, false);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrintPracticeSelectPrinterDialog.Event event) {
        // Only CONNECTED acts; if showStatusError returns true the transition is skipped and the
        // user stays on this screen.
        switch (event) {
            case CONNECTED:
                if (!printerManager.showStatusError()) {
                    PrintPracticeModeFragment1.showPracticeFragment(MainActivity.Transition.NEXT, settingsBundle);
                }
                break;
            default:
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

    @OnClick(R.id.btn_connect_printer)
    public void startPractice() {
        PrintPracticeSelectPrinterDialog.show();
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.machine_connet_title);
    }

    @Override
    public boolean isLoadingRequired() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read here rather than in onCreate, so the close and connect handlers see
        // the values only after the view has been created.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            settingsBundle = bundle;
            practiceFlag = bundle.getBoolean("FLAG", false);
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
