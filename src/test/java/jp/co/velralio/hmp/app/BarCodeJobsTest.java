/*
 * Drives the barcode screens end to end from the drawer. A new CODE_128 code at the widest weight
 * is filled in, saved and checked through BarCodeManager, then printed and read back both as text
 * and as bar geometry, and finally deleted. The steps share the activity and must run in this
 * order, because each one starts from the screen the step before it left.
 */
package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;

import java.io.File;
import java.util.List;

import jp.co.velralio.hmp.app.model.barcode.BarCodeData;
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;
import jp.co.velralio.hmp.app.view.dialog.BarCodeDeleteDialog;
import jp.co.velralio.hmp.app.view.fragment.BarCodeDetailFragment;
import jp.co.velralio.hmp.app.view.fragment.BarCodeStartFragment;
import jp.co.velralio.hmp.app.view.widget.ItemList;
import jp.co.velralio.hmp.sdk.image.generator.Barcode;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** Barcodes: created from the drawer's item, saved, printed (the page reads back) and deleted. */
public class BarCodeJobsTest extends CodePrintTest {

    @Test
    public void barcodeIsSavedPrintedAndDeleted() throws Exception {
        passFirstRun();
        connectPrinter();
        tapDrawer(R.id.nav_barcode);
        assertEquals(BarCodeStartFragment.class, screen().getClass());
        tap(R.id.new_button);
        ((Spinner) activity.findViewById(R.id.format_spinner)).setSelection(Barcode.Format.CODE_128.ordinal());
        ((Spinner) activity.findViewById(R.id.weight_spinner)).setSelection(Barcode.Weight.MAXIMUM.ordinal());
        // 5.0 mm and up in steps of 0.5 mm
        ((Spinner) activity.findViewById(R.id.height_spinner)).setSelection(10);
        // Both fields are filled in one loop, and each id gets its own text and its own done tap,
        // which closes that field's edit screen.
        for (int id : new int[] {R.id.title_edit, R.id.body_edit}) {
            // a phone edits each field on its own screen
            activity.findViewById(id).requestFocus();
            idle(300);
            type(id, id == R.id.title_edit ? "Parcel" : "HMP-2024");
            tapMenu(R.id.done_button);
            idle(300);
        }
        // This second done, after both fields are filled, saves the code and opens its detail
        // screen.
        tapMenu(R.id.done_button);
        assertEquals(BarCodeDetailFragment.class, screen().getClass());
        BarCodeData saved = BarCodeManager.getInstance().loadBarCode("Parcel");
        assertEquals(Barcode.Format.CODE_128, saved.getFormat());
        assertEquals(Barcode.Weight.MAXIMUM, saved.getWeight());
        assertEquals(10.0, saved.getHeight(), 0);

        tap(R.id.print_button);
        List<PrinterStandIn.Page> pages = print(R.id.ok_button, BarCodeDetailFragment.class);
        assertEquals(1, pages.size());
        assertEquals("HMP-2024", read(pages.get(0)));
        // the first bar after a quiet zone of 5 modules of 12 dots (the widest weight); the bars
        // 10 mm (236 dots at 600 dpi) high
        PrinterStandIn.Page page = pages.get(0);
        // x scans the row a third of the way down until the first inked dot. top then walks down
        // that column from 0 to the bar's first dot, and the empty for loop counts the inked run,
        // leaving bottom one past the last dot.
        int x = 0, top = 0, bottom;
        while (!page.ink(x, page.height / 3)) {
            x++;
        }
        while (!page.ink(x, top)) {
            top++;
        }
        for (bottom = top; page.ink(x, bottom); bottom++) { }
        assertEquals(60, x);
        assertEquals(236, bottom - top);

        tap(R.id.delete_button);
        assertEquals(BarCodeDeleteDialog.class, dialog().getClass());
        tapDialog(R.id.delete_button);
        PrinterStandIn.waitFor("deleted", () -> screen() instanceof BarCodeStartFragment);
        idle(300);
        assertTrue(((ItemList) activity.findViewById(R.id.list)).isEmpty());
        assertFalse(new File(activity.getFilesDir(), "barcode/Parcel").exists());
    }
}
