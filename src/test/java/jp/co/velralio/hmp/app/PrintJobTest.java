package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/**
 * Runs whose jobs end on a print screen. A print screen's arrow restarts its animation each time
 * it ends, for as long as the screen lives; Robolectric's running frames advance the clock, so an
 * idle of the main looper would never come to its end while the arrow runs. Frames are therefore
 * paused while a print screen is up (they run only as the clock is advanced), and views animate as
 * on a device (only while drawn), so the arrow of a screen that was left stops.
 */
public abstract class PrintJobTest extends AppTest {

    @Before
    public void animateAsADevice() {
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void animateAsRobolectric() {
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * Taps {@code id} (a print button) and waits until the print screen has handed back to a
     * {@code back} screen with new pages at the stand-in; the pages printed.
     */
    protected List<PrinterStandIn.Page> print(int id, Class<?> back) throws Exception {
        int before = printer.pages().size();
        ShadowChoreographer.setPaused(true);
        tap(id);
        long end = System.currentTimeMillis() + 20_000;
        while (!(back.isInstance(screen()) && printer.pages().size() > before)) {
            assertTrue("printed and back on " + back.getSimpleName() + " (on " + screen() + ", "
                    + dialog() + ")", System.currentTimeMillis() < end);
            idle(20);
            Thread.sleep(5);
        }
        ShadowChoreographer.setPaused(false);
        idle(300);
        List<PrinterStandIn.Page> pages = printer.pages();
        return new ArrayList<>(pages.subList(before, pages.size()));
    }
}
