// Stand-in for com.shockwave.pdfium.PdfiumCore (pdfium-android, whose natives are Android's):
// the members the code calls, handed on to Apache PDFBox - opening a document, a page's size in
// points (1/72 inch) and rendering a page into a Bitmap (on white) at the size asked.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

public class PdfiumCore {

    public PdfiumCore(Context ctx) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return new PdfDocument(Loader.loadPDF(new RandomAccessReadBuffer(new FileInputStream(fd.getFileDescriptor()))));
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) size(doc, index).getWidth();
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) size(doc, index).getHeight();
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) {
        try {
            PDRectangle box = size(doc, pageIndex);
            BufferedImage image = new PDFRenderer(doc.document).renderImage(pageIndex,
                    drawSizeX / box.getWidth(), ImageType.RGB);
            int w = Math.min(Math.min(drawSizeX, image.getWidth()), bitmap.getWidth() - startX);
            int h = Math.min(Math.min(drawSizeY, image.getHeight()), bitmap.getHeight() - startY);
            int[] px = image.getRGB(0, 0, w, h, null, 0, w);
            bitmap.setPixels(px, 0, w, startX, startY, w, h);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
            // closing a document read into memory releases only memory
        }
    }

    private static PDRectangle size(PdfDocument doc, int index) {
        return doc.document.getPage(index).getCropBox();
    }
}
