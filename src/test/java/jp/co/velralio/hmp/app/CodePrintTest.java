package jp.co.velralio.hmp.app;

import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;

import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** What the QR code and barcode runs share: typing into a field, reading a printed page. */
public abstract class CodePrintTest extends PrintJobTest {

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle(100);
    }

    /** The text of the code on a page, read with zxing from the page's bits on white paper. */
    protected static String read(PrinterStandIn.Page page) throws Exception {
        int margin = 40, w = page.width + 2 * margin, h = page.height + 2 * margin;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xffffffff);
        for (int y = 0; y < page.height; y++) {
            for (int x = 0; x < page.width; x++) {
                if (page.ink(x, y)) {
                    pixels[(y + margin) * w + x + margin] = 0xff000000;
                }
            }
        }
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
