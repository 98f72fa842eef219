package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the user to confirm cancelling a job. The ok button posts Event.OK and the cancel button
 * posts Event.CANCEL on the default EventBus, and both then close the dialog.
 */
public class JobCancelDialog extends BaseDialog {

    public enum Event {
        OK, CANCEL
    }

    /**
     * The package-private constructor leaves show as the only entry point outside this package.
     */
    JobCancelDialog() {}

    /**
     * The shown instance is returned, so the caller can keep a handle to it.
     */
    public static JobCancelDialog show() {
        JobCancelDialog dialog = new JobCancelDialog();
        dialog.showDialog();
        return dialog;
    }

    @OnClick(R.id.ok_button)
    public void onClickDeleteButton() {

        EventBus.getDefault().post(Event.OK);
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {

        EventBus.getDefault().post(Event.CANCEL);
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cancel_job, container, false);
    }
}
