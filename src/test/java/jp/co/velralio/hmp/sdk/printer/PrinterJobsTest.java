/*
 * Drives HmpAdapter and HmpPrinter against a PrinterStandIn attached in a temporary folder:
 * discovering, connecting, reading status, printing, cancelling, changing settings and sending
 * firmware. Every printer event passes through one listener into the events list, and onPass lets
 * a test act on each PRINTED_PASS, as the increment tests do to send the next number. Tests block
 * on conditions through PrinterStandIn.waitFor, then check the event order, the command log the
 * device kept and the pages it received, turned back into square indexes by squares(). The @After
 * method closes any printer still held in the field; tests that close it themselves set the field
 * to null to skip that.
 */
package jp.co.velralio.hmp.sdk.printer;

import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.CONNECTION_CONNECTED;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.CONNECTION_DISCONNECTED;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.CONNECTION_FAILED;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.INFORMATION_CHANGED;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.JOB_ABORTED;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.JOB_CANCELED;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.JOB_ENDED;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.JOB_STARTED;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.PRINTED_PAGE;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.PRINTED_PASS;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.STATUS_CHANGED;
import static jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event.UPDATE_STATUS;
import static jp.co.velralio.hmp.sdk.printer.PrinterStandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import jp.co.velralio.hmp.sdk.HmpService;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;
import jp.co.velralio.hmp.sdk.printer.HmpCommand.DataAcceptanceStatus;
import jp.co.velralio.hmp.sdk.printer.HmpCommand.DeviceStatus;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter.Event;

/** The SDK's printer jobs, driven as PrinterManager drives them, against the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterJobsTest {

    /**
     * This gives a fresh folder for the device of every test, and for any extra device a test
     * attaches.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Events are kept in arrival order. Tests clear the list to look only at events after a
     * certain step.
     */
    private final List<Event> events = new ArrayList<>();
    /**
     * The printer argument is ignored, since each test has at most one printer.
     */
    private final HmpPrinter.Listener listener = (p, e) -> onEvent(e);
    /**
     * Every print in this class uses these default settings. With them, the device records 18 as
     * the page's settings.
     */
    private final HmpSettings settings = new HmpSettings();
    private PrinterStandIn device;
    private HmpAdapter adapter;
    private HmpPrinter printer;
    /**
     * This stays null unless a test sets it. When set, it runs inside the listener on every
     * PRINTED_PASS.
     */
    private Runnable onPass;

    /**
     * The event is recorded before onPass runs, so the PRINTED_PASS is already in the list when
     * onPass sends more work.
     */
    private void onEvent(Event e) {
        events.add(e);
        if (e == PRINTED_PASS && onPass != null) {
            onPass.run();
        }
    }

    @Before
    public void attach() throws Exception {
        HmpService.initialize(RuntimeEnvironment.getApplication());
        adapter = HmpAdapter.getDefaultAdapter();
        // The device at this folder is the one connect() opens.
        device = PrinterStandIn.attach(tmp.newFolder("printer"));
    }

    @After
    public void close() {
        // This is null when no test connected, or when the test already closed the printer itself.
        if (printer != null) {
            printer.close();
            // This waits for the device side to report the link closed, so the test does not end
            // with the link still up.
            waitFor("link closed", () -> !device.isConnected());
        }
    }

    /**
     * The listener is set before open, so CONNECTION_CONNECTED is the first event recorded, as
     * connectsReadsStatusAndDisconnects asserts. The wait needs both the CONNECTED state and
     * isBuzzer() reading true.
     */
    private HmpPrinter connect() {
        printer = adapter.getPrinter(device.address());
        printer.setListener(listener);
        printer.open();
        waitFor("connected and polled", () -> printer.isBuzzer() && printer.getConnection() == HmpPrinter.Connection.CONNECTED);
        return printer;
    }

    /** A 96 x 40 image with a black 8 x 8 square at (8 * index, 16). */
    private static HmpImage image(int index) {
        // The square fills x 8*index to 8*index+7 on rows 16..23. It fits in the 96 px width only
        // for index 0..11.
        Bitmap bitmap = Bitmap.createBitmap(96, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 16; y < 24; y++) {
            for (int x = 8 * index; x < 8 * index + 8; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return HmpImageFactory.createImageFromBitmap(bitmap, null);
    }

    /**
     * Image i carries square i, so page order can be read back as indexes.
     */
    private static ArrayList<HmpImage> images(int count) {
        ArrayList<HmpImage> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            images.add(image(i));
        }
        return images;
    }

    /** The square index each received page shows. */
    private List<Integer> squares() {
        List<Integer> squares = new ArrayList<>();
        for (PrinterStandIn.Page page : device.pages()) {
            assertEquals(96 * 40, page.width * page.height);
            assertEquals(64, page.inkCount());
            assertTrue(page.png.isFile());
            int x = 0;
            while (!page.ink(x, 20)) {
                x++;
            }
            squares.add(x / 8);
        }
        return squares;
    }

    /**
     * This counts every occurrence in the whole list, including events from earlier jobs unless
     * the list was cleared.
     */
    private long count(Event event) {
        return events.stream().filter(event::equals).count();
    }

    @Test
    public void discoversAndListsBondedPrinters() throws Exception {
        // A second device with another address and the name Speaker is attached. The bonded list
        // must still hold only the default device.
        PrinterStandIn.attach(tmp.newFolder("speaker"), "66:55:44:33:22:11", "Speaker");
        List<HmpPrinter> bonded = adapter.getBondedPrinters();
        assertEquals(1, bonded.size());
        assertEquals(device.address(), bonded.get(0).getId());
        assertEquals(PrinterStandIn.DEFAULT_NAME, bonded.get(0).getName());

        List<HmpAdapter.Event> found = new ArrayList<>();
        HmpAdapter.Listener adapterListener = (a, e) -> found.add(e);
        adapter.setListener(adapterListener);
        // Discovery is started with 5000. After idling the main looper for 5 seconds it must have
        // stopped, having reported exactly one FOUND for the one device.
        adapter.startDiscovery(5000);
        waitFor("found", () -> !found.isEmpty());
        assertEquals(Collections.singletonList(HmpAdapter.Event.FOUND), found);
        assertEquals(device.address(), adapter.getDiscoveredPrinters().get(0).getId());
        assertEquals(1, adapter.getDiscoveredPrinters().size());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void connectsReadsStatusAndDisconnects() {
        // These are set before connecting so that the first round of inquiries reads them.
        device.setBattery(70);
        device.setCharging(true);
        device.setFirmwareVersion("2.10");
        device.setSerialNumber("A1234567");
        connect();
        assertEquals(CONNECTION_CONNECTED, events.get(0));
        assertTrue(events.containsAll(Arrays.asList(INFORMATION_CHANGED, STATUS_CHANGED, UPDATE_STATUS)));
        // The log lists every command in order, so adding, removing or reordering a command in the
        // connect sequence fails here.
        assertEquals(Arrays.asList("LINK OPEN", "@PJL INQUIRE FUNITNUMBER", "@PJL USTATUS DEVICE = ON",
                "@PJL USTATUS PAGE = ON", "@PJL USTATUS JOB = ON", "@PJL USTATUS TIMED = 0",
                "@PJL INQUIRE BATTERY", "@PJL INQUIRE INKREMAIN", "@PJL INQUIRE CHARGESTATE", "@PJL INQUIRE FWVER",
                "@PJL INQUIRE BITSW5", "@PJL INQUIRE BITSW7", "@PJL INQUIRE BITSW1"), device.log());
        // Ink 60 and auto-off 10 are never set in this test, so they come from the device's own
        // values.
        assertEquals(Arrays.asList("70", "60", HmpCommand.ChargeState.CHARGING, "2.10", "A1234567", 10, DeviceStatus.READY),
                Arrays.asList(printer.getBatteryLevel(), printer.getInkRemain(), printer.getChargeState(),
                        printer.getFirmwareVersion(), printer.getSerialNumber(), printer.getAutoOff(), printer.getDeviceStatus()));

        // the periodic inquiry reads the device again
        device.setBattery(20);
        // Only after the battery is changed does this new round of inquiries read the 20.
        printer.startConfirmDeviceStatus();
        waitFor("battery 20", () -> "20".equals(printer.getBatteryLevel()));

        // Closing must raise CONNECTION_DISCONNECTED and drop the link on the device side. The
        // field is then cleared so @After does not close the printer again.
        printer.close();
        waitFor("disconnected", () -> events.contains(CONNECTION_DISCONNECTED) && !device.isConnected());
        assertEquals(HmpPrinter.Connection.DISCONNECTED, printer.getConnection());
        assertEquals(DeviceStatus.DISCONNECTED, printer.getDeviceStatus());
        printer = null;
    }

    @Test
    public void failsToConnectToAPrinterThatIsOff() {
        connect();
        List<HmpAdapter.Event> adapterEvents = new ArrayList<>();
        HmpAdapter.Listener adapterListener = (a, e) -> adapterEvents.add(e);
        adapter.setListener(adapterListener);
        device.powerOff();
        // Powering off the device must be seen by the adapter's listener as DISCONNECTED before
        // the printer is closed.
        waitFor("link lost", () -> adapterEvents.contains(HmpAdapter.Event.DISCONNECTED));
        printer.close();
        events.clear();

        // Reopening the same printer while the device is off must give CONNECTION_FAILED and leave
        // it DISCONNECTED.
        printer.open();
        waitFor("failure", () -> events.contains(CONNECTION_FAILED));
        assertEquals(HmpPrinter.Connection.DISCONNECTED, printer.getConnection());
        printer = null;
    }

    @Test
    public void printsOneImage() {
        connect();
        // print returns true when the job is accepted. UPDATE_STATUS is filtered out because
        // status updates may arrive between the job events.
        assertTrue(printer.print(image(3), settings, 1));
        waitFor("job end", () -> events.contains(JOB_ENDED));
        assertEquals(Arrays.asList(JOB_STARTED, PRINTED_PASS, PRINTED_PAGE, JOB_ENDED),
                events.subList(events.indexOf(JOB_STARTED), events.indexOf(JOB_ENDED) + 1)
                        .stream().filter(e -> e != UPDATE_STATUS).collect(Collectors.toList()));
        assertEquals(Collections.singletonList(3), squares());
        // The page records the settings value the device received for the default settings.
        assertEquals(18, device.pages().get(0).settings);
        assertFalse(printer.isPrinting());
    }

    @Test
    public void printsMoreImagesThanTheSendWindow() {
        connect();
        // Ten images become ten passes in one job with a single PRINTED_PAGE, received in their
        // original order.
        assertTrue(printer.print(images(10), settings, 1));
        waitFor("job end", () -> events.contains(JOB_ENDED));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), squares());
        assertEquals(10, count(PRINTED_PASS));
        assertEquals(1, count(PRINTED_PAGE));
    }

    @Test
    public void printsCopiesOfImagesAndOfJobLists() {
        connect();
        // Three copies of two images repeat the pair in order, 0 1 0 1 0 1, as one job with three
        // pages.
        assertTrue(printer.print(images(2), settings, 3));
        waitFor("job end", () -> events.contains(JOB_ENDED));
        assertEquals(Arrays.asList(0, 1, 0, 1, 0, 1), squares());
        assertEquals(Arrays.asList(1L, 3L, 1L), Arrays.asList(count(JOB_STARTED), count(PRINTED_PAGE), count(JOB_ENDED)));

        // a job list (as TemplateAddressPrintFragment makes it) repeats as a whole: A B, A B
        events.clear();
        // Each HmpJobData holds one image, one copy and the same settings.
        ArrayList<HmpJobData> jobs = new ArrayList<>(Arrays.asList(
                new HmpJobData(new ArrayList<>(Collections.singletonList(image(5))), settings, 1),
                new HmpJobData(new ArrayList<>(Collections.singletonList(image(6))), settings, 1)));
        // Printing the list twice adds 5 6 5 6 after the first six pages, and the whole repeat is
        // one job.
        assertTrue(printer.print(jobs, 2));
        waitFor("job list end", () -> events.contains(JOB_ENDED));
        assertEquals(Arrays.asList(5, 6, 5, 6), squares().subList(6, 10));
        assertEquals(Arrays.asList(1L, 1L), Arrays.asList(count(JOB_STARTED), count(JOB_ENDED)));
    }

    @Test
    public void incrementPrintSendsOneNumberAPass() {
        connect();
        // The counter is an array so the lambda can advance it. The trace runs: image 1 is sent
        // first, pass 1 sends 2 (next becomes 3), pass 2 sends 3 (next becomes 4), and pass 3
        // sends nothing.
        int[] next = {2};
        // as TextIncrementPrintFragment: each printed pass asks for the next number, 3 numbers
        onPass = () -> {
            if (next[0] <= 3) {
                assertTrue(printer.incrementPrint(image(next[0]), settings, 1, 3, next[0]++));
            }
        };
        // Three numbers give one job, three passes and one page.
        assertTrue(printer.incrementPrint(image(1), settings, 1, 3, 1));
        waitFor("job end", () -> events.contains(JOB_ENDED));
        assertEquals(Arrays.asList(1, 2, 3), squares());
        assertEquals(Arrays.asList(1L, 3L, 1L), Arrays.asList(count(JOB_STARTED), count(PRINTED_PASS), count(PRINTED_PAGE)));
    }

    @Test
    public void incrementPrintOfOneNumberEndsTheJob() {
        connect();
        // as QRCodeIncrementPrintFragment when the minimum equals the maximum: one number, one pass
        assertTrue(printer.incrementPrint(image(2), settings, 1, 1, 1));
        waitFor("job end", () -> events.contains(JOB_ENDED));
        assertEquals(Collections.singletonList(2), squares());
        assertEquals(1, count(PRINTED_PAGE));
    }

    @Test
    public void cancelsARunningJob() throws Exception {
        connect();
        // A long page delay keeps the job running, so cancel arrives while it is still busy.
        device.setPageDelay(60_000);
        assertTrue(printer.print(images(2), settings, 1));
        waitFor("job start", () -> events.contains(JOB_STARTED));
        assertFalse("a second job is refused", printer.print(image(0), settings, 1));

        // Cancel must raise JOB_CANCELED and send the device a JOBRESET with MODE=1.
        printer.cancel();
        waitFor("canceled", () -> events.contains(JOB_CANCELED));
        waitFor("reset", () -> device.log().contains("@PJL JOBRESET MODE=1"));
        // The short sleep and a waitFor that is at once true give late callbacks a chance to land
        // before the check for PRINTED_PASS or JOB_ENDED.
        Thread.sleep(300);
        waitFor("idle", () -> true);
        assertFalse(events.contains(PRINTED_PASS) || events.contains(JOB_ENDED));
        assertFalse(printer.isPrinting());

        // With no delay the printer takes a new job. The canceled job's two pages still reached
        // the device, so squares reads 0, 1, 4.
        device.setPageDelay(0);
        assertTrue(printer.print(image(4), settings, 1));
        waitFor("next job end", () -> events.contains(JOB_ENDED));
        assertEquals(Arrays.asList(0, 1, 4), squares());
    }

    @Test
    public void changesAutoOffBuzzerAndName() {
        connect();
        // Each change runs as a job of its own. The waits on isPrinting keep the next change from
        // being refused while the last one is busy.
        printer.setAutoOff(20);
        assertTrue(printer.changeAutoOff(20));
        waitFor("auto off", () -> device.autoOff() == 20);
        printer.setBuzzer(false);
        waitFor("job end", () -> !printer.isPrinting());
        assertTrue(printer.changeBuzzer(false));
        waitFor("buzzer", () -> !device.buzzer());
        waitFor("job end", () -> !printer.isPrinting());
        assertTrue(printer.changeName("Handy Printer Desk"));
        waitFor("name", () -> "Handy Printer Desk".equals(device.name()));
        assertEquals("Handy Printer Desk", printer.getName());
        // the inquiries after each change read the new values back
        waitFor("read back", () -> printer.getAutoOff() == 20 && !printer.isBuzzer());
        // There are three JOB_ENDED events, one for each change.
        assertEquals(3, count(JOB_ENDED));
    }

    @Test
    public void sendsAFirmwareImageAndAbortsOnDownloadError() {
        connect();
        // The bytes follow a varying pattern, cast to byte, so the received count is checked
        // against 25000 distinct positions.
        byte[] firmware = new byte[25_000];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7 + 0x20);
        }
        List<int[]> progress = new ArrayList<>();
        // The callback gets the total size and the offset sent so far. The last call must report
        // all 25000 bytes, after three calls in all.
        assertTrue(printer.updateFirmware(firmware, (size, offset) -> progress.add(new int[]{size, offset})));
        waitFor("all bytes", () -> device.firmwareReceived() == firmware.length);
        assertArrayEquals(new int[]{25_000, 25_000}, progress.get(progress.size() - 1));
        assertEquals(3, progress.size());
        assertTrue(events.contains(JOB_STARTED));

        // the end is only timed (10 s after the last chunk); a download error before it aborts
        device.setStatus(DeviceStatus.UPDATE_FAILED);
        // A download error reported before the timed end must abort the job and leave the printer
        // idle.
        waitFor("aborted", () -> events.contains(JOB_ABORTED));
        assertFalse(printer.isPrinting());
    }

    @Test
    public void deviceErrorsAndOfflineReachTheListener() throws Exception {
        connect();
        // Events are cleared so the check below sees only what the cover change causes.
        events.clear();
        device.setCoverOpen(true);
        waitFor("cover open", () -> printer.getDeviceStatus() == DeviceStatus.FRONT_COVER);
        // Opening the cover raises only UPDATE_STATUS, without STATUS_CHANGED.
        assertEquals(Collections.singletonList(UPDATE_STATUS), events);

        // OFFLINE: status still arrives, inquiry answers are dropped
        device.setOnline(false);
        // The device is set offline first, then battery and cover change while it is offline.
        waitFor("offline", () -> printer.getDataAcceptanceStatus() == DataAcceptanceStatus.OFFLINE);
        device.setBattery(5);
        device.setCoverOpen(false);
        printer.startConfirmDeviceStatus();
        // BITSW1 appears twice in the log: once from connect and once from this new round. That
        // shows the inquiries were sent while offline.
        waitFor("ready", () -> printer.getDeviceStatus() == DeviceStatus.READY && device.log().stream()
                .filter("@PJL INQUIRE BITSW1"::equals).count() == 2);
        // The pause gives late answers time to arrive. The battery must still read 80, the value
        // from connect, not the 5 answered while offline.
        Thread.sleep(300);
        waitFor("answers read", () -> true);
        assertEquals("80", printer.getBatteryLevel());
    }
}
