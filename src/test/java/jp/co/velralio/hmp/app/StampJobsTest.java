package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.model.stamp.NameStampManager;
import jp.co.velralio.hmp.app.model.stamp.StampManager;
import jp.co.velralio.hmp.app.view.fragment.StampCircleEditFragment;
import jp.co.velralio.hmp.app.view.fragment.StampDailySettingFragment;
import jp.co.velralio.hmp.app.view.fragment.StampDateEditFragment;
import jp.co.velralio.hmp.app.view.fragment.StampNameEditFragment;
import jp.co.velralio.hmp.app.view.fragment.StampRectangleEditFragment;
import jp.co.velralio.hmp.app.view.fragment.StampStartFragment;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** Stamps: a daily stamp, business stamps and name stamps, edited, saved and printed. */
public class StampJobsTest extends PrintJobTest {

    /** The stamp screen's tab (0 daily, 1 business, 2 name) after a tap on it. */
    private android.view.View tab(int index) {
        ((TabLayout) activity.findViewById(R.id.stamp_tab)).getTabAt(index).select();
        idle(300);
        ViewPager pager = activity.findViewById(R.id.stamp_viewpager);
        return ((StampStartFragment.ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Types text into a field; the screens pick typed text up a moment later. */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle(300);
    }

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
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(300);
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
        List<PrinterStandIn.Page> circle = print(R.id.ok_button, StampCircleEditFragment.class);
        tap(R.id.cancel_button);

        openBusinessStamp(3, StampRectangleEditFragment.class);
        type(R.id.text_edit, "PAID\nIN FULL");
        List<PrinterStandIn.Page> rectangle = print(R.id.ok_button, StampRectangleEditFragment.class);
        tap(R.id.cancel_button);

        openBusinessStamp(6, StampDateEditFragment.class);
        type(R.id.top_text_edit, "QA");
        type(R.id.bottom_text_edit, "OK");
        List<PrinterStandIn.Page> date = print(R.id.ok_button, StampDateEditFragment.class);

        assertEquals(320, circle.get(0).width);
        assertTrue(rectangle.get(0).width > 320); // two lines side by side on a 320-dot head
        assertEquals(320, date.get(0).width);
        for (PrinterStandIn.Page page : new PrinterStandIn.Page[] {circle.get(0), rectangle.get(0),
                date.get(0)}) {
            assertEquals(320, page.height);
            assertTrue(page.inkCount() > 5000);
        }
        List<String> saved = new ArrayList<>();
        for (File file : StampManager.getInstance().getFiles()) {
            saved.add(file.getName());
        }
        Collections.sort(saved);
        assertEquals(List.of("CIRCLE0", "DATE6", "RECTANGLE3"), saved);
        assertEquals("PAID\nIN FULL", StampManager.getInstance().load3("RECTANGLE3").getText());
    }

    /** The text of the QR code on a page, read back with zxing (a quiet zone put round it). */
    private static String qrText(PrinterStandIn.Page page) throws Exception {
        int m = 40;
        int w = page.width + 2 * m;
        int h = page.height + 2 * m;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean ink = x >= m && y >= m && x < w - m && y < h - m && page.ink(x - m, y - m);
                pixels[y * w + x] = ink ? 0xff000000 : 0xffffffff;
            }
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void nameStampsWithTextWithAQrCodeAndWithAPhoto() throws Exception {
        passFirstRun();
        connectPrinter();
        // a QR code saved as the QR screens save one
        QRCodeManager.getInstance().saveData(new QRCodeData("Shop", "https://example.com/shop",
                Qrcode.Level.M, Qrcode.Ratio.NORMAL, false), null);
        tapDrawer(R.id.nav_stamp);
        tab(2);
        tap(R.id.new_button);
        type(R.id.text_edit, "Sato");
        List<PrinterStandIn.Page> text = print(R.id.ok_button, StampNameEditFragment.class);
        tap(R.id.cancel_button);

        tab(2);
        tap(R.id.new_button);
        type(R.id.text_edit, "Ito");
        tap(R.id.left_layout);
        tapDialog(R.id.qrcode_button);
        tapListItem(R.id.list, 0);
        tap(R.id.ok_button);
        idle(300);
        List<PrinterStandIn.Page> qr = print(R.id.ok_button, StampNameEditFragment.class);
        tap(R.id.cancel_button);

        assertTrue(text.get(0).inkCount() > 5000);
        assertEquals("https://example.com/shop", qrText(qr.get(0)));
        assertTrue(qr.get(0).width > text.get(0).width);
        NameStampManager stamps = NameStampManager.getInstance();
        assertEquals(2, stamps.getTitles().size());
        assertEquals("///QRCODE///Shop", stamps.load2(stamps.getTitles().get(1)).getLeftImage());
    }
}
