package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.CloseGuidanceDialog;
import jp.co.velralio.hmp.app.view.dialog.ClosePrintPracticeModeDialog;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeConnectFragment;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeFragment1;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeFragment2;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeFragment3;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeFragment4;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeFragment5;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeFragment6;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeFragment7;
import jp.co.velralio.hmp.app.view.fragment.TextStartFragment;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** Print practice from the end of the first-run guidance: connect, seven steps, a test print. */
public class PrintPracticeTest extends AppTest {

    /** Accepts the licence, goes through the guidance and chooses the print practice. */
    private void startPractice() {
        tap(R.id.accept_button);
        // Four taps of next pass the guidance pages; the ink and charge checks are then tapped
        // before the print-practice button.
        for (int i = 0; i < 4; i++) {
            tap(R.id.btn_next);
        }
        tap(R.id.ink_check_layout);
        tap(R.id.charge_check_layout);
        tap(R.id.btn_print_practice);
        assertEquals(PrintPracticeModeConnectFragment.class, screen().getClass());
    }

    /**
     * Set only by onReceiveEvent; the compound OR keeps it true once a JOB_ENDED arrives, so later
     * events of other kinds cannot clear it.
     */
    private boolean jobEnded;

    @Subscribe
    public void onReceiveEvent(PrinterManager.Event event) {
        jobEnded |= event == PrinterManager.Event.JOB_ENDED;
    }

    /** The user leaves the app and opens it again. */
    private void reopen() {
        // The old activity is fully destroyed and the looper drained before a new MainActivity is
        // set up, so the app has to restore the practice state on its own.
        controller.pause().stop().destroy();
        idle();
        // Both fields are replaced, so the shared helpers act on the new activity from here on.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100);
    }

    /** Connects on the practice's connect step and prints the sample; on step two once it has ended. */
    private void connectAndPrintTheSample() throws Exception {
        tap(R.id.btn_connect_printer);
        pickPairedPrinter();
        assertEquals(PrintPracticeModeFragment1.class, screen().getClass());
        // the sample text's preview shows once it is rendered
        ViewGroup preview = screen().getView().findViewById(R.id.container);
        // Waits until the preview container holds at least one child view before tapping OK.
        PrinterStandIn.waitFor("sample preview", () -> preview.getChildCount() > 0);
        // Registered just before the print is started, so only events from this job can set
        // jobEnded.
        EventBus.getDefault().register(this);
        tap(R.id.ok_button);
        assertEquals(PrintPracticeModeFragment2.class, screen().getClass());
        // the job has ended for the app too, not only for the printer
        PrinterStandIn.waitFor("test print", () -> jobEnded && printer.pages().size() == 1);
        // the sample "Hello": one pass (320 dots high) with the text's ink
        assertEquals(320, printer.pages().get(0).height);
        // A page above this ink count cannot be blank or nearly blank.
        assertTrue(printer.pages().get(0).inkCount() > 10000);
    }

    @Test
    public void connectThenSevenStepsPrintTheSampleText() throws Exception {
        startPractice();
        connectAndPrintTheSample();
        tap(R.id.ok_button);
        assertEquals(PrintPracticeModeFragment3.class, screen().getClass());
        tap(R.id.ok_button);
        assertEquals(PrintPracticeModeFragment4.class, screen().getClass());
        // the print has ended: the page offers "next" in place of its print button
        tap(R.id.btn_next);
        assertEquals(PrintPracticeModeFragment5.class, screen().getClass());
        tap(R.id.btn_next);
        assertEquals(PrintPracticeModeFragment6.class, screen().getClass());
        tap(R.id.ok_button);
        assertEquals(PrintPracticeModeFragment7.class, screen().getClass());
        tap(R.id.start_button);
        assertEquals(TextStartFragment.class, screen().getClass());
    }

    @Test
    public void leavingAndReturningAfterTheSamplePrintDoesNotPrintItAgain() throws Exception {
        startPractice();
        connectAndPrintTheSample();
        // Unlike reopen, the activity is only stopped and restarted, not destroyed; the step and
        // the single page must both survive this.
        controller.pause().stop();
        controller.restart().start().resume();
        idle(300);
        assertEquals(PrintPracticeModeFragment2.class, screen().getClass());
        assertEquals("pages printed", 1, printer.pages().size());
    }

    @Test
    public void closingAfterTheSamplePrintEndsThePractice() throws Exception {
        startPractice();
        connectAndPrintTheSample();
        tapMenu(R.id.close_button);
        // After the sample print, closing asks through the practice's own close dialog.
        assertEquals(ClosePrintPracticeModeDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        assertEquals(TextStartFragment.class, screen().getClass());
        // The closed state must last across a full restart, not only the current activity.
        reopen();
        assertEquals(TextStartFragment.class, screen().getClass());
    }

    @Test
    public void anUnfinishedPracticeResumesOnTheNextStartUntilClosed() throws Exception {
        startPractice();
        reopen();
        assertEquals(PrintPracticeModeConnectFragment.class, screen().getClass());
        tapMenu(R.id.close_button);
        // Before any print, closing shows the guidance close dialog instead; reopening before this
        // step still landed on the connect step.
        assertEquals(CloseGuidanceDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        assertEquals(TextStartFragment.class, screen().getClass());
        reopen();
        assertEquals(TextStartFragment.class, screen().getClass());
    }
}
