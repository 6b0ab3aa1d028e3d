// Stand-in for pdfium-android's PdfDocument (com.shockwave.pdfium). The library's native renderer
// can't load on the JVM; this holds what the stand-in PdfiumCore read from the file.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

public class PdfDocument {

    final ParcelFileDescriptor fd;
    final int pageCount;
    /** per page {width, height} in points, or one shared entry */
    final int[][] pageSizes;

    PdfDocument(ParcelFileDescriptor fd, int pageCount, int[][] pageSizes) {
        this.fd = fd;
        this.pageCount = pageCount;
        this.pageSizes = pageSizes;
    }
}
