// Stand-in for PRDownloader's PRDownloaderConfig (com.downloader), named as the app's callers name it.
// The library is not served here; this stand-in keeps only what the app calls.
package c.b;

public class h {

    final boolean databaseEnabled;

    h(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    /** newBuilder() */
    public static b_2 f() {
        return new b_2();
    }

    /** PRDownloaderConfig.Builder */
    public static class b_2 {
        private boolean databaseEnabled;

        /** setDatabaseEnabled(boolean) */
        public b_2 b(boolean enabled) {
            databaseEnabled = enabled;
            return this;
        }

        /** build() */
        public h a() {
            return new h(databaseEnabled);
        }
    }
}
