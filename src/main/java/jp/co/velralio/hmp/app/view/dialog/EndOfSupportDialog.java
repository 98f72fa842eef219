/*
 * Support-ended notice whose OK button records that the notice was shown, then either opens the
 * long-time-use guidance and clears its pending flag, or sets the printer to automatic mode, and
 * finally closes itself.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;

public class EndOfSupportDialog extends BaseDialog {

    private final PreferenceManager preferenceManager = PreferenceManager.getInstance();
    private final PrinterManager printerManager = PrinterManager.getInstance();

    public static void show() {
        new EndOfSupportDialog().showDialog();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        preferenceManager.setEndOfSupportShow(true);
        // This uses the same guidance flag as the end-of-app notice. When both notices appear with
        // guidance pending, whichever is confirmed first opens the guidance, and the other then
        // switches the printer to AUTO.
        if (preferenceManager.isGuidanceNeeded()) {
            LongTimeUseGuidanceDialog.open();
            preferenceManager.setGuidanceNeeded(false);
        } else {
            printerManager.setMode(PrinterManager.Mode.AUTO);
        }
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_end_of_support, container, false);
    }
}
