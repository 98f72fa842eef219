/*
 * Checks for printer firmware, then downloads and installs it by chaining dialogs through EventBus
 * events. On start the update check dialog opens. Its result loads updateData, the connected
 * printer is fetched, and update() is called. The download button leads through download
 * confirmation, downloading (skipped if already downloaded), install confirmation, a battery check
 * gated by awaitingBatteryStatus, sending, installing and a success dialog that leaves the screen.
 * Check or download failures end at the disconnect dialog, which also leaves the screen.
 * updateData and printer are shared by the handlers and stay null until the check and the printer
 * lookup succeed.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.firmware.FirmwareUpdateManager;
import jp.co.velralio.hmp.app.model.firmware.UpdateData;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.FirmwareBatteryConfirmDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareDownloadConfirmDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareDownloadDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareInstallConfirmDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareInstallDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareSendDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareUpdateCheckDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareUpdateFailedDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareUpdateSuccessDialog;
import jp.co.velralio.hmp.app.view.dialog.InternetDisconnectDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.sdk.printer.HmpCommand;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FirmwareUpdateFragment extends BaseFragment {

    static public void show(MainActivity.Transition t) {
        MainActivity.TransactionEvent.post(t, new FirmwareUpdateFragment());
    }

    // Data --------------------------------------------------------------------------------------------------------------------------------------

    final FirmwareUpdateManager updateManager = FirmwareUpdateManager.getInstance();
    /**
     * Null until a check event yields data from loadJson; a later check that does not succeed
     * keeps the earlier value.
     */
    private UpdateData updateData = null;
    /**
     * Taken from PrinterManager once connected; isUpdateAvailable and the install step both depend
     * on it being set.
     */
    private HmpPrinter printer = null;
    /**
     * Set when a device status query starts for installing, so that only the next BATTERY_STATUS
     * event chooses between the send dialog and the battery warning.
     */
    private boolean awaitingBatteryStatus = false;

    // Widget ------------------------------------------------------------------------------------------------------------------------------------

    @BindView(R.id.latest) FrameLayout mLatest;
    @BindView(R.id.latest_version_text) TextView mLatestVersion;
    @BindView(R.id.latest_detail) TextView mLatestDetail;
    @BindView(R.id.current) FrameLayout mCurrent;
    @BindView(R.id.current_version_text) TextView mCurrentVersion;
    @BindView(R.id.current_detail) TextView mCurrentDetail;
    @BindView(R.id.download_button) Button mDownloadButton;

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
        return getSafeString(R.string.menu_firmware_update);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    /**
     * Without a printer, the current version shows the unknown string. When an update exists, the
     * latest version, its change lines and the download button appear. Otherwise they are hidden
     * and the up-to-date message shows.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();

        // Printer装置装着のfirmwareVerを表示 ---------------
        HmpPrinter printer = printerManager.getPrinter();
        // Read from printerManager directly, while isUpdateAvailable below uses the printer field
        // filled by the event handlers.
        String firmwareVer;
        // 装着情報取得不明時
        if(printer == null) {
            firmwareVer = getResources().getString(R.string.firmware_update_unknown);
        } else {
            // 装着情報よりFirmwareVerを取得する
            firmwareVer = printer.getFirmwareVersion();
        }

        if(isUpdateAvailable()) {
            mLatest.setVisibility(View.VISIBLE);
            mLatestDetail.setVisibility(View.VISIBLE);
            mDownloadButton.setVisibility(View.VISIBLE);

            mLatestVersion.setText(updateData.getVersion());

            // Each change line gets a trailing newline, so lines "A" and "B" give "A\nB\n"; a null
            // list leaves the detail empty.
            StringBuilder detail = new StringBuilder();
            if (updateData.getLocalizedChanges() != null) {
                for (String line : updateData.getLocalizedChanges()) {
                    detail.append(line).append("\n");
                }
            }
            mLatestDetail.setText(detail.toString());

            // Printer装置装着のfirmwareVerを表示
            mCurrentVersion.setText(firmwareVer);
            // Cleared so the up-to-date message from an earlier refresh does not remain under the
            // current version.
            mCurrentDetail.setText("");
        } else {
            mLatest.setVisibility(View.GONE);
            mLatestDetail.setVisibility(View.GONE);
            mDownloadButton.setVisibility(View.GONE);

            // Printer装置装着のfirmwareVerを表示 --------------
            mCurrentVersion.setText(firmwareVer);
            mCurrentDetail.setText(getResources().getString(R.string.message_update_latest_detail));
        }
    }

    /**
     * True only when updateData and printer are both present and the offered version is non-empty
     * and differs from the printer's. For example, "2.0" against "1.5" gives true, "2.0" against
     * "2.0" gives false, and "" gives false. A null current version counts as different from
     * "2.0", so the result is true.
     */
    boolean isUpdateAvailable() {
        if (updateData == null || printer == null) {
            return false;
        }

        String version = updateData.getVersion();
        String current = printer.getFirmwareVersion();

        return !TextUtils.isEmpty(version) && !TextUtils.equals(version, current);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firmware_update, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Keep screen ON
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs on every onStart, so coming back to this screen repeats the update check and the
        // event chain below.
        FirmwareUpdateCheckDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Allow the screen to turn off again
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Without a connection the user is sent to printer selection first; otherwise the download
     * confirmation opens.
     */
    @OnClick(R.id.download_button)
    public void onClickDownloadButton() {
        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
            return;
        }

        // When the printer is printing and not in recovery mode, the click does nothing.
        if (printerManager.isRecoveryMode()) {
            FirmwareDownloadConfirmDialog.show();
        } else if (!printerManager.isPrinting()) {
            FirmwareDownloadConfirmDialog.show();
        }
    }

    /**
     * On SUCCESS the update data is reloaded; on any other result, data from an earlier check is
     * reused. Missing data shows the disconnect dialog. A missing connection shows printer
     * selection. A connection without a printer object leaves the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FirmwareUpdateCheckDialog.Event e) {
        if(e == FirmwareUpdateCheckDialog.Event.SUCCESS) {
            updateData = updateManager.loadJson();
        }

        if (updateData == null) {
            Timber.w("onReceiveEvent() - warning : failed firmware update check.");
            InternetDisconnectDialog.show();
            return;
        }
        // printer無接続時はPrinterSelectDialogを表示して接続を促す
        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
            return;
        }

        printer = printerManager.getPrinter();
        if (printer == null) {
            Timber.e("onReceiveEvent() - error : failed get printer.");
            goBack();
            return;
        }

        update();
    }

    /**
     * Leaves the screen whether the disconnect dialog followed a failed check or a failed
     * download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(InternetDisconnectDialog.Event e) {
        goBack();
    }

    /**
     * Having no threadMode, this handler runs on the posting thread. The printer field is replaced
     * only on CONNECTED, so for other events an earlier printer is kept; with none, the screen is
     * left.
     */
    @Subscribe
    public void onReceiveEvent(PrinterSelectDialog.Event e) {
        if (e == PrinterSelectDialog.Event.CONNECTED) {
            printer = printerManager.getPrinter();
        }

        if (printer == null) {
            Timber.e("onReceiveEvent() - error : failed get printer.");
            goBack();
            return;
        }

        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event e) {
        // Acts only on BATTERY_STATUS while a status query for installing is pending.
        if (e == PrinterManager.Event.BATTERY_STATUS && awaitingBatteryStatus) {
            String batteryLevel = printer.getBatteryLevel();
            // Warns when the level is "?" or below 50 and the printer is not charging; otherwise
            // it sends directly. For example, "30" while not charging warns, "30" while charging
            // sends, and "80" sends.
            if ((batteryLevel.equals("?") || Integer.valueOf(batteryLevel) < 50) &&
                    !printerManager.getPrinter().getChargeState().equals(HmpCommand.ChargeState.CHARGING)) {
                FirmwareBatteryConfirmDialog.show();
            } else {
                FirmwareSendDialog.show();
            }
            // Cleared after one status, so further BATTERY_STATUS events are ignored until the
            // next install confirmation.
            awaitingBatteryStatus = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FirmwareDownloadConfirmDialog.Event e) {
        // Firmware that is already downloaded goes straight to install confirmation; otherwise it
        // is downloaded first.
        if (updateManager.isFirmwareDownloaded()) {
            FirmwareInstallConfirmDialog.show();
        } else {
            FirmwareDownloadDialog.show();
        }
    }

    /**
     * Starts a device status query and sets awaitingBatteryStatus so its BATTERY_STATUS event
     * picks the next dialog; without a printer the screen is left instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FirmwareInstallConfirmDialog.Event e) {
        if (printer == null) {
            Timber.e("onReceiveEvent() - error : failed get printer.");
            goBack();
            return;
        }
        printer.startConfirmDeviceStatus();
        awaitingBatteryStatus = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FirmwareDownloadDialog.Event e) {
        // A successful download moves on to install confirmation, and a failure is shown with the
        // disconnect dialog, which then leaves the screen.
        switch (e) {
            case SUCCESS:
                FirmwareInstallConfirmDialog.show();
                break;
            case FAILED:
                Timber.w("onReceiveEvent() - warning : firmware download is failed.");
                InternetDisconnectDialog.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FirmwareSendDialog.Event e) {
        // A successful send opens the install dialog; a failed send shows the update-failed
        // dialog, for which this class has no handler.
        switch (e) {
            case SUCCESS:
                FirmwareInstallDialog.show();
                break;
            case FAILED:
                Timber.w("onReceiveEvent() - warning : data send is failed.");
                FirmwareUpdateFailedDialog.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FirmwareInstallDialog.Event e) {
        // Only SUCCESS leads on, to the success dialog; any other value changes nothing here.
        switch (e) {
            case SUCCESS:
                FirmwareUpdateSuccessDialog.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FirmwareUpdateSuccessDialog.Event e) {
        goBack();
    }
}
