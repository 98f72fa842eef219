/*
 * Tells the user a printer connection failed. The selecting dialogs show it on
 * PrinterConnectDialog's FAILED event, and since they stay open, the user can pick again after OK
 * dismisses it.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class PrinterFailedDialog extends BaseDialog {
    static public void show() {
        new PrinterFailedDialog().showDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_printer_faild, container, false);
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }
}
