/*
 * Asks whether to close print practice mode, posts the chosen Event to the default EventBus, and
 * dismisses itself. Subscribers receive CANCEL or OK. The dialog keeps no state of its own.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog Close PrintPracticeMode
 */
public class ClosePrintPracticeModeDialog extends BaseDialog {

    /**
     * Event for closing print practice mode
     */
    public enum Event {
        CANCEL,
        OK,
    }

    public static void show() {
        new ClosePrintPracticeModeDialog().showDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_close_print_practice_mode, container, false);
    }

    @OnClick(R.id.cancel_button)
    public void onClickDialogCancelButton() {
        // The event goes out before dismiss, so subscribers run while the dialog is still
        // registered with DialogManager.
        EventBus.getDefault().post(Event.CANCEL);
        dismiss();
    }

    @OnClick(R.id.ok_button)
    public void onClickDialogOKButton() {
        EventBus.getDefault().post(Event.OK);
        dismiss();
    }

}
