package jp.co.velralio.hmp.app.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.sdk.printer.HmpJobData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Progress dialog shown while a list of jobs is sent. It closes on JOB_STARTED, JOB_ABORTED or
 * JOB_CANCELED, or at once if printJobs returns false.
 */
public class PrinterMultiJobSendingDialog extends BaseDialog {

    private final ArrayList<HmpJobData> jobDataList;
    private final int jobIndex;

    private final PrinterManager printerManager = PrinterManager.getInstance();

    /**
     * Set only after printJobs succeeds. Cleared in dismiss so the 30-minute canceling prompt
     * cannot fire after the dialog is gone.
     */
    private Future timeoutFuture = null;

    private PrinterMultiJobSendingDialog(ArrayList<HmpJobData> jobDataList, int jobIndex) {
        this.jobDataList = jobDataList;
        this.jobIndex = jobIndex;
    }

    public static void show(ArrayList<HmpJobData> jobDataList, int jobIndex) {
        new PrinterMultiJobSendingDialog(jobDataList, jobIndex).showDialog();
    }

    public enum Event {
        FAILED
    }

    // region overrides

    @Override
    public void dismiss() {
        if (timeoutFuture != null) {
            // true also interrupts the task if it has already started running.
            timeoutFuture.cancel(true);
            timeoutFuture = null;
        }
        super.dismiss();
    }

    // endregion

    // region listeners

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton");
        showCancelingDialog();
    }

    // endregion

    // region subscribers

    @SuppressWarnings("unused")
    @Subscribe
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s", event);
        // Any other PrinterManager event is ignored and the dialog stays open.
        switch (event) {
            case JOB_STARTED:
            case JOB_ABORTED:
            case JOB_CANCELED:
                dismiss();
                break;
        }
    }

    // endregion

    // region internal methods

    private void showCancelingDialog() {
        PrinterCancelingDialog.show();
    }

    // endregion

    // region BaseDialog overrides

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button and opens the canceling dialog.
        super.onBackPressed();
        Timber.i("onBackPressed");
        showCancelingDialog();
    }

    @Override
    protected View createView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.dialog_printer_sending, container, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLayout.setBackgroundColor(Color.WHITE);
        // A resume after a stop sends the jobs again, so the earlier timeout is canceled first.
        if (timeoutFuture != null) {
            timeoutFuture.cancel(true);
            timeoutFuture = null;
        }
        // jobDataList and jobIndex go to printJobs exactly as they were passed in; this class
        // checks neither of them.
        boolean result = printerManager.printJobs(jobDataList, jobIndex);
        if (result) {
            // Offer canceling if the job has not started after 30 minutes.
            timeoutFuture = executor.schedule(() -> {
                PrinterMultiJobSendingDialog.this.showCancelingDialog();
            }, 30L, TimeUnit.MINUTES);
        } else {
            // On failure no timeout is scheduled. Event.FAILED is handed to EventBus.getDefault().post before
            // dismiss runs.
            EventBus.getDefault().post(Event.FAILED);
            dismiss();
        }
    }

    // endregion

    // region GUI variables

    @BindView(R.id.layout)
    LinearLayout mLayout;

    // endregion
}
