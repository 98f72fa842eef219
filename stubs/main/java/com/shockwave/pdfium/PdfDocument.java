// Stand-in for com.shockwave.pdfium.PdfDocument (pdfium-android, whose natives are Android's):
// an open document of the PdfiumCore stand-in, held as an Apache PDFBox document.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {

    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}
