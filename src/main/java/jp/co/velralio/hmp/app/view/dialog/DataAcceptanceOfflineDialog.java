/*
 * Shows an offline data acceptance warning with a single dismiss button. It reports WARNING
 * priority instead of BaseDialog's NORMAL.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * Dialog DataAcceptanceOffline warning
 */
public class DataAcceptanceOfflineDialog extends BaseDialog {

    public static void show() {
        new DataAcceptanceOfflineDialog().showDialog();
    }

    /**
     * Priority value 1, against 0 for dialogs that keep the default.
     */
    @Override
    public Priority getPriority() {
        return Priority.WARNING;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_data_acceptance_offline, container, false);
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

}
