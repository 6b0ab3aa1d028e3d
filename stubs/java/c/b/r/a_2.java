// Stand-in for PRDownloader's DownloadRequest (com.downloader.request), named as the app's callers
// name it. The library is not served here. This one really downloads: url over HttpURLConnection
// into dirPath/fileName on a background thread, with the start, progress, complete and error
// callbacks posted to the main thread.
package c.b.r;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {

    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());

    private final String url, dirPath, fileName;
    private c.b.f_2 onStart;
    private c.b.d_2 onPause;
    private c.b.b_2 onCancel;
    private c.b.e_2 onProgress;

    public a_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** setOnStartOrResumeListener */
    public a_2 F(c.b.f_2 listener) {
        onStart = listener;
        return this;
    }

    /** setOnPauseListener (nothing pauses a download here) */
    public a_2 D(c.b.d_2 listener) {
        onPause = listener;
        return this;
    }

    /** setOnCancelListener (nothing cancels a download here) */
    public a_2 C(c.b.b_2 listener) {
        onCancel = listener;
        return this;
    }

    /** setOnProgressListener */
    public a_2 E(c.b.e_2 listener) {
        onProgress = listener;
        return this;
    }

    /** start(OnDownloadListener): returns the download id */
    public int K(final c.b.c_2 listener) {
        int id = ids.incrementAndGet();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "download-" + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    private void download(final c.b.c_2 listener) {
        if (onStart != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    onStart.a();
                }
            });
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(listener, new c.b.a_2(true, "HTTP " + code));
                return;
            }
            final long total = connection.getContentLengthLong();
            File file = new File(dirPath, fileName);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new java.io.IOException("cannot create " + parent);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                long lastReported = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (onProgress != null && (done - lastReported >= 65536)) {
                        lastReported = done;
                        progress(done, total);
                    }
                }
                if (onProgress != null) {
                    progress(done, total);
                }
            } finally {
                out.close();
                in.close();
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.b();
                }
            });
        } catch (Exception e) {
            fail(listener, new c.b.a_2(false, String.valueOf(e)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(final long done, final long total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                onProgress.a(new c.b.j(done, total));
            }
        });
    }

    private void fail(final c.b.c_2 listener, final c.b.a_2 error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.a(error);
            }
        });
    }
}
