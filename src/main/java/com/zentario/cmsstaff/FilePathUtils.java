/*
 * The query step only gathers either a readable path or a display name. Whenever no readable path
 * turns up, the copy step runs and names the copy from that display name. Every exit is either a
 * path or null; no exception leaves getPath except those the copy's streams throw beyond
 * IOException.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Turns a picked file's Uri into a path on this device that the upload code can open. */
public class FilePathUtils {

    /**
     * file: gives its path. content: gives the provider's _data column when it has one, else
     * the content is copied into the cache folder and that copy's path is given. null when
     * neither works, or when no file was picked (uri null).
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A _data path is returned only if the file can be read from here; otherwise the
                // display name is kept for naming a copy.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                }
            }
        } catch (RuntimeException ignored) {
            // a provider without these columns: copy below
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";
        }
        File dir = new File(context.getCacheDir(), "picked");
        // The time prefix keeps copies of same-named picks from overwriting each other. getName
        // drops any folder part of the name so the copy stays inside dir; for example, a/b.pdf
        // becomes the millisecond time, an underscore, then b.pdf.
        File copy = new File(dir, System.currentTimeMillis() + "_" + new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The folder is created only after the stream has opened; if it cannot be created, the
            // result is null.
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
