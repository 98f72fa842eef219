package jp.co.velralio.hmp.sdk.printer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.function.BiPredicate;

import jp.co.velralio.hmp.sdk.HmpService;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImage.ImageType;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;

/** Print data through hmpconv: each image type's packet carries the image's size and its ink. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintDataTest {

    private static final String UEL = "\u001b%-12345X";
    private static final String EOJ = "\u0004" + UEL + "@PJL EOJ NAME = \"TEST\"\r\n";
    private final HmpSettings right = new HmpSettings(HmpSettings.Position.RIGHT, HmpSettings.Direction.RIGHT,
            HmpSettings.Pass.SINGLE, HmpSettings.Theta.ENABLE);

    @Before
    public void initialize() {
        HmpService.initialize(RuntimeEnvironment.getApplication());
    }

    /** A 40 x 24 image: a black square at x 12..23, y 6..17 on transparent (text) or white. */
    private static HmpImage image(ImageType type, boolean onWhite) {
        Bitmap bitmap = Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(onWhite ? Color.WHITE : Color.TRANSPARENT);
        for (int y = 6; y < 18; y++) {
            for (int x = 12; x < 24; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        HmpImage image = HmpImageFactory.createImageFromBitmap(bitmap, null);
        image.setImageType(type, null);
        return image;
    }

    private static boolean square(int x, int y) {
        return x >= 12 && x < 24 && y >= 6 && y < 18;
    }

    private static boolean widened(int x, int y, int from, int to) {
        return square(x, y) || (y >= 6 && y < 18 && x >= from && x < to);
    }

    @Test
    public void eachImageTypePrintsItsSizeAndInk() {
        Object[][] cases = {
                {ImageType.TEXT, false, (BiPredicate<Integer, Integer>) PrintDataTest::square},
                {ImageType.TEXT_HEAD_CORRECTION_SMALL, false, (BiPredicate<Integer, Integer>) (x, y) -> widened(x, y, 8, 12)},
                {ImageType.TEXT_HEAD_CORRECTION_BIG, false, (BiPredicate<Integer, Integer>) (x, y) -> widened(x, y, 4, 12)},
                {ImageType.TEXT_HEAD_CORRECTION_SMALL_VERTICAL, false, (BiPredicate<Integer, Integer>) (x, y) -> widened(x, y, 24, 28)},
                {ImageType.TEXT_HEAD_CORRECTION_BIG_VERTICAL, false, (BiPredicate<Integer, Integer>) (x, y) -> widened(x, y, 24, 32)},
                {ImageType.TEXT_CONCENTRATION, false, (BiPredicate<Integer, Integer>) (x, y) -> square(x, y) && y % 2 == 1 && x % 3 != 0},
                {ImageType.GRAPHIC, true, (BiPredicate<Integer, Integer>) PrintDataTest::square},
                // padded to one 320-row pass, the image centred: (320 - 24) / 2 = 148 rows above
                {ImageType.CODE, true, (BiPredicate<Integer, Integer>) (x, y) -> square(x, y - 148)},
        };
        ArrayList<HmpImage> images = new ArrayList<>();
        for (Object[] c : cases) {
            images.add(image((ImageType) c[0], (Boolean) c[1]));
        }
        images.add(image(ImageType.GRAPHIC_LINE, true));
        ArrayList<byte[]> packets = HmpCommand.buildPrintCommandsForImages(images, right);
        assertEquals(images.size(), packets.size());

        for (int i = 0; i < cases.length; i++) {
            @SuppressWarnings("unchecked")
            BiPredicate<Integer, Integer> ink = (BiPredicate<Integer, Integer>) cases[i][2];
            Raster page = new Raster(packets.get(i));
            assertEquals(cases[i][0] + " header", "40 " + (cases[i][0] == ImageType.CODE ? 320 : 24) + " 22 "
                    + images.get(i).getCompression(), page.header);
            for (int y = 0; y < page.height; y++) {
                for (int x = 0; x < 40; x++) {
                    assertEquals(cases[i][0] + " at " + x + "," + y, ink.test(x, y), page.ink(x, y));
                }
            }
        }
        // line art: the square's outline (Canny edges, dilated), nothing inside or far outside
        Raster line = new Raster(packets.get(cases.length));
        int inked = 0;
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 40; x++) {
                int border = Math.min(Math.min(Math.abs(x - 12), Math.abs(x - 23)), Math.min(Math.abs(y - 6), Math.abs(y - 17)));
                assertTrue("line at " + x + "," + y, !line.ink(x, y) || border <= 3);
                inked += line.ink(x, y) ? 1 : 0;
            }
        }
        assertTrue(inked > 40);

        // job framing: header on the first packet only, end of job on the last only
        String first = new String(packets.get(0), ISO_8859_1);
        String middle = new String(packets.get(1), ISO_8859_1);
        String last = new String(packets.get(cases.length), ISO_8859_1);
        assertTrue(first.startsWith(UEL + "@PJL JOB NAME = \"TEST\"\r\n@PJL ENTER LANGUAGE = HMPRASTER\r\nHMPRASTER "));
        assertTrue(!first.endsWith(EOJ) && middle.startsWith("HMPRASTER ") && !middle.endsWith(EOJ));
        assertTrue(last.startsWith("HMPRASTER ") && last.endsWith(EOJ));
    }

    @Test
    public void zigzagPrintsHeadCorrectionAsPlainText() {
        ArrayList<HmpImage> images = new ArrayList<>();
        images.add(image(ImageType.TEXT_HEAD_CORRECTION_BIG, false));
        HmpSettings zigzag = new HmpSettings(HmpSettings.Position.RIGHT, HmpSettings.Direction.ZIGZAG,
                HmpSettings.Pass.SINGLE, HmpSettings.Theta.ENABLE);
        byte[] packet = HmpCommand.buildPrintCommandsForImages(images, zigzag).get(0);
        Raster page = new Raster(packet);
        assertTrue(page.ink(12, 6) && !page.ink(11, 6));
        String lone = new String(packet, ISO_8859_1);
        assertTrue(lone.startsWith(UEL + "@PJL JOB ") && lone.endsWith(EOJ));
    }

    @Test
    public void settingsKeepTheirCoordinateThroughAParcel() {
        HmpSettings settings = new HmpSettings(HmpSettings.Position.RIGHT, HmpSettings.Direction.RIGHT,
                HmpSettings.Pass.SINGLE, HmpSettings.Theta.ENABLE, HmpSettings.Coordinate.RIGHT);
        Parcel parcel = Parcel.obtain();
        settings.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HmpSettings copy = HmpSettings.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(HmpSettings.Coordinate.RIGHT, copy.getCoordinate());
        assertEquals(settings.packedCode(), copy.packedCode());
    }

    /** The page hmpconv wrote: "HMPRASTER w h settings compression bytes\n" and 1 bit a pixel. */
    private static final class Raster {
        final String header;
        final int width, height, start;
        final byte[] packet;

        Raster(byte[] packet) {
            String text = new String(packet, ISO_8859_1);
            int at = text.indexOf("HMPRASTER ") + 10, end = text.indexOf('\n', at);
            String[] fields = text.substring(at, end).split(" ");
            this.packet = packet;
            width = Integer.parseInt(fields[0]);
            height = Integer.parseInt(fields[1]);
            header = String.join(" ", fields[0], fields[1], fields[2], fields[3]);
            start = end + 1;
            assertEquals((width + 7) / 8 * height, Integer.parseInt(fields[4]));
        }

        boolean ink(int x, int y) {
            return (packet[start + y * ((width + 7) / 8) + x / 8] & (0x80 >> (x % 8))) != 0;
        }
    }
}
