package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.model.stamp.NameStampManager;
import jp.co.velralio.hmp.app.model.stamp.StampManager;
import jp.co.velralio.hmp.app.view.dialog.NoInputPrintTextDialog;
import jp.co.velralio.hmp.app.view.fragment.StampCircleEditFragment;
import jp.co.velralio.hmp.app.view.fragment.StampDailySettingFragment;
import jp.co.velralio.hmp.app.view.fragment.StampDateEditFragment;
import jp.co.velralio.hmp.app.view.fragment.StampNameEditFragment;
import jp.co.velralio.hmp.app.view.fragment.StampRectangleEditFragment;
import jp.co.velralio.hmp.app.view.fragment.StampStartFragment;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;
import jp.co.velralio.hmp.host.MediaStoreStandIn;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** Stamps: a daily stamp, business stamps and name stamps, edited, saved and printed. */
public class StampJobsTest extends PrintJobTest {

    /** The stamp screen's tab (0 daily, 1 business, 2 name) after a tap on it. */
    private android.view.View tab(int index) {
        ((TabLayout) activity.findViewById(R.id.stamp_tab)).getTabAt(index).select();
        // The tab change is let run first, because the pager's fragment for this index may not
        // have a view until it has been shown.
        idle(300);
        ViewPager pager = activity.findViewById(R.id.stamp_viewpager);
        return ((StampStartFragment.ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Types text into a field; the screens pick typed text up a moment later. */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Without this wait, a tap or print straight after typing could act on the text the screen
        // held before.
        idle(300);
    }

    /**
     * `slot` is the row on the business tab. The tests open rows 0 and 1 as circles, 3 as a
     * rectangle and 6 as a date stamp. Checking the editor class here makes a wrong row fail at
     * once rather than at print time.
     */
    private void openBusinessStamp(int slot, Class<?> editor) {
        shadowOf((ListView) tab(1).findViewById(R.id.list)).performItemClick(slot);
        idle(300);
        assertEquals(editor, screen().getClass());
    }

    @Test
    public void dailyStampRepeatedThreeTimesPrintsOnOnePage() throws Exception {
        passFirstRun();
        connectPrinter();
        tapDrawer(R.id.nav_stamp);
        RecyclerView grid = tab(0).findViewById(R.id.dailyGrid);
        // The first cell of the daily grid opens that stamp's settings screen.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(300);
        // Two taps on plus take the count to the three stamps checked below.
        tap(R.id.num_plus_button);
        tap(R.id.num_plus_button);
        List<PrinterStandIn.Page> pages = print(R.id.print_button, StampDailySettingFragment.class);
        assertEquals(1, pages.size());
        assertEquals(3 * 320, pages.get(0).width); // the square stamp, made 320 dots high, 3 times
        assertEquals(320, pages.get(0).height);
    }

    @Test
    public void circleRectangleAndDateStampsAreSavedAndPrinted() throws Exception {
        passFirstRun();
        connectPrinter();
        tapDrawer(R.id.nav_stamp);
        openBusinessStamp(0, StampCircleEditFragment.class);
        type(R.id.text_edit, "OK");
        // OK on an editor prints the stamp, and Cancel then goes back to the list so the next row
        // can be opened.
        List<PrinterStandIn.Page> circle = print(R.id.ok_button, StampCircleEditFragment.class);
        tap(R.id.cancel_button);

        openBusinessStamp(3, StampRectangleEditFragment.class);
        // Two lines with the vertical switch on give the rectangle two columns, which is why its
        // page is wider than the head.
        type(R.id.text_edit, "PAID\nIN FULL");
        tap(R.id.vertical);
        List<PrinterStandIn.Page> rectangle = print(R.id.ok_button, StampRectangleEditFragment.class);
        tap(R.id.cancel_button);

        openBusinessStamp(6, StampDateEditFragment.class);
        type(R.id.top_text_edit, "QA");
        type(R.id.bottom_text_edit, "OK");
        List<PrinterStandIn.Page> date = print(R.id.ok_button, StampDateEditFragment.class);

        // Circle and date stamps are square at 320 dots. Over 5000 inked dots shows text was
        // drawn, not just an outline.
        assertEquals(320, circle.get(0).width);
        assertTrue(rectangle.get(0).width > 320); // two columns, turned for the 320-dot head
        assertEquals(320, date.get(0).width);
        for (PrinterStandIn.Page page : new PrinterStandIn.Page[] {circle.get(0), rectangle.get(0),
                date.get(0)}) {
            assertEquals(320, page.height);
            assertTrue(page.inkCount() > 5000);
        }
        // Sorting keeps the check apart from the order `getFiles` returns. Each name is the stamp
        // kind plus its list row, so row 3 is saved as RECTANGLE3.
        List<String> saved = new ArrayList<>();
        for (File file : StampManager.getInstance().getFiles()) {
            saved.add(file.getName());
        }
        Collections.sort(saved);
        assertEquals(List.of("CIRCLE0", "DATE6", "RECTANGLE3"), saved);
        assertEquals("PAID\nIN FULL", StampManager.getInstance().load("RECTANGLE3").getText());
        assertTrue(StampManager.getInstance().load("RECTANGLE3").isVertical());
    }

    @Test
    public void aBusinessStampEditSurvivesLeavingTheApp() throws Exception {
        passFirstRun();
        connectPrinter();
        tapDrawer(R.id.nav_stamp);
        openBusinessStamp(0, StampCircleEditFragment.class);
        type(R.id.text_edit, "A");
        List<PrinterStandIn.Page> a = print(R.id.ok_button, StampCircleEditFragment.class);
        tap(R.id.cancel_button);
        openBusinessStamp(0, StampCircleEditFragment.class);
        type(R.id.text_edit, "B");
        // Pausing, stopping and then restarting the activity stands in for leaving the app and
        // coming back. The typed "B" must still be in the field afterwards.
        controller.pause().stop();
        controller.restart().start().resume();
        idle(300);
        assertEquals("B", ((EditText) activity.findViewById(R.id.text_edit)).getText().toString());
        PrinterStandIn.waitFor("reconnected", () -> printer.isConnected());
        List<PrinterStandIn.Page> b = print(R.id.ok_button, StampCircleEditFragment.class);
        assertEquals("B", StampManager.getInstance().load("CIRCLE0").getText());
        // Different ink from the first print shows the stamp printed with "B", not with the saved
        // "A".
        assertNotEquals("the B stamp printed", a.get(0).inkCount(), b.get(0).inkCount());
    }

    /** Grants what the app asks for, as the user does. */
    private void answerPermissions() {
        // The app's last permission request is answered: the permissions are granted in the shadow
        // application and then reported to the activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new `int` array is all zeros, and zero is `PackageManager.PERMISSION_GRANTED`, so
        // every permission asked for is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        idle(300);
    }

    /** The text of the QR code on a page, read back with zxing (a quiet zone put round it). */
    private static String qrText(PrinterStandIn.Page page) throws Exception {
        // Zxing needs a white quiet zone around the code. A 40-dot margin on each side turns a 320
        // by 320 page into a 400 by 400 image.
        int m = 40;
        int w = page.width + 2 * m;
        int h = page.height + 2 * m;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels in the margin are white. Inside it, image point (x, y) maps to page point
                // (x - 40, y - 40).
                boolean ink = x >= m && y >= m && x < w - m && y < h - m && page.ink(x - m, y - m);
                // Opaque black for ink and opaque white otherwise, stored row by row as `y * w +
                // x`.
                pixels[y * w + x] = ink ? 0xff000000 : 0xffffffff;
            }
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** A new name stamp from the name tab, with its text typed. */
    private void newNameStamp(String text) {
        // `tab(2)` switches to the name tab before its new button is tapped.
        tab(2);
        tap(R.id.new_button);
        type(R.id.text_edit, text);
    }

    @Test
    public void nameStampsWithTextWithAQrCodeAndWithAPhoto() throws Exception {
        passFirstRun();
        connectPrinter();
        // a QR code saved as the QR screens save one, and a photo in the media store
        QRCodeManager.getInstance().saveData(new QRCodeData("Shop", "https://example.com/shop",
                Qrcode.Level.M, Qrcode.Ratio.NORMAL, false), null);
        MediaStoreStandIn.attach(temp.newFolder("media"));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "seal.png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Camera/");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap seal = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        seal.eraseColor(Color.WHITE);
        // A default `Paint` fills in black, so the photo is a black disc on white.
        new Canvas(seal).drawCircle(80, 80, 60, new Paint());
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            seal.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tapDrawer(R.id.nav_stamp);

        newNameStamp("Sato");
        tap(R.id.toolbar_bold);
        List<PrinterStandIn.Page> text = print(R.id.ok_button, StampNameEditFragment.class);
        tap(R.id.cancel_button);

        // the QR code on the left, picked from the saved ones
        newNameStamp("Sato");
        // The left slot opens a picker dialog. Its QR button lists the saved codes, and row 0 is
        // the one "Shop" code saved above.
        tap(R.id.left_layout);
        tapDialog(R.id.qrcode_button);
        tapListItem(R.id.list, 0);
        tap(R.id.ok_button);
        idle(300);
        List<PrinterStandIn.Page> qr = print(R.id.ok_button, StampNameEditFragment.class);
        tap(R.id.cancel_button);

        // the photo on the right, picked from the gallery
        newNameStamp("Sato");
        tap(R.id.right_layout);
        tapDialog(R.id.image_button);
        // The gallery asks for permission before it lists photos, so the request is answered here.
        answerPermissions();
        RecyclerView photos = activity.findViewById(R.id.list);
        // The test waits for more than one item because the wanted photo is at position 1.
        PrinterStandIn.waitFor("the photos", () -> photos.getAdapter().getItemCount() > 1);
        idle(300);
        photos.findViewHolderForAdapterPosition(1).itemView.performClick(); // the folder's photo
        idle(300);
        List<PrinterStandIn.Page> photo = print(R.id.ok_button, StampNameEditFragment.class);
        tap(R.id.cancel_button);

        // the photo stamp, opened again from the list, has its photo back from the media store
        shadowOf((ListView) tab(2).findViewById(R.id.list)).performItemClick(2);
        idle(300);
        List<PrinterStandIn.Page> again = print(R.id.ok_button, StampNameEditFragment.class);

        assertTrue(text.get(0).inkCount() > 5000);
        // The QR code must decode back to the saved URL, so the printed code is readable and not
        // just present.
        assertEquals("https://example.com/shop", qrText(qr.get(0)));
        // A QR code or photo beside the text must widen the stamp beyond the text-only one.
        assertTrue(qr.get(0).width > text.get(0).width + 200);
        assertTrue(photo.get(0).width > text.get(0).width + 100);
        // The same width and ink after reopening show the photo was read back from the media
        // store.
        assertEquals(photo.get(0).width, again.get(0).width);
        assertEquals(photo.get(0).inkCount(), again.get(0).inkCount());
        NameStampManager stamps = NameStampManager.getInstance();
        List<String> titles = stamps.getTitles();
        assertEquals(3, titles.size());
        assertTrue(stamps.load(titles.get(0)).isBold());
        // Images are stored as marker strings: the QR code by its name, and the user photo by the
        // stamp title plus "_right".
        assertEquals("///QRCODE///Shop", stamps.load(titles.get(1)).getLeftImage());
        assertEquals("///USERIMAGE///" + titles.get(2) + "_right", stamps.load(titles.get(2)).getRightImage());
    }

    @Test
    public void emptyTextPrintsNothingAndAnEmptiedStampIsDeleted() throws Exception {
        passFirstRun();
        connectPrinter();
        tapDrawer(R.id.nav_stamp);
        openBusinessStamp(1, StampCircleEditFragment.class);
        // OK with no text shows `NoInputPrintTextDialog` instead of printing.
        tap(R.id.ok_button);
        assertEquals(NoInputPrintTextDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        type(R.id.text_edit, "OK");
        tap(R.id.cancel_button); // leaving keeps what was typed
        // Leaving with text typed saved the stamp under kind and row, here CIRCLE1.
        assertEquals("CIRCLE1", StampManager.getInstance().getFiles().get(0).getName());
        openBusinessStamp(1, StampCircleEditFragment.class);
        assertEquals("OK", ((EditText) activity.findViewById(R.id.text_edit)).getText().toString());
        // Clearing the text and then leaving deletes the saved stamp, so no files remain.
        type(R.id.text_edit, "");
        tap(R.id.cancel_button);
        assertTrue(StampManager.getInstance().getFiles().isEmpty());

        // An empty name stamp also gets the no-input dialog and is never saved.
        newNameStamp("");
        tap(R.id.ok_button);
        assertEquals(NoInputPrintTextDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        assertTrue(NameStampManager.getInstance().getTitles().isEmpty());
        // No page reached the printer during the whole test, since every print attempt had empty
        // text.
        assertTrue(printer.pages().isEmpty());
    }
}
