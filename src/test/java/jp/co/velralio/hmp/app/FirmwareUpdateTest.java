/*
 * Runs the firmware update screens against a FirmwareStandIn serving a temporary folder, with a
 * printer connected. Setup writes the files, starts the server and opens the update screen, which
 * checks the server for the latest version. The tests then step through the dialog chain with
 * tapOnTop and waitForDialog and check what reached the app's files and the printer.
 */
package jp.co.velralio.hmp.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import jp.co.velralio.hmp.app.view.dialog.FirmwareBatteryConfirmDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareDownloadConfirmDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareInstallConfirmDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareInstallDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareSendDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareUpdateSuccessDialog;
import jp.co.velralio.hmp.app.view.dialog.InternetDisconnectDialog;
import jp.co.velralio.hmp.app.view.fragment.FirmwareUpdateFragment;
import jp.co.velralio.hmp.app.view.fragment.TextStartFragment;
import jp.co.velralio.hmp.host.FirmwareStandIn;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** The firmware update, from the server's version JSON to the printer, with the firmware stand-in. */
public class FirmwareUpdateTest extends AppTest {

    private File folder;
    private FirmwareStandIn server;
    /**
     * The image is 100,000 bytes filled with a repeating pattern, so a byte that is lost, doubled
     * or moved breaks the byte-for-byte comparisons.
     */
    private final byte[] image = new byte[100_000];

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) ('F' + i * 7);
        }
        folder = temp.newFolder("firmware");
        // Two versions are served, and the check is expected to report 1.10 as the latest; only
        // 1.10 has a notes file.
        Files.write(new File(folder, "hmp-0.90.bin").toPath(), new byte[] {'F', 'W'});
        Files.write(new File(folder, "hmp-1.10.bin").toPath(), image);
        Files.write(new File(folder, "hmp-1.10.txt").toPath(), "en: Faster printing\nen: Longer battery life\n".getBytes(UTF_8));
        // The server works from the folder, so a file rewritten later, as the second test does, is
        // served as it stands at the time of the request.
        server = FirmwareStandIn.serve(folder);
        passFirstRun();
        connectPrinter();
        tapMenu(R.id.menu_firmware_update);
        PrinterStandIn.waitFor("checked", () -> activity.findViewById(R.id.download_button).isShown());
    }

    @Test
    public void checkDownloadSendToThePrinterAndSuccess() throws Exception {
        assertEquals(FirmwareUpdateFragment.class, screen().getClass());
        assertEquals("1.10", text(R.id.latest_version_text));
        // The notes come without their "en: " prefixes, one per line with each newline kept.
        assertEquals("Faster printing\nLonger battery life\n", text(R.id.latest_detail));
        assertEquals("1.00", text(R.id.current_version_text));
        tap(R.id.download_button);
        assertEquals(FirmwareDownloadConfirmDialog.class, dialog().getClass());
        tapOnTop(R.id.ok_button);
        waitForDialog(FirmwareInstallConfirmDialog.class);
        assertArrayEquals(image, Files.readAllBytes(new File(activity.getFilesDir(), "firmware/hmp-1.10.bin").toPath()));
        // the app sends it while the dialog shows the progress (the printer takes 200 ms to store it)
        printer.setFirmwareDelay(2);
        tapOnTop(R.id.ok_button);
        waitForDialog(FirmwareSendDialog.class);
        // Every distinct progress value seen while polling is kept in sorted order, so the check
        // after the loop can look at the values above zero and the highest one.
        TreeSet<Integer> progress = new TreeSet<>();
        PrinterStandIn.waitFor("sent", () -> {
            if (topDialog() != null && topDialog().findViewById(R.id.progressbar) != null) {
                progress.add(((ProgressBar) topDialog().findViewById(R.id.progressbar)).getProgress());
            }
            return printer.firmwareReceived() == image.length;
        });
        // A value above 0 shows that the bar moved, and a highest value under 100 shows it was
        // caught part way; the set is printed as the message if this fails.
        assertTrue(progress.toString(), progress.higher(0) != null && progress.last() < 100);
        waitForDialog(FirmwareInstallDialog.class);
        // the printer restarts to install it
        printer.powerOff();
        waitForDialog(FirmwareUpdateSuccessDialog.class);
        assertArrayEquals(image, printer.firmware());
        tapOnTop(R.id.ok_button);
        assertEquals(TextStartFragment.class, screen().getClass());
    }

    @Test
    public void aCorruptDownloadALowBatteryAndNoServerStopTheUpdate() throws Exception {
        // the file changes on its way: its bytes no longer match the SHA-256 the check gave
        byte[] corrupt = Arrays.copyOf(image, image.length);
        // Flipping the lowest bit of one byte keeps the length the same, so only the content
        // differs.
        corrupt[500] ^= 1;
        Files.write(new File(folder, "hmp-1.10.bin").toPath(), corrupt);
        tap(R.id.download_button);
        tapOnTop(R.id.ok_button);
        waitForDialog(InternetDisconnectDialog.class);
        // The request itself succeeded, so the dialog follows from the failed content check, and
        // the bad file is not kept.
        assertTrue(server.requests().contains("GET /firmware/hmp-1.10.bin 200"));
        assertFalse(new File(activity.getFilesDir(), "firmware/hmp-1.10.bin").exists());
        tapOnTop(R.id.ok_button);
        assertEquals(TextStartFragment.class, screen().getClass());
        // a low battery, not charging: the user is asked to charge first and nothing is sent
        Files.write(new File(folder, "hmp-1.10.bin").toPath(), image);
        tapMenu(R.id.menu_firmware_update);
        PrinterStandIn.waitFor("checked", () -> activity.findViewById(R.id.download_button).isShown());
        tap(R.id.download_button);
        tapOnTop(R.id.ok_button);
        waitForDialog(FirmwareInstallConfirmDialog.class);
        printer.setBattery(30);
        tapOnTop(R.id.ok_button);
        waitForDialog(FirmwareBatteryConfirmDialog.class);
        tapOnTop(R.id.ok_button);
        idle(500);
        // Half a second after the battery dialog's OK, not one firmware byte has reached the
        // printer.
        assertEquals(0, printer.firmwareReceived());
        // no network: the check finds no server
        activity.onBackPressed();
        idle(100);
        // The back press leaves the update screen first, so the next menu tap opens it afresh and
        // runs a new check against the stopped server.
        server.stop();
        tapMenu(R.id.menu_firmware_update);
        waitForDialog(InternetDisconnectDialog.class);
        ArrayList<View> message = new ArrayList<>();
        topDialog().getWindow().getDecorView().findViewsWithText(message,
                "Cannot connect to the internet", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
    }

    /**
     * Reads a view's text; the id must name a TextView, or the cast fails.
     */
    private String text(int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
