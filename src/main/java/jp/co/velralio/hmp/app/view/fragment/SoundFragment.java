/*
 * A settings screen for the printer buzzer. onStart reads the buzzer state from the printer
 * manager into a switch and keeps it as a baseline. Back asks about discarding only when the
 * switch differs from that baseline. Saving writes the switch to the printer and returns to device
 * settings, but needs a connected printer with no status error. When no printer is connected, a
 * selection dialog opens and its CONNECTED event retries the save. Results from the discard dialog
 * and the selection dialog arrive as event bus events.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import butterknife.BindView;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SoundFragment extends BaseFragment {
    @BindView(R.id.sound_switch)
    Switch mSwitch;

    /**
     * Holds the buzzer state read at start; comparing it with the switch tells whether the user
     * changed anything.
     */
    boolean originalChecked;

    final PrinterManager printerManager2;

    public SoundFragment() {
        this.printerManager2 = PrinterManager.getInstance();
    }

    public static void open(
            MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new SoundFragment());
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The back key is always consumed, and this screen decides where to go.
        confirmDiscard();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        applySoundSetting();
        return true;
    }

    void goToDeviceSettings() {
        DeviceSettingFragment.open(MainActivity.Transition.BACK);
    }

    void confirmDiscard() {
        // For example, with a baseline of on and the switch turned off, the discard dialog
        // appears; with the switch unchanged, the screen leaves at once.
        if (mSwitch.isChecked() != originalChecked) {
            DiscardDialog.show();
        } else {
            goToDeviceSettings();
        }
    }

    void applySoundSetting() {
        // Read before the checks; a retry after a connection calls this method again and reads the
        // switch anew.
        boolean isOn = mSwitch.isChecked();

        // When not connected, the selection dialog opens and the save stops here; its CONNECTED
        // event calls this method again.
        if (!printerManager2.isConnected()) {
            PrinterSelectDialog.show();
            return;
        }

        // A true result from showStatusError stops the save and leaves this screen open.
        if (printerManager2.showStatusError()) {
            return;
        }

        // The buzzer is written first, and only then does the screen return to device settings.
        printerManager2.setBuzzer(isOn);
        DeviceSettingFragment.open(MainActivity.Transition.BACK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sound, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event e) {
        // Only DISCARD leaves; any other result keeps the user here with the switch as it is.
        if (e == DiscardDialog.Event.DISCARD) {
            goToDeviceSettings();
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
        return getSafeString(R.string.setting_sound);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a printer, neither the baseline nor the switch is updated, so both keep their
        // earlier values, which are false on a first start.
        if (printerManager2.getPrinter() == null) {
            Timber.w("onStart() - warning : printer is null.");
            return;
        }

        // Both come from the same read, so the screen starts with no change to discard.
        originalChecked = printerManager2.isBuzzerOn();
        mSwitch.setChecked(originalChecked);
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
     * With no thread mode given, EventBus delivers this on the posting thread, unlike the discard
     * handler, which runs on the main thread.
     */
    @Subscribe
    public void onReceiveEvent(PrinterSelectDialog.Event e) {
        if (e == PrinterSelectDialog.Event.CONNECTED) {
            applySoundSetting();
        }
    }
}
