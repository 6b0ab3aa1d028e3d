// Stand-in for PRDownloader's DownloadRequest (com.downloader.request). The library is not served
// here. This one really downloads: url over HttpURLConnection into dirPath/fileName on a background
// thread, with the start, progress, complete and error callbacks posted to the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());

    private final String url, dirPath, fileName;
    private com.downloader.OnStartOrResumeListener onStart;
    private com.downloader.OnPauseListener onPause;
    private com.downloader.OnCancelListener onCancel;
    private com.downloader.OnProgressListener onProgress;

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(com.downloader.OnStartOrResumeListener listener) {
        onStart = listener;
        return this;
    }

    /** nothing pauses a download here */
    public DownloadRequest setOnPauseListener(com.downloader.OnPauseListener listener) {
        onPause = listener;
        return this;
    }

    /** nothing cancels a download here */
    public DownloadRequest setOnCancelListener(com.downloader.OnCancelListener listener) {
        onCancel = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(com.downloader.OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    /** returns the download id */
    public int start(final com.downloader.OnDownloadListener listener) {
        // Ids come from a counter, so each start gets a new id; the library derives the id from
        // url, dirPath and fileName.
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

    private void download(final com.downloader.OnDownloadListener listener) {
        if (onStart != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    onStart.onStartOrResume();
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
                fail(listener, new com.downloader.Error(true, "HTTP " + code));
                return;
            }
            final long total = connection.getContentLengthLong();
            File file = new File(dirPath, fileName);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new java.io.IOException("cannot create " + parent);
            }
            InputStream in = connection.getInputStream();
            // The file is always written from its first byte, where the library resumes a partial
            // download with a Range request.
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
                    listener.onDownloadComplete();
                }
            });
        } catch (Exception e) {
            fail(listener, new com.downloader.Error(false, String.valueOf(e)));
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
                onProgress.onProgress(new com.downloader.Progress(done, total));
            }
        });
    }

    private void fail(final com.downloader.OnDownloadListener listener, final com.downloader.Error error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
