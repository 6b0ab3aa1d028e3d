// Stand-in for PRDownloader's PRDownloader (com.downloader), named as the app's callers name it.
// The library is not served here; this stand-in keeps only what the app calls.
package c.b;

import android.content.Context;

public class g_2 {

    static Context context;
    static h config;

    /** initialize(Context, PRDownloaderConfig) */
    public static void c(Context ctx, h cfg) {
        context = ctx.getApplicationContext();
        config = cfg;
    }

    /** download(url, dirPath, fileName): a builder whose a() (build()) gives the request */
    public static RequestBuilder b(String url, String dirPath, String fileName) {
        return new RequestBuilder(url, dirPath, fileName);
    }

    /** DownloadRequestBuilder */
    public static class RequestBuilder {
        private final String url, dirPath, fileName;

        RequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** build() */
        public c.b.r.a_2 a() {
            return new c.b.r.a_2(url, dirPath, fileName);
        }
    }
}
