// Stand-in for pdfium-android's PdfDocument (com.shockwave.pdfium) under the name one of the app's
// callers uses.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

public class a_2 extends PdfDocument {

    a_2(ParcelFileDescriptor fd, int pageCount, int[][] pageSizes) {
        super(fd, pageCount, pageSizes);
    }
}
