// Stand-in for pdfium-android's PdfiumCore (com.shockwave.pdfium). The library's native renderer
// can't load on the JVM. This one reads the PDF
// file itself: it must start with "%PDF-", the page count is the number of "/Type /Page" objects,
// each page's size comes from the file's MediaBox (612 x 792 points when there is none), and a
// rendered page is a plain white bitmap.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final String NUM = "\\s*(-?[0-9.]+)";
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUM + NUM + NUM + NUM + "\\s*\\]");

    /**
     * The context is ignored; pdfium-android's constructor reads the display density from it.
     */
    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        byte[] bytes = readAll(fd);
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            pages++;
        }
        if (pages == 0) {
            // page objects hidden in compressed object streams: fall back to the page tree's count
            Matcher c = COUNT.matcher(text);
            while (c.find()) {
                pages = Math.max(pages, Integer.parseInt(c.group(1)));
            }
        }
        List<int[]> sizes = new ArrayList<>();
        Matcher b = MEDIA_BOX.matcher(text);
        while (b.find()) {
            float x0 = Float.parseFloat(b.group(1)), y0 = Float.parseFloat(b.group(2));
            float x1 = Float.parseFloat(b.group(3)), y1 = Float.parseFloat(b.group(4));
            sizes.add(new int[]{Math.round(Math.abs(x1 - x0)), Math.round(Math.abs(y1 - y0))});
        }
        if (sizes.isEmpty()) {
            sizes.add(new int[]{612, 792});
        }
        return new PdfDocument(fd, Math.max(pages, 1), sizes.toArray(new int[0][]));
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= doc.pageCount) {
            throw new IllegalArgumentException("page " + pageIndex + " of " + doc.pageCount);
        }
        // The page handle is just the index, where pdfium-android returns a native page pointer.
        return pageIndex;
    }

    private int[] size(PdfDocument doc, int pageIndex) {
        // one MediaBox per page when the counts agree, else the first (inherited) one
        return doc.pageSizes.length == doc.pageCount && pageIndex < doc.pageSizes.length
                ? doc.pageSizes[pageIndex] : doc.pageSizes[0];
    }

    /**
     * No openPage call is needed first; pdfium-android gives 0 for a page not opened.
     */
    public int getPageWidthPoint(PdfDocument doc, int pageIndex) {
        return size(doc, pageIndex)[0];
    }

    public int getPageHeightPoint(PdfDocument doc, int pageIndex) {
        return size(doc, pageIndex)[1];
    }

    /** the page area of the bitmap becomes plain white */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        // Calling openPage here only checks the index, so the page need not be opened first as
        // pdfium-android requires.
        openPage(doc, pageIndex);
        if (startX <= 0 && startY <= 0 && startX + drawSizeX >= bitmap.getWidth() && startY + drawSizeY >= bitmap.getHeight()) {
            bitmap.eraseColor(Color.WHITE);
        } else {
            Paint white = new Paint();
            white.setColor(Color.WHITE);
            new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, white);
        }
    }

    /** closes the file descriptor it was opened with */
    public void closeDocument(PdfDocument doc) {
        try {
            doc.fd.close();
        } catch (IOException ignored) {
        }
    }

    private static byte[] readAll(ParcelFileDescriptor fd) throws IOException {
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
