/*
 * Bonded-printer picker for the print practice flow, opened from
 * PrintPracticeSelectPrinterDialog's paired button. onResume sets PrinterManager to INITIAL and
 * keeps the replaced mode. onUpdate refreshes the list and the help text, and a pick runs
 * PrinterConnectDialog, then the connected or failed dialog. finishWith posts
 * PrintPracticeSelectPrinterDialog.Event rather than a type of its own. Subscribers waiting on the
 * scanning dialog therefore get their CONNECTED or CANCEL from here, after that dialog is gone.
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

public class PrintPracticeSelectPairedPrinterDialog extends BaseDialog {

    static public void show() {
        new PrintPracticeSelectPairedPrinterDialog().showDialog();
    }

    @BindView(R.id.paired_printer_list)
    PairedPrinterSelectList mPrinterList;

    @BindView(R.id.text_help)
    TextView mHelpText;

    private final PrinterManager printerManager = PrinterManager.getInstance();

    /**
     * Mode in force before the first onResume, which finishWith puts back. When this dialog is
     * opened from the paired button, it is the mode the scanning dialog restored just before.
     */
    private PrinterManager.Mode mode = PrinterManager.Mode.INITIAL;

    /**
     * Keeps later resumes from replacing mode with the INITIAL this dialog set.
     */
    private boolean modeSaved = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_paired_printer_select, container, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume keeps it; a later one, after Bluetooth settings, would get
        // INITIAL back.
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
        // Null and empty are treated the same, and both show the help text.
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
        // Coming back from settings resumes this dialog again, and modeSaved keeps the first mode.
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton() - info.");

        // Uses the scanning dialog's event type, because this class defines none of its own.
        finishWith(PrintPracticeSelectPrinterDialog.Event.CANCEL);
    }

    @Subscribe
    public void onReceiveEvent(final PairedPrinterSelectList.Event event) {
        HmpPrinter printer = event.getPrinter();
        // A pick without a printer is ignored.
        if (printer != null) {
            PrinterConnectDialog.show(printer);
        }
    }

    @Subscribe
    public void onReceiveEvent(final PrinterConnectDialog.Event event) {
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

        finishWith(PrintPracticeSelectPrinterDialog.Event.CONNECTED);
    }

    private void finishWith(final PrintPracticeSelectPrinterDialog.Event event) {
        // The mode is restored before posting, so subscribers see the earlier mode.
        printerManager.setMode(mode);
        EventBus.getDefault().post(event);

        dismiss();
    }
}
