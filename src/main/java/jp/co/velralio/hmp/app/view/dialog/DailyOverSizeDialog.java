/*
 * Shows a daily oversize warning whose only button dismisses it. It keeps the default NORMAL
 * priority and adds nothing at resume beyond BaseDialog.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

/**
 * Dialog Daily oversize warning
 */
public class DailyOverSizeDialog extends BaseDialog {

    public static void show() {
        new DailyOverSizeDialog().showDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_daily_over_size, container, false);
    }

    @OnClick(R.id.ok_button)
    public void onClickDialogOkButton() {
        dismiss();
    }

    /**
     * Only defers to BaseDialog.onResume, which logs.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
