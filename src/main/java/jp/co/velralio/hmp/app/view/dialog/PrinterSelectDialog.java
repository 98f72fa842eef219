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

/**
 * Printer picker that runs in SCAN mode. It ends with Event.CONNECTED or Event.CANCEL, and on both
 * paths finish hands the stored mode back to setMode; the paired button hands it back as well.
 */
public class PrinterSelectDialog extends BaseDialog {

    private final PrinterManager printerManager = PrinterManager.getInstance();

    /**
     * Stays INITIAL if finish runs before onResume has stored the value setMode returns.
     */
    private PrinterManager.Mode mode = PrinterManager.Mode.INITIAL;

    private boolean modeSaved = false;

    /**
     * The order matters. Mode is restored first, then the event is handed to EventBus.getDefault().post, and
     * only then does the dialog close.
     */
    private void finish(Event event) {
        printerManager.setMode(mode);
        EventBus.getDefault().post(event);
        dismiss();
    }

    public static void show() {
        new PrinterSelectDialog().showDialog();
    }

    public enum Event {
        CONNECTED,
        CANCEL
    }

    // region listeners

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton() - info.");
        finish(Event.CANCEL);
    }

    @OnClick(R.id.paired_button)
    public void onClickPairedButton() {
        Timber.i("onClickPairedButton() - info.");
        // Closes without calling finish, so no Event is sent; the mode goes back as finish does it.
        printerManager.setMode(mode);
        PairedPrinterSelectDialog.show();
        dismiss();
    }

    // endregion

    // region subscribers

    @SuppressWarnings("unused")
    @Subscribe
    public void onReceiveEvent(PrinterSelectList.Event event) {
        HmpPrinter printer = event.getPrinter();
        // An event with a null printer is ignored.
        if (printer != null) {
            PrinterConnectDialog.show(printer);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onReceiveEvent(PrinterConnectDialog.Event event) {
        // Neither case closes this dialog; only PrinterConnectedDialog.Event does. After FAILED
        // this dialog stays open.
        switch (event) {
            case CONNECTED:
                PrinterConnectedDialog.show();
                break;
            case FAILED:
                PrinterFailedDialog.show();
                break;
        }
    }

    // endregion

    // region subscribers (leaf)

    @SuppressWarnings("unused")
    @Subscribe
    public void onReceiveEvent(PrinterConnectedDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        finish(Event.CONNECTED);
    }

    // endregion

    // region BaseDialog overrides

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        finish(Event.CANCEL);
    }

    @Override
    protected View createView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.dialog_printer_select, container, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value setMode returns is kept so that finish can pass it back.
        // Only the first resume keeps it; a later one would get SCAN back.
        PrinterManager.Mode previous = printerManager.setMode(PrinterManager.Mode.SCAN);
        if (!modeSaved) {
            this.mode = previous;
            modeSaved = true;
        }
        // From Android 12 (S), Bluetooth scanning needs runtime permissions. Without them the
        // dialog cancels at once, after the mode was already switched to SCAN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !BluetoothPermissionManager.hasBluetoothPermissions(getActivity())) {
            finish(Event.CANCEL);
        }
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        mPrinterList.refreshItems();
    }

    // endregion

    // region GUI elements

    @BindView(R.id.printer_list)
    PrinterSelectList mPrinterList;

    // endregion
}
