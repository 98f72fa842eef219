/*
 * Notice dialog whose OK button records that the notice was shown, then either opens the
 * long-time-use guidance or, when no guidance is pending, switches the printer to automatic mode,
 * and finally closes itself.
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

public class EndOfAppDialog extends BaseDialog {

    private final PreferenceManager preferenceManager = PreferenceManager.getInstance();
    private final PrinterManager printerManager = PrinterManager.getInstance();

    public static void show() {
        new EndOfAppDialog().showDialog();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        // The shown flag is written first and on both branches.
        preferenceManager.setEndOfAppShow(true);
        // The guidance flag is cleared right after the guidance opens, so guidance opens only
        // once; the next OK press takes the AUTO branch.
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
        return inflater.inflate(R.layout.dialog_end_of_app, container, false);
    }
}
