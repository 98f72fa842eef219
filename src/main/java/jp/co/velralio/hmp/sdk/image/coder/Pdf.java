/*
 * Renders one PDF page into an OpenCV Mat through PdfiumCore, using the Context held by
 * HmpService. The file is opened read-only, and the page is drawn into a bitmap sized at 600 dpi
 * and converted; the finally block closes the document, then the descriptor, on success or
 * failure.
 */
package jp.co.velralio.hmp.sdk.image.coder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;
import jp.co.velralio.hmp.sdk.HmpService;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Pdf class
 */
public class Pdf {

    private static final String logTag = Pdf.class.getSimpleName();

    /**
     * Function which decodes a PDF page
     *
     * @param filename  pdf filename
     * @param pageIndex page index
     * @return decoded Mat
     * @throws HmpException Thrown if the process fails.
     */
    public static Mat decode(String filename, int pageIndex) throws HmpException {

        Context context = HmpService.getContext();
        if (filename == null || context == null) {
            throw new HmpException(HmpResult.INVALID_PARAMETER);
        }

        final PdfiumCore core = new PdfiumCore(context);

        ParcelFileDescriptor pfd = null;
        PdfDocument doc = null;
        try {
            pfd = ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY);
            doc = core.newDocument(pfd);

            // pageIndex is zero-based, since Coder passes 0 for the first page.
            core.openPage(doc, pageIndex);
            // Renders the page at 600 dpi (page size is given in 1/72 inch).
            final int width = core.getPageWidthPoint(doc, pageIndex) * 600 / 72;
            // A 612 x 792 point page gives 612*600/72 = 5100 by 792*600/72 = 6600 pixels;
            // multiplying before dividing keeps integer truncation to the last step.
            final int height = core.getPageHeightPoint(doc, pageIndex) * 600 / 72;

            Bitmap bmp = HmpImage.createBitmap(width, height);
            core.renderPageBitmap(doc, bmp, pageIndex, 0, 0, width, height);

            Mat img = new Mat();
            Utils.bitmapToMat(bmp, img);
            bmp.recycle();

            return img;
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before its parent IOException, so a missing file is
            // reported as FILE_NOT_FOUND, not DECODING_FAILURE.
            throw new HmpException(HmpResult.FILE_NOT_FOUND, e);
        } catch (IOException e) {
            throw new HmpException(HmpResult.DECODING_FAILURE, e);
        } finally {
            if (doc != null) {
                core.closeDocument(doc);
            }
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    // A failed close only logs a warning, so it neither replaces the returned Mat
                    // nor hides an exception already thrown.
                    Log.w(logTag, "decode() - error : IOException.", e);
                }
            }
        }
    }
}
