/*
 * Shows a sending screen while an increment print job is handed to the printer. start builds the
 * instance from the images, settings, page range and copy count, and onResume submits the first
 * image through PrinterManager.incrementPrint. If the submission is accepted, a one-shot task on
 * executor opens the canceling dialog after 30 minutes. If it is refused, Event.FAILED is posted
 * and the dialog closes. The PrinterManager events JOB_STARTED, JOB_ABORTED and JOB_CANCELED close
 * the dialog, and dismiss cancels any pending timeout first. The cancel button and back press both
 * open the canceling dialog without closing this one.
 */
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

public class IncrementPrinterSendingDialog extends BaseDialog {

    @BindView(R.id.layout)
    LinearLayout mLayout;
    private final PrinterManager printerManager = PrinterManager.getInstance();
    /**
     * Holds the pending timeout future, or null when none is scheduled. dismiss and onResume both
     * clear it.
     */
    private Future timeoutTask = null;

    /**
     * FAILED is posted only when incrementPrint returns false in onResume.
     */
    public enum Event {
        FAILED
    }

    /**
     * These are set only through start(). onResume reads only the first image, so an empty list
     * throws there.
     */
    private final ArrayList<HmpImage> images;
    private final HmpSettings settings;
    private final int pageStart;
    private final int pageEnd;
    private final int copyCount;

    /**
     * The constructor is private, so instances come only from start.
     */
    private IncrementPrinterSendingDialog(ArrayList<HmpImage> images, HmpSettings settings, int pageStart, int pageEnd, int copyCount) {
        this.images = images;
        this.settings = settings;
        this.pageStart = pageStart;
        this.pageEnd = pageEnd;
        this.copyCount = copyCount;
    }

    private void showCancelingDialog() {
        PrinterCancelingDialog.show();
    }

    public static void start(ArrayList<HmpImage> images, HmpSettings settings, int pageStart, int pageEnd, int copyCount) {
        IncrementPrinterSendingDialog dialog = new IncrementPrinterSendingDialog(images, settings, pageStart, pageEnd, copyCount);
        dialog.showDialog();
    }

    @Override
    public void dismiss() {
        // cancel(true) also interrupts the task if it is already running, so a dismissed dialog
        // does not open the canceling dialog later.
        if(timeoutTask != null) {
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
        super.dismiss();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton");
        showCancelingDialog();
    }

    @Subscribe
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s", event);
        // Any other PrinterManager event is only logged and leaves the dialog open.
        switch (event) {
            case JOB_STARTED:
            case JOB_ABORTED:
            case JOB_CANCELED:
                dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The canceling dialog opens after the base back handling, in addition to whatever that
        // handling does.
        super.onBackPressed();

        Timber.i("onBackPressed");

        showCancelingDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_increment_printer_sending, container, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mLayout.setBackgroundColor(Color.WHITE);

        // A resume after a stop sends the job again (the print screen cancels it in onStop), so
        // the earlier timeout is canceled before a new one is scheduled.
        if (timeoutTask != null) {
            timeoutTask.cancel(true);
            timeoutTask = null;
        }

        // Only element 0 of images is sent, and any later elements are ignored. For example, a
        // two-image list prints just the first image.
        if (printerManager.incrementPrint(images.get(0), settings, pageStart, pageEnd, copyCount)) {
            // The task fires once, 30 minutes after submission, unless dismiss cancels it first.
            IncrementPrinterSendingDialog dialog = this;
            // Fall back to the canceling dialog if the job has not progressed in time
            timeoutTask = executor.schedule(() -> {
                dialog.showCancelingDialog();
            }, 30, TimeUnit.MINUTES);
        } else {
            // The failure is posted before dismiss, so subscribers learn of it even though the
            // dialog closes right after.
            EventBus.getDefault().post(Event.FAILED);
            dismiss();
        }

    }
}
