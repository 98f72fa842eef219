/*
 * Connects to one chosen printer while showing progress. onResume switches PrinterManager to
 * INITIAL, keeps the previous mode and starts connectPrinter. A CONNECTION_CONNECTED or
 * CONNECTION_FAILED event from PrinterManager dismisses the dialog and then posts CONNECTED or
 * FAILED. dismiss is overridden so the kept mode is put back before the result reaches the
 * selecting dialogs.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrinterConnectDialog extends BaseDialog {
    public enum Event {
        CONNECTED,
        FAILED;

        /**
         * Posts on the default EventBus. The selecting dialogs answer CONNECTED with
         * PrinterConnectedDialog and FAILED with PrinterFailedDialog.
         */
        static void post(final Event event) {
            EventBus.getDefault().post(event);
        }
    }

    static public void show(final HmpPrinter printer) {
        new PrinterConnectDialog(printer).showDialog();
    }

    private final PrinterManager printerManager = PrinterManager.getInstance();
    /**
     * Mode that setMode returned in onResume, which dismiss puts back.
     */
    private PrinterManager.Mode mode = PrinterManager.Mode.INITIAL;
    private final HmpPrinter printer;

    /**
     * Private, so instances come only from show, which supplies the printer.
     */
    private PrinterConnectDialog(final HmpPrinter printer) {
        this.printer = printer;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_printer_connect, container, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mode = printerManager.setMode(PrinterManager.Mode.INITIAL);
        printerManager.connectPrinter(printer);
    }

    @Override
    public void dismiss() {
        // Restored before super.dismiss, whichever path calls this method.
        printerManager.setMode(mode);

        super.dismiss();
    }

    @Subscribe
    public void onReceiveEvent(final PrinterManager.Event event) {
        // Other events are ignored, so the dialog stays up until one of these two arrives.
        switch (event) {
            case CONNECTION_CONNECTED:
                onConnected();
                break;
            case CONNECTION_FAILED:
                onFailed();
                break;
        }
    }

    private void onConnected() {
        // Dismiss comes first so the mode is already restored when subscribers react to CONNECTED.
        dismiss();
        Event.post(Event.CONNECTED);
    }

    private void onFailed() {
        dismiss();
        Event.post(Event.FAILED);
    }

}
