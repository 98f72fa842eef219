/*
 * Lets the user change the number part of the connected printer's Bluetooth name. On start it
 * shows the full name and puts its digits, padded to three places, into the edit field. A save
 * comes from the save request or from a printer connecting through PrinterSelectDialog. It checks
 * the input, sends the name's non-digit part plus the new three-digit number to the printer, and
 * returns to Bluetooth settings. Back with changes asks through DiscardDialog, and confirming the
 * discard also returns.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.InputErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.BluetoothNameEdit;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 *Bluetooth名称設定クラス
 */
public class BluetoothNameSettingFragment extends BaseFragment {

    /**
     * Full printer name captured in onStart; saveName strips its digits to get the prefix of the
     * new name.
     */
    String deviceName;

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        confirmExit();
        return true;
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
        return getSafeString(R.string.setting_bluetooth_name_setting);
    }

    @Override
    public boolean onSaveRequested() {
        saveName();
        return true;
    }

    @Subscribe
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        switch (event) {
            case CONNECTED:
                saveName();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        switch (event) {
            case DISCARD:
                openBluetoothSettings();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BluetoothNameEdit.Event event) {
        switch (event) {
            // OVER from the name editor shows the input error dialog.
            case OVER:
                Timber.w("onReceiveEvent() - warning : data is not validate.");
                InputErrorDialog.show();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        HmpPrinter printer = printerManager.getPrinter();
        // With no printer, deviceName, the device text and the edit field are left unset.
        if (null == printer) {
            Timber.w("onStart() - warning : printer is null.");
            return;
        }
        deviceName = printer.getName();
        // Keeps only the digits and pads them to three places, e.g. "PRN12" gives "12", then
        // "012". A name with no digits, or with too many, gives an empty name.
        String userName = deviceName.replaceAll("[^0-9]", "");
        try {
            userName = String.format(Locale.US, "%03d", Integer.valueOf(userName));
        } catch (NumberFormatException e) {
            Timber.w("onStart() - warning : device name has no valid number.");
            userName = "";
        }

        mDeviceText.setText(deviceName);
        mNameEdit.set(userName);
    }

    void openBluetoothSettings() {
        BluetoothSettingFragment.open(MainActivity.Transition.BACK);
    }

    void confirmExit() {
        // Asks for confirmation only when the edit has changed. DiscardDialog's DISCARD event then
        // leads back to settings.
        if (mNameEdit.isChanged()) {
            DiscardDialog.show();
        } else {
            openBluetoothSettings();
        }
    }

    void saveName() {
        String name = mNameEdit.get();
        // Empty input gives nothing to save, so the error dialog is shown.
        if (name.equals("")) {
            Timber.w("save() - warning : data is not validate.");
            InputErrorDialog.show();
            return;
        }

        int userNumber = Integer.valueOf(name);
        // The new number must fit in three digits, from 0 to 999.
        if (userNumber < 0 || userNumber > 999) {
            Timber.w("save() - warning : data is not validate.");
            InputErrorDialog.show();
        } else {
            // When no printer is connected, the save waits for the selection dialog, whose
            // CONNECTED event calls saveName again.
            if (!printerManager.isConnected()) {
                PrinterSelectDialog.show();
                return;
            }

            // While the printer is printing the save is dropped silently.
            if (printerManager.isPrinting()) {
                return;
            }

            // Worked example: for device name PRN45 and input 7, this gives 007, the prefix is
            // PRN, and the printer is renamed PRN007.
            name = String.format(Locale.US, "%03d", Integer.valueOf(userNumber));
            String userName = deviceName.replaceAll("[0-9]", "");
            printerManager.getPrinter().changeName(userName + name);
            // Returns to settings as soon as the rename has been requested.
            openBluetoothSettings();
        }
    }

    public static void show(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new BluetoothNameSettingFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bluetooth_name_setting, container, false);
    }

    @BindView(R.id.device_text)
    TextView mDeviceText;

    @BindView(R.id.name_edit)
    BluetoothNameEdit mNameEdit;
}
