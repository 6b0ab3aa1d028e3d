// Stand-in for PRDownloader's PRDownloaderConfig (com.downloader).
// The library is not served here; this stand-in keeps only what the app calls.
package com.downloader;

public class PRDownloaderConfig {

    final boolean databaseEnabled;

    PRDownloaderConfig(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean databaseEnabled;

        public Builder setDatabaseEnabled(boolean enabled) {
            databaseEnabled = enabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(databaseEnabled);
        }
    }
}
