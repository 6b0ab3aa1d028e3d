// Stand-in for PRDownloader's PRDownloader (com.downloader).
// The library is not served here; this stand-in keeps only what the app calls.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;

public class PRDownloader {

    static Context context;
    static PRDownloaderConfig config;

    public static void initialize(Context ctx, PRDownloaderConfig cfg) {
        context = ctx.getApplicationContext();
        // The config is only stored; unlike the library, enabling its database gives no resume
        // support here.
        config = cfg;
    }

    /** a builder whose build() gives the request */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static class DownloadRequestBuilder {
        private final String url, dirPath, fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }
}
