/*
 * Checks HmpImageFactory and Coder as an app would call them, under Robolectric with native
 * graphics. Images written as PNG, JPEG, BMP, GIF and TIFF, plus a one-page PDF, must decode to
 * the right size with a dark square in place. A HEIC file and empty files must fail with
 * DECODING_FAILURE. Rendered text and stamps are checked by height and dark-pixel count, and
 * generated barcodes and QR codes are read back with ZXing. The ink and read helpers turn bitmaps
 * into counts or decoded text, so the assertions do not depend on exact pixels.
 */
package jp.co.velralio.hmp.sdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;
import jp.co.velralio.hmp.sdk.HmpService;
import jp.co.velralio.hmp.sdk.image.coder.Coder;
import jp.co.velralio.hmp.sdk.image.generator.Barcode;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;
import jp.co.velralio.hmp.sdk.image.generator.Text;

/** The SDK's image jobs as the app calls them: decoding files, text, codes and stamps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobsTest {

    /**
     * Each test gets a fresh directory, deleted afterwards, so fixed names such as image.png or
     * empty.jpg never clash.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void initialize() {
        // Every test calls the SDK right away, so it is initialized first with the Robolectric
        // application.
        HmpService.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void decodesEachFileKindAndFailsOnHeif() throws Exception {
        // 48 x 36 white with a black 12 x 12 square at (6, 6); the PDF page is 36 x 27 pt with the
        // square at 4.5 pt, i.e. 300 x 225 px at 600 dpi with the square at 37.5 px.
        BufferedImage source = new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB);
        // The square covers x 6..17 and y 6..17, which is 12 pixels each way. RGB 0 is black and
        // 0xffffff is white.
        for (int y = 0; y < 36; y++) {
            for (int x = 0; x < 48; x++) {
                source.setRGB(x, y, x >= 6 && x < 18 && y >= 6 && y < 18 ? 0 : 0xffffff);
            }
        }
        for (String kind : Arrays.asList("png", "jpg", "bmp", "gif", "tif")) {
            File file = tmp.newFile("image." + kind);
            // ImageIO names the TIFF writer "tiff", not "tif". write returns false when no writer
            // exists, so this assert also proves the file really was written.
            assertTrue(kind, ImageIO.write(source, kind.equals("tif") ? "tiff" : kind, file));
            assertSquare(kind, HmpImageFactory.createImageFromFile(file.getPath(), null), 48, 36, 12);
        }
        File pdf = tmp.newFile("page.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(36, 27));
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                // PDF coordinates start at the bottom-left, so a square whose top sits 4.5 pt
                // below the page top has its lower edge at 27 - 4.5 - 9 = 13.5 pt.
                content.addRect(4.5f, 27 - 4.5f - 9, 9, 9);
                content.fill();
            }
            doc.save(pdf);
        }
        // The expected sizes assume the page renders at 600 dpi. 36 pt × 600 / 72 = 300 px, 27 pt
        // gives 225 px and the 9 pt square gives 75 px.
        assertSquare("pdf", HmpImageFactory.createImageFromFile(pdf.getPath(), null), 300, 225, 75);

        File heic = tmp.newFile("photo.heic");
        Files.write(heic.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'h', 'e', 'i', 'c', 0, 0, 0, 0,
                'm', 'i', 'f', '1', 'h', 'e', 'i', 'c'});
        // an empty file of a decodable kind fails the same way
        for (File bad : Arrays.asList(heic, tmp.newFile("empty.jpg"), tmp.newFile("empty.bmp"), tmp.newFile("empty.tif"))) {
            try {
                Coder.decodeFile(bad.getPath());
                // This is reached only if decodeFile returned normally instead of throwing.
                fail(bad.getName() + " decoded");
            } catch (HmpException e) {
                assertEquals(bad.getName(), HmpResult.DECODING_FAILURE, e.getResult());
            }
        }
    }

    /**
     * Only the red channel is read, so any dark gray or black counts as square and any light color
     * counts as background.
     */
    private static void assertSquare(String kind, HmpImage image, int width, int height, int square) {
        assertEquals(kind, width, image.getWidth());
        assertEquals(kind, height, image.getHeight());
        Bitmap bitmap = image.getBitmap();
        // This scales the square's left edge (6 of 48) to the image width and adds half the
        // square, and the same value is used for y. For 48 wide: 6 + 6 = 12. For the PDF: 300 * 6
        // / 48 = 37, plus 37 gives 74, inside 37.5..112.5.
        int inside = width * 6 / 48 + square / 2;
        assertTrue(kind, Color.red(bitmap.getPixel(inside, inside)) < 64);
        // The pixel one step in from the bottom-right corner is far from the square in every kind,
        // so it must be light.
        assertTrue(kind, Color.red(bitmap.getPixel(width - 2, height - 2)) > 192);
    }

    @Test
    public void rendersTextToAnImageAsWideAsTheText() {
        // A short and a long string show that the width follows the text rather than the 4000
        // passed in.
        for (String text : Arrays.asList("AB", "ABCDEFGHIJKL")) {
            SpannableStringBuilder span = new SpannableStringBuilder(text);
            // The span sets the size to 150 px. The width check below measures the same span, so a
            // default TextPaint is enough there.
            span.setSpan(new AbsoluteSizeSpan(150), 0, text.length(), 0);
            ArrayList<HmpImage> images = HmpImageFactory.generateTextImages(span, 4000, true, null, Text.Gravity.CENTER);
            assertEquals(1, images.size());
            // The height is 320 for both strings, so only the width depends on the text.
            assertEquals(320, images.get(0).getHeight());
            // More than 50 dark pixels proves glyphs were actually drawn.
            assertTrue(text, ink(images.get(0).getBitmap()) > 50);
            // autoAdjust: as wide as the text plus 110 px
            assertEquals(text, (int) Math.ceil(Layout.getDesiredWidth(span, new TextPaint())) + 110, images.get(0).getWidth());
        }
    }

    @Test
    public void generatesBarcodeAndQrcodeThatReadBack() throws Exception {
        // The image must be typed CODE, and reading it back must give the same text.
        HmpImage barcode = HmpImageFactory.generateBarcode("HMP-2024", Barcode.Format.CODE_128, Barcode.Weight.NORMAL, 10, null, false);
        assertEquals(HmpImage.ImageType.CODE, barcode.getImageType());
        assertEquals("HMP-2024", read(barcode.getBitmap()));
        HmpImage qrcode = HmpImageFactory.generateQrcode("https://example.com/label", Qrcode.Level.M, Qrcode.Ratio.NORMAL, null, false);
        assertEquals("https://example.com/label", read(qrcode.getBitmap()));
    }

    /**
     * MultiFormatReader tries every format it knows, so one helper reads both the Code 128 barcode
     * and the QR code. When nothing is found it throws, which fails the test.
     */
    private static String read(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void rendersTheStampsTheAppMakes() {
        HmpImage rect = HmpImageFactory.generateHorizontalRectStampImage(new SpannableStringBuilder("OK"), 300, Text.Gravity.CENTER);
        HmpImage date = HmpImageFactory.generateDateStampImage(new SpannableStringBuilder("PAID"),
                new SpannableStringBuilder("2024.5.1"), new SpannableStringBuilder("SALES"), 300, Text.Gravity.CENTER);
        // The logo is a solid black 100 x 100 bitmap, so it alone adds 10000 dark pixels to the
        // name stamp.
        Bitmap logo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        HmpImage name = HmpImageFactory.generate1PathImage(new ArrayList<>(Arrays.asList(logo,
                new SpannableStringBuilder("Sato"), null)));
        // Each stamp must exist, fit in 320 rows and show more than 100 dark pixels.
        for (HmpImage stamp : Arrays.asList(rect, date, name)) {
            assertNotNull(stamp);
            assertTrue(stamp.getHeight() <= 320);
            assertTrue(ink(stamp.getBitmap()) > 100);
        }
        // The name stamp must be wider than 124 px, so something besides the 100 px logo takes up
        // width.
        assertTrue(name.getWidth() > 100 + 24);
    }

    /** Dark, opaque pixels. */
    static int ink(Bitmap bitmap) {
        // A pixel counts only if it is more than half opaque and its red is below 128. Transparent
        // and light pixels never count, and only red is tested for darkness.
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                n += Color.alpha(c) > 128 && Color.red(c) < 128 ? 1 : 0;
            }
        }
        return n;
    }
}
