/*
 * Scanning printer picker for print practice. onResume puts PrinterManager into SCAN, keeps the
 * mode it replaced, and on Android 12 and above closes with CANCEL at once if Bluetooth
 * permissions are missing. A pick runs PrinterConnectDialog and then the connected or failed
 * dialog. finishWith restores the kept mode, posts Event and dismisses; it is reached from cancel,
 * from back, and from the connected dialog's event. The paired button hands over to
 * PrintPracticeSelectPairedPrinterDialog, which later posts this class's Event itself.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.BluetoothPermissionManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.widget.PrinterSelectList;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class PrintPracticeSelectPrinterDialog extends BaseDialog {
    /**
     * Posted both here and by PrintPracticeSelectPairedPrinterDialog, so subscribers can't tell
     * which dialog sent it.
     */
    public enum Event {
        CONNECTED,
        CANCEL
    }

    static public void show() {
        new PrintPracticeSelectPrinterDialog().showDialog();
    }

    @BindView(R.id.printer_list)
    PrinterSelectList mPrinterList;

    private final PrinterManager printerManager = PrinterManager.getInstance();

    /**
     * The mode replaced by the first switch to SCAN.
     */
    private PrinterManager.Mode mode = PrinterManager.Mode.INITIAL;

    private boolean modeSaved = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_printer_select, container, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Switches to SCAN while the list is shown. finishWith hands back the value kept here.
        // Only the first resume keeps it; a later one would get SCAN back.
        PrinterManager.Mode previous = printerManager.setMode(PrinterManager.Mode.SCAN);
        if (!modeSaved) {
            mode = previous;
            modeSaved = true;
        }

        // Runtime Bluetooth permissions exist only from API level S; below that, the check is
        // skipped. Because the mode is saved just above, finishWith restores it on this early exit
        // too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!BluetoothPermissionManager.hasBluetoothPermissions(getActivity())) {
                finishWith(Event.CANCEL);
            }
        }
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();

        mPrinterList.refreshItems();
    }

    @OnClick(R.id.paired_button)
    public void onClickPairedButton() {
        Timber.i("onClickPairedButton() - info.");

        // This dismisses without finishWith, so no Event is sent from here. The kept mode is
        // restored first. The paired dialog sends this class's Event values instead.
        printerManager.setMode(mode);
        PrintPracticeSelectPairedPrinterDialog.show();
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton() - info.");

        finishWith(Event.CANCEL);
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // After the base handling, the result is reported as CANCEL and the mode is restored.
        finishWith(Event.CANCEL);
    }

    @Subscribe
    public void onReceiveEvent(final PrinterSelectList.Event event) {
        HmpPrinter printer = event.getPrinter();
        // A pick without a printer opens nothing.
        if (printer != null) {
            PrinterConnectDialog.show(printer);
        }
    }

    @Subscribe
    public void onReceiveEvent(final PrinterConnectDialog.Event event) {
        // FAILED leaves this dialog open for another pick; only the connected path finishes it.
        switch (event) {
            case CONNECTED:
                PrinterConnectedDialog.show();
                break;
            case FAILED:
                PrinterFailedDialog.show();
                break;
        }
    }

    @Subscribe
    public void onReceiveEvent(final PrinterConnectedDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        finishWith(Event.CONNECTED);
    }

    private void finishWith(final Event event) {
        printerManager.setMode(mode);
        EventBus.getDefault().post(event);

        dismiss();
    }
}
