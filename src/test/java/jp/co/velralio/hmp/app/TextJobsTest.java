package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.HtmlParser;
import jp.co.velralio.hmp.app.model.text.JSHandle;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.dialog.NoInputDialog;
import jp.co.velralio.hmp.app.view.dialog.OverNumberDialog;
import jp.co.velralio.hmp.app.view.dialog.TextClearDialog;
import jp.co.velralio.hmp.app.view.fragment.TextDetailFragment;
import jp.co.velralio.hmp.app.view.fragment.TextIncrementDetailFragment;
import jp.co.velralio.hmp.app.view.fragment.TextListFragment;
import jp.co.velralio.hmp.app.view.fragment.TextStartFragment;
import jp.co.velralio.hmp.app.view.fragment.VerTextDetailFragment;
import jp.co.velralio.hmp.app.view.fragment.VerTextEditBodyFragment;
import jp.co.velralio.hmp.app.view.fragment.VerTextEditFragment;
import jp.co.velralio.hmp.app.view.fragment.VerTextSettingFragment;
import jp.co.velralio.hmp.app.view.widget.ItemList;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn.Page;

/**
 * Horizontal, serial-number and vertical text: written on the screens, saved, printed. Views
 * animate as on a device (PrintJobTest), so the print screens' arrows stop.
 */
public class TextJobsTest extends PrintJobTest {

    @Test
    public void horizontalTextIsWrittenSavedListedPrintedAndDeleted() throws Exception {
        passFirstRun();
        connectPrinter();
        tap(R.id.new_button);
        // neither title nor body, then a title alone: the app's message, nothing saved
        tapMenu(R.id.done_button);
        assertEquals(NoInputDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        edit(R.id.title_edit, "Memo");
        tapMenu(R.id.done_button);
        assertEquals(NoInputDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        assertTrue(TextManager.getInstance().getFiles().isEmpty());
        // the body on its own screen: the second word bold, then font and size for the whole
        focus(R.id.body_edit);
        EditText body = activity.findViewById(R.id.body_edit);
        body.setText("Hello Hello");
        body.setSelection(6, 11);
        tap(R.id.toolbar_bold);
        body.selectAll();
        pick(R.id.toolbar_font, 1);
        pick(R.id.toolbar_fontsize, 6);
        tapMenu(R.id.done_button);
        tapMenu(R.id.done_button);
        assertEquals(TextDetailFragment.class, screen().getClass());
        String run = "<font face=\"HGMinchoL\"><font style=\"font-size:20px\">";
        assertEquals(run + "Hello </font></font>" + run + "<b>Hello</b></font></font>",
                TextManager.getInstance().loadData("Memo").getBody());

        activity.onBackPressed();
        idle(100);
        assertEquals(TextStartFragment.class, screen().getClass());
        assertEquals("Memo", ((ItemList) activity.findViewById(R.id.list)).getTitle(0));
        tapListItem(R.id.list, 0);
        assertEquals("Memo", ((TitleEdit) activity.findViewById(R.id.title_edit)).get());
        tap(R.id.print_button);
        List<Page> pages = printFromSettings(TextDetailFragment.class);
        assertEquals(1, pages.size());
        // black text at the start of the frame, one 20 pt line; the bold word carries more ink
        int[] columns = columns(pages.get(0));
        List<int[]> words = runs(columns, 20);
        assertEquals(2, words.size());
        assertTrue(words.get(0)[0] < 40 && words.get(1)[1] < pages.get(0).width / 2);
        assertTrue(ink(columns, words.get(1)) > ink(columns, words.get(0)) * 1.15);
        assertTrue(rows(pages.get(0)) > 100 && rows(pages.get(0)) < 200);

        // deleted from the list: a row is chosen, then the delete button and the dialog's
        activity.onBackPressed();
        idle(100);
        tap(R.id.edit_button);
        assertEquals(TextListFragment.class, screen().getClass());
        assertFalse(activity.findViewById(R.id.delete_button).isEnabled());
        tapListItem(R.id.list, 0);
        tap(R.id.delete_button);
        tapDialog(R.id.delete_button);
        await(() -> TextManager.getInstance().getFiles().isEmpty());
        tap(R.id.finish_button);
        assertEquals(TextStartFragment.class, screen().getClass());
        assertTrue(((ItemList) activity.findViewById(R.id.list)).isEmpty());
    }

    @Test
    public void serialNumbersReachThePrinterInTurn() throws Exception {
        passFirstRun();
        connectPrinter();
        tap(R.id.new_button);
        tap(R.id.increment_switch);
        // an end that is not above the start is refused with the app's message
        numbers(5, 3);
        tapOnTop(R.id.ok_button);
        assertEquals(OverNumberDialog.class, dialog().getClass());
        tapOnTop(R.id.ok_button);
        numbers(3, 5);
        tapOnTop(R.id.increment_format_num_max_button);
        tapOnTop(R.id.ok_button);
        assertEquals("3-5", ((TextView) activity.findViewById(R.id.increment_num_button)).getText().toString());
        focus(R.id.body_edit);
        ((EditText) activity.findViewById(R.id.body_edit)).setText("No.");
        tap(R.id.toolbar_bold);
        tapMenu(R.id.done_button);
        edit(R.id.title_edit, "Serial");
        tapMenu(R.id.done_button);
        assertEquals(TextIncrementDetailFragment.class, screen().getClass());
        TextData data = TextManager.getInstance().loadData("Serial");
        assertTrue(data.isIncrement() && data.getFormat() == IncrementFormat.NUMMAX);
        assertEquals(3, data.getMinNumber());
        assertEquals(5, data.getMaxNumber());

        tap(R.id.print_button);
        tap(R.id.copies_plus_button);
        List<Page> pages = printFromSettings(TextIncrementDetailFragment.class);
        assertEquals(6, pages.size());
        // two copies of "No. 3 / 5", "No. 4 / 5", "No. 5 / 5": the text once, then number, slash
        // and end; only the number differs from page to page, and the last one is the end number
        List<List<int[]>> glyphs = new ArrayList<>();
        for (Page page : pages) {
            int[] columns = columns(page);
            List<int[]> shapes = new ArrayList<>();
            for (int[] run : runs(columns, 1)) {
                shapes.add(Arrays.copyOfRange(columns, run[0], run[1] + 1));
            }
            assertEquals(6, shapes.size());
            glyphs.add(shapes);
        }
        for (int i = 0; i < 6; i++) {
            for (int g = 0; g < 6; g++) {
                assertEquals(g != 3, Arrays.equals(glyphs.get(i).get(g), glyphs.get((i + 1) % 3).get(g)));
                assertTrue(Arrays.equals(glyphs.get(i).get(g), glyphs.get(i % 3).get(g)));
            }
        }
        int number = ink(glyphs.get(2).get(3)), end = ink(glyphs.get(2).get(5));
        assertTrue(Math.abs(number - end) <= end / 50);
    }

    @Test
    public void cancellingTheClearKeepsSerialNumbersAndTheirBody() throws Exception {
        passFirstRun();
        tap(R.id.new_button);
        edit(R.id.title_edit, "Serial");
        tap(R.id.increment_switch);
        tapOnTop(R.id.ok_button);
        focus(R.id.body_edit);
        ((EditText) activity.findViewById(R.id.body_edit)).setText("No.");
        tapMenu(R.id.done_button);
        // switching serial numbers off asks to clear the body; Cancel keeps both, and saving
        // stores serial-number text
        tap(R.id.increment_switch);
        assertEquals(TextClearDialog.class, dialog().getClass());
        tapOnTop(R.id.cancel_button);
        assertEquals("dialog after Cancel", null, dialog());
        assertTrue(((CheckBox) activity.findViewById(R.id.increment_switch)).isChecked());
        assertEquals("No.", ((EditText) activity.findViewById(R.id.body_edit)).getText().toString());
        tapMenu(R.id.done_button);
        assertEquals(TextIncrementDetailFragment.class, screen().getClass());
        assertEquals(FrameSize.ANY_SIZE, TextManager.getInstance().loadData("Serial").getFrameSize());
    }

    @Test
    public void verticalTextIsWrittenInThePageSavedAndPrintedWithRotatedGlyphs() throws Exception {
        passFirstRun();
        connectPrinter();
        tap(R.id.new_button);
        tap(R.id.vertical);
        assertEquals(VerTextEditFragment.class, screen().getClass());
        page().handleLoadCompleted();
        idle(100);
        // the title on its own screen: the app first asks the page for its content
        edit(R.id.title_edit, "Tate");
        assertEquals(VerTextEditFragment.class, screen().getClass());
        page().handleLoadCompleted();
        // the body: a tap in the page opens the body screen with the page's content
        WebView web = activity.findViewById(R.id.webview);
        web.getOnFocusChangeListener().onFocusChange(web, true);
        page().handleContent("", "");
        idle(100);
        assertEquals(VerTextEditBodyFragment.class, screen().getClass());
        page().handleLoadCompleted();
        page().handleContentLengthChanged(2);
        tap(R.id.toolbar_bold);
        assertEquals("javascript:setBold()", shadowOf(webView()).getLastLoadedUrl());
        page().handleSelectionFormat("true", "false", "false", "false", "12pt", "Default");
        idle(100);
        assertTrue(((com.onegravity.rteditor.toolbar.RTToolbarImageButton)
                activity.findViewById(R.id.toolbar_bold)).a());
        String html = "I<span style=\"font-weight: bold;\">I</span>";
        tapMenu(R.id.done_button);
        page().handleContent(html, "II");
        idle(100);
        assertEquals(VerTextEditFragment.class, screen().getClass());
        page().handleLoadCompleted();
        idle(100);
        assertEquals(html, page().getHtml());
        tapMenu(R.id.done_button);
        page().handleContent(html, "II");
        idle(100);
        assertEquals(VerTextDetailFragment.class, screen().getClass());
        TextData data = TextManager.getInstance().loadData("Tate");
        assertTrue(data.isVertical());
        assertEquals(html, data.getBody());

        // the detail page lays the text out in one column and hands it over for printing
        page().handleLoadCompleted();
        idle(100);
        assertEquals(html, page().getHtml());
        tap(R.id.print_button);
        assertEquals("javascript:preview()", shadowOf(webView()).getLastLoadedUrl());
        page().parseHtmlStart(html);
        page().parseHtmlEnd(2);
        idle(100);
        assertEquals(VerTextSettingFragment.class, screen().getClass());
        List<Page> pages = printFromSettings(VerTextDetailFragment.class);
        assertEquals(1, pages.size());
        // the column starts at the right end; each "I" (turned a quarter by its CharSetting)
        // stands upright on the page, which is itself the column turned a quarter
        Page page = pages.get(0);
        List<int[]> glyphs = runs(columns(page), 1);
        assertEquals(2, glyphs.size());
        assertTrue(glyphs.get(1)[1] > page.width - 200);
        for (int[] glyph : glyphs) {
            assertTrue(rows(page) > 3 * (glyph[1] - glyph[0] + 1));
        }
    }

    @Test
    public void anInnerFontSizeInVerticalTextWinsOverTheOuterOne() {
        // a body as the detail page hands it over: a 40 pt "I", then a 10 pt one inside it
        HtmlParser parser = new HtmlParser(new HashMap<>(), 60);
        parser.setHtml("<span style=\"font-size: 40pt;\">I<span style=\"font-size: 10pt;\">I</span></span>");
        parser.flushPage(2);
        Bitmap page = parser.getPages().get(0);
        int[] rows = new int[page.getHeight()];
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                rows[y] += Color.alpha(page.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        List<int[]> glyphs = runs(rows, 1);
        assertEquals(2, glyphs.size());
        assertTrue(ink(rows, glyphs.get(0)) > 4 * ink(rows, glyphs.get(1)));
    }

    /* ---- helpers ------------------------------------------------------------------------- */

    /** On a print settings screen: waits for the preview, taps OK, waits for the job's end. */
    private List<Page> printFromSettings(Class<?> back) throws Exception {
        await(() -> ((ViewGroup) screen().getView().findViewById(R.id.container)).getChildCount() > 0);
        tap(R.id.ok_button);
        await(() -> back.isInstance(screen()));
        return printer.pages();
    }

    /** Waits for cond while the app's clock runs with the real one, as on a device. */
    private void await(BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle(10);
        }
    }

    /** Focuses a field: on a phone the field's own screen opens. */
    private void focus(int id) {
        activity.findViewById(id).requestFocus();
        idle(100);
    }

    /** Types a title on its own screen and confirms it. */
    private void edit(int id, String text) {
        focus(id);
        ((EditText) activity.findViewById(id)).setText(text);
        tapMenu(R.id.done_button);
    }

    private void pick(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle(100);
    }

    private void numbers(int start, int end) {
        ((EditText) topDialog().findViewById(R.id.min_num_edit)).setText("" + start);
        ((EditText) topDialog().findViewById(R.id.max_num_edit)).setText("" + end);
    }

    private WebView webView() {
        return screen().getView().findViewById(R.id.webview);
    }

    /** The page's side of the JS bridge: the app's handler the page calls. */
    private JSHandle page() {
        return (JSHandle) shadowOf(webView()).getJavascriptInterface("AndroidJs");
    }

    private static int[] columns(Page page) {
        int[] ink = new int[page.width];
        for (int x = 0; x < page.width; x++) {
            for (int y = 0; y < page.height; y++) {
                ink[x] += page.ink(x, y) ? 1 : 0;
            }
        }
        return ink;
    }

    /** The height of the inked rows, from the first to the last. */
    private static int rows(Page page) {
        int first = -1, last = -1;
        for (int y = 0; y < page.height; y++) {
            for (int x = 0; x < page.width; x++) {
                if (page.ink(x, y)) {
                    first = first < 0 ? y : first;
                    last = y;
                    break;
                }
            }
        }
        return last - first + 1;
    }

    /** Stretches of inked columns parted by at least gap empty ones. */
    private static List<int[]> runs(int[] columns, int gap) {
        List<int[]> runs = new ArrayList<>();
        int start = -1, empty = 0;
        for (int x = 0; x <= columns.length; x++) {
            if (x < columns.length && columns[x] > 0) {
                if (start < 0 || empty >= gap) {
                    runs.add(new int[] {x, x});
                }
                start = x;
                runs.get(runs.size() - 1)[1] = x;
                empty = 0;
            } else {
                empty++;
            }
        }
        return runs;
    }

    private static int ink(int[] columns, int[] run) {
        return ink(Arrays.copyOfRange(columns, run[0], run[1] + 1));
    }

    private static int ink(int[] columns) {
        return Arrays.stream(columns).sum();
    }
}
