/*
 * Lets the user pick a printer already bonded over Bluetooth and runs the connection steps that
 * follow. onResume switches PrinterManager to INITIAL and keeps the mode it replaced. onUpdate
 * refreshes the list and shows the help text only when there is no bonded printer. A pick opens
 * PrinterConnectDialog; its CONNECTED or FAILED event opens PrinterConnectedDialog or
 * PrinterFailedDialog. When the connected dialog's event arrives, or the cancel button is pressed,
 * finishWith puts the kept mode back, posts this class's Event and dismisses.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.widget.PairedPrinterSelectList;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class PairedPrinterSelectDialog extends BaseDialog {
    /**
     * Result posted on the default EventBus by finishWith. CONNECTED is sent once
     * PrinterConnectedDialog has closed, and CANCEL comes from the cancel button.
     */
    public enum Event {
        CONNECTED,
        CANCEL
    }

    static public void show() {
        new PairedPrinterSelectDialog().showDialog();
    }

    @BindView(R.id.paired_printer_list)
    PairedPrinterSelectList mPrinterList;

    @BindView(R.id.text_help)
    TextView mHelpText;

    private final PrinterManager printerManager = PrinterManager.getInstance();

    /**
     * Holds what setMode returned in the first onResume so that finishWith can hand it back to
     * setMode on the way out.
     */
    private PrinterManager.Mode mode = PrinterManager.Mode.INITIAL;

    /**
     * Set on the first onResume so that later resumes can't replace mode with the INITIAL this
     * dialog set itself.
     */
    private boolean modeSaved = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_paired_printer_select, container, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including the return from Bluetooth settings, but mode is
        // only kept from the first time.
        PrinterManager.Mode previous = printerManager.setMode(PrinterManager.Mode.INITIAL);
        if (!modeSaved) {
            mode = previous;
            modeSaved = true;
        }
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();

        mPrinterList.updateItems();
        // A null list counts as empty, so the help text shows both when there are no bonded
        // printers and when the list is null.
        if (printerManager.getBondedPrinters() != null && printerManager.getBondedPrinters().size() > 0) {
            mHelpText.setVisibility(View.GONE);
        } else {
            mHelpText.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.setting_button)
    public void onClickSettingButton() {
        Timber.i("onClickSettingButton() - info.");

        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // The dialog stays open, and coming back from settings runs onResume again, which is why
        // modeSaved guards mode.
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton() - info.");

        finishWith(Event.CANCEL);
    }

    @Subscribe
    public void onReceiveEvent(final PairedPrinterSelectList.Event event) {
        HmpPrinter printer = event.getPrinter();
        // An event without a printer is ignored and nothing opens.
        if (printer != null) {
            PrinterConnectDialog.show(printer);
        }
    }

    @Subscribe
    public void onReceiveEvent(final PrinterConnectDialog.Event event) {
        // Only CONNECTED and FAILED lead anywhere; there is no default branch.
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
        // The mode is restored before posting, so subscribers to Event see the mode that was in
        // force before this dialog opened.
        printerManager.setMode(mode);
        EventBus.getDefault().post(event);

        dismiss();
    }
}
