/*
 * Shows a waiting screen while a print job is cancelled. onResume asks PrinterManager to cancel
 * the job. The dialog stays up until PrinterManager reports a ready status, an aborted or ended
 * job, or a lost connection. Any other PrinterManager event leaves it open.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class PrinterCancelingDialog extends BaseDialog {

    static public void show() {
        new PrinterCancelingDialog().showDialog();
    }

    private final PrinterManager printerManager = PrinterManager.getInstance();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_printer_canceling, container, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this dialog asks for the cancel again.
        printerManager.cancelJob();
    }

    @Subscribe
    public void onReceiveEvent(final PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s", event);
        // Any of these four cases closes the dialog; other events fall through.
        switch (event) {
            case STATUS_READY:
            case JOB_ABORTED:
            case JOB_ENDED:
            case CONNECTION_DISCONNECTED:
                dismiss();
                break;
        }
    }
}
