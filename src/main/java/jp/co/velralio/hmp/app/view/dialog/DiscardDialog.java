/*
 * Confirmation dialog that reports the user's choice as a DiscardDialog.Event on the default
 * EventBus and then closes itself.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class DiscardDialog extends BaseDialog {

    public enum Event {
        DISCARD,
        CANCEL,
    }

    /**
     * Each call builds a new instance. BaseDialog's default priority applies, since getPriority is
     * not overridden here.
     */
    public static void show() {
        new DiscardDialog().showDialog();
    }

    /**
     * Posts DISCARD before dismiss(), so the event goes out even though the dialog is closing.
     */
    @OnClick(R.id.discard_button)
    public void onClickDialogDiscardButton() {
        EventBus.getDefault().post(Event.DISCARD);
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    public void onClickDialogCancelButton() {
        // CANCEL is posted before dismiss, in the same order as the discard path.
        EventBus.getDefault().post(Event.CANCEL);
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_discard, container, false);
    }
}
