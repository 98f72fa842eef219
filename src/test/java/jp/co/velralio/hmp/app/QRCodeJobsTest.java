package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.dialog.QRCodeDeleteDialog;
import jp.co.velralio.hmp.app.view.dialog.QRCodeInputCharacterOverDialog;
import jp.co.velralio.hmp.app.view.fragment.QRCodeDetailFragment;
import jp.co.velralio.hmp.app.view.fragment.QRCodeEditBodyFragment;
import jp.co.velralio.hmp.app.view.fragment.QRCodeIncrementDetailFragment;
import jp.co.velralio.hmp.app.view.fragment.QRCodeStartFragment;
import jp.co.velralio.hmp.app.view.widget.ItemList;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** QR codes: created, saved, listed, printed (the page reads back as the text) and deleted. */
public class QRCodeJobsTest extends CodePrintTest {

    /** Taps a field of the editor; on a phone that opens the field's own screen, typed there. */
    private void edit(int id, String text) {
        // Focusing the field opens its own input screen; the 300 ms idle lets that screen appear
        // before typing into the field of the same id there.
        activity.findViewById(id).requestFocus();
        idle(300);
        type(id, text);
        tapMenu(R.id.done_button);
        idle(300);
    }

    /** A new serial-number code: the number dialog (min, max, "number / total" or not), then the text. */
    private void newSerialCode(String title, int min, int max, boolean total, String text) throws Exception {
        tapDrawer(R.id.nav_qrcode);
        tap(R.id.new_button);
        edit(R.id.title_edit, title);
        tap(R.id.increment_switch);
        // The number dialog has just been opened by the increment switch, so it is the latest
        // dialog.
        Dialog numbers = ShadowDialog.getLatestDialog();
        // Each field is emptied before the value is appended, so the value replaces whatever the
        // dialog showed instead of extending it.
        for (int id : new int[] {R.id.min_num_edit, R.id.max_num_edit}) {
            ((EditText) numbers.findViewById(id)).setText("");
            ((EditText) numbers.findViewById(id)).append(String.valueOf(id == R.id.min_num_edit ? min : max));
        }
        // Picks the "number / total" format; without this tap the code prints the number alone
        // after the text.
        if (total) {
            tapDialog(R.id.increment_format_num_max_button);
        }
        tapDialog(R.id.ok_button);
        // An empty text skips the body field, so the code holds only the number.
        if (!text.isEmpty()) {
            edit(R.id.body_edit, text);
        }
        tapMenu(R.id.done_button);
        assertEquals(QRCodeIncrementDetailFragment.class, screen().getClass());
        // Leaves the print dialog open; the caller sets copies and confirms.
        tap(R.id.print_button);
    }

    /**
     * Decodes each page in print order, one text per page.
     */
    private static List<String> read(List<PrinterStandIn.Page> pages) throws Exception {
        List<String> texts = new ArrayList<>();
        for (PrinterStandIn.Page page : pages) {
            texts.add(read(page));
        }
        return texts;
    }

    @Test
    public void qrCodeIsSavedListedPrintedAndDeleted() throws Exception {
        passFirstRun();
        connectPrinter();
        tapDrawer(R.id.nav_qrcode);
        tap(R.id.new_button);
        // Level H, the smallest cells and a frame; the saved data read back below must carry all
        // three.
        tap(R.id.level_h_button);
        tap(R.id.minimum_button);
        tap(R.id.frame_Exist_button);
        edit(R.id.title_edit, "Greeting");
        edit(R.id.body_edit, "Hello QR");
        tapMenu(R.id.done_button);
        assertEquals(QRCodeDetailFragment.class, screen().getClass());
        QRCodeData saved = QRCodeManager.getInstance().loadData("Greeting");
        assertEquals(Qrcode.Level.H, saved.getErrorCorrection());
        assertEquals(Qrcode.Ratio.MINIMUM, saved.getCellSize());
        assertTrue(saved.isBar());

        // Back on the list, the new code is the first and only row.
        activity.onBackPressed();
        idle(300);
        assertEquals("Greeting", ((ItemList) activity.findViewById(R.id.list)).getTitle(0));
        tapListItem(R.id.list, 0);
        tap(R.id.print_button);
        // Confirming returns to the detail screen once one page is printed.
        List<PrinterStandIn.Page> pages = print(R.id.ok_button, QRCodeDetailFragment.class);
        assertEquals(1, pages.size());
        assertEquals("Hello QR", read(pages.get(0)));
        // 25 modules of 8 dots (level H, smallest cells) after the frame's 75-dot strip
        assertEquals(275, pages.get(0).width);

        tap(R.id.delete_button);
        assertEquals(QRCodeDeleteDialog.class, dialog().getClass());
        tapDialog(R.id.delete_button);
        // Deleting returns to the start screen, and the code's file under the app's files
        // directory must be gone.
        PrinterStandIn.waitFor("deleted", () -> screen() instanceof QRCodeStartFragment);
        idle(300);
        assertTrue(((ItemList) activity.findViewById(R.id.list)).isEmpty());
        assertFalse(new File(activity.getFilesDir(), "qrcode/Greeting").exists());
    }

    @Test
    public void overLongTextIsRefusedWithTheSizeMessage() throws Exception {
        passFirstRun();
        tapDrawer(R.id.nav_qrcode);
        tap(R.id.new_button);
        edit(R.id.title_edit, "Long");
        activity.findViewById(R.id.body_edit).requestFocus();
        idle(300);
        // 120 characters go past the body's limit, so the size dialog appears while typing.
        type(R.id.body_edit, new String(new char[120]).replace('\0', 'x'));
        assertEquals(QRCodeInputCharacterOverDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        // Done after the refusal brings the same dialog back and stays on the body screen; nothing
        // is saved under "Long".
        tapMenu(R.id.done_button);
        assertEquals(QRCodeInputCharacterOverDialog.class, dialog().getClass());
        assertEquals(QRCodeEditBodyFragment.class, screen().getClass());
        assertNull(QRCodeManager.getInstance().loadData("Long"));
    }

    @Test
    public void serialNumberCodesReachThePrinterInTurn() throws Exception {
        passFirstRun();
        connectPrinter();
        // Numbers run from 8 to 11, and 8 prints as "08", as wide as 11. After one plus tap, the
        // whole run prints twice in order.
        newSerialCode("Serial", 8, 11, false, "No.");
        tap(R.id.plus_button);
        List<PrinterStandIn.Page> pages = print(R.id.ok_button, QRCodeIncrementDetailFragment.class);
        assertEquals(List.of("No.08", "No.09", "No.10", "No.11", "No.08", "No.09", "No.10", "No.11"), read(pages));
    }

    @Test
    public void numberOverTotalCodesWithoutTextStartAtTheFirstNumber() throws Exception {
        passFirstRun();
        connectPrinter();
        // No text, so the pages hold only "n / 3"; the run starts at 1, the minimum, and is
        // printed twice.
        newSerialCode("Count", 1, 3, true, "");
        tap(R.id.plus_button);
        List<PrinterStandIn.Page> pages = print(R.id.ok_button, QRCodeIncrementDetailFragment.class);
        assertEquals(List.of("1 / 3", "2 / 3", "3 / 3", "1 / 3", "2 / 3", "3 / 3"), read(pages));
    }
}
