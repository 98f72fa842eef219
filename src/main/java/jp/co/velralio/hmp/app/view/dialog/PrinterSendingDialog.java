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
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Progress dialog shown while images are sent with the given settings and copyCount. It closes on
 * JOB_STARTED, JOB_ABORTED or JOB_CANCELED, or at once if printImages returns false.
 */
public class PrinterSendingDialog extends BaseDialog {

    private final ArrayList<HmpImage> imageList;
    private final HmpSettings settings;
    private final int copyCount;

    private final PrinterManager printerManager = PrinterManager.getInstance();

    /**
     * Set only after printImages succeeds. Cleared in dismiss so the 30-minute canceling prompt
     * cannot appear once the dialog is closed.
     */
    private Future timeoutFuture = null;

    private PrinterSendingDialog(ArrayList<HmpImage> imageList, HmpSettings settings, int copyCount) {
        this.imageList = imageList;
        this.settings = settings;
        this.copyCount = copyCount;
    }

    public static void show(ArrayList<HmpImage> imageList, HmpSettings settings, int copyCount) {
        new PrinterSendingDialog(imageList, settings, copyCount).showDialog();
    }

    public enum Event {
        FAILED
    }

    // region overrides

    @Override
    public void dismiss() {
        if (timeoutFuture != null) {
            // true also interrupts the scheduled task if it is already running.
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
        // Back does the same as the cancel button and opens the canceling dialog.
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
        // A resume after a stop sends the images again (the print screen cancels the job in
        // onStop), so the earlier timeout is canceled before a new one is scheduled.
        if (timeoutFuture != null) {
            timeoutFuture.cancel(true);
            timeoutFuture = null;
        }
        // imageList, settings and copyCount go to printImages exactly as received; none of them is
        // checked here.
        boolean result = printerManager.printImages(imageList, settings, copyCount);
        if (result) {
            // Offer canceling if the job has not started after 30 minutes.
            timeoutFuture = executor.schedule(() -> {
                PrinterSendingDialog.this.showCancelingDialog();
            }, 30L, TimeUnit.MINUTES);
        } else {
            // On failure no timeout is scheduled. Event.FAILED is handed to EventBus.getDefault().post before
            // dismiss.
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
