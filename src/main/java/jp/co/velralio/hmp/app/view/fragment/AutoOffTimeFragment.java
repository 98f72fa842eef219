/*
 * Lets the user pick the printer's auto-off time from a list, loading the current value in onStart
 * and writing the chosen one on save. The printer holds twice the list entry's getAutoOff() value:
 * onStart halves what it reads to find a matching entry, and applyAutoOffTime doubles the entry
 * before sending it. Back compares the list with the value loaded at start and asks through
 * DiscardDialog before leaving. Its DISCARD event returns to DeviceSettingFragment. Saving without
 * a connection shows PrinterSelectDialog, and that dialog's CONNECTED event runs the save again.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.AutoOffTimeList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 時間指定
 */
public class AutoOffTimeFragment extends BaseFragment {

    /**
     * Filled by AutoOffTimeFragment_ViewBinding and set back to null when the binding is unbound.
     */
    @BindView(R.id.list)
    AutoOffTimeList mList;

    /**
     * Set from the printer in onStart(). It stays at MINUTES_3 when there is no printer or the value
     * read matches no list entry. confirmDiscard() compares against it.
     */
    AutoOffTimeList.AutoOffTime selectedAutoOffTime = AutoOffTimeList.AutoOffTime.MINUTES_3;

    /**
     * No arguments are needed, because all state comes from the printer in onStart.
     */
    public static void open(MainActivity.Transition transition) {
        AutoOffTimeFragment fragment = new AutoOffTimeFragment();
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        confirmDiscard();
        // Returning true consumes the back press, so leaving the screen happens only through
        // confirmDiscard.
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        applyAutoOffTime();
        return true;
    }

    void returnToSettings() {
        DeviceSettingFragment.open(MainActivity.Transition.BACK);
    }

    void confirmDiscard() {
        // Enum constants are singletons, so != compares the entries correctly.
        if (mList.getAutoOffTime() != selectedAutoOffTime) {
            DiscardDialog.show();
        } else {
            returnToSettings();
        }
    }

    void applyAutoOffTime() {
        AutoOffTimeList.AutoOffTime autoOffTime = mList.getAutoOffTime();
        // Without a connection nothing is written. The PrinterSelectDialog CONNECTED handler calls
        // this method again.
        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
            return;
        }
        // When showStatusError returns true, the save is dropped and the screen stays open.
        if (printerManager.showStatusError()) {
            return;
        }
        // Example: an entry whose getAutoOff() is 3 is sent as 6, and onStart later reads 6 back
        // as 3.
        printerManager.setAutoOff(autoOffTime.getAutoOff() * 2);
        DeviceSettingFragment.open(MainActivity.Transition.BACK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_off_time, container, false);
    }

    /**
     * Delivered on the main thread because the handler navigates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        switch (event) {
            case DISCARD:
                returnToSettings();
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
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.setting_auto_off_time);
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no printer, the list is not set here.
        if (printerManager.getPrinter() == null) {
            return;
        }

        // The result is truncated to an int, so an odd stored value such as 7 becomes 3 and
        // matches the entry for 3.
        int autoOffTime = (int) (printerManager.getAutoOff() * 0.5);

        // When no branch matches, selectedAutoOffTime keeps its earlier value.
        if (autoOffTime == AutoOffTimeList.AutoOffTime.NEVER.getAutoOff()) {
            selectedAutoOffTime = AutoOffTimeList.AutoOffTime.NEVER;
        } else if (autoOffTime == AutoOffTimeList.AutoOffTime.MINUTES_3.getAutoOff()) {
            selectedAutoOffTime = AutoOffTimeList.AutoOffTime.MINUTES_3;
        } else if (autoOffTime == AutoOffTimeList.AutoOffTime.MINUTES_5.getAutoOff()) {
            selectedAutoOffTime = AutoOffTimeList.AutoOffTime.MINUTES_5;
        } else if (autoOffTime == AutoOffTimeList.AutoOffTime.MINUTES_10.getAutoOff()) {
            selectedAutoOffTime = AutoOffTimeList.AutoOffTime.MINUTES_10;
        }

        // Both the list and selectedAutoOffTime now hold the same entry, so confirmDiscard sees no
        // change until the user picks another one.
        mList.setAutoOffTime(selectedAutoOffTime);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * No threadMode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        if (event == PrinterSelectDialog.Event.CONNECTED) {
            applyAutoOffTime();
        }
    }
}
