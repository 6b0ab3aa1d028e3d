// Stand-in for PRDownloader's Progress (com.downloader).
package com.downloader;

public class Progress {
    public final long currentBytes;
    /** -1 when the server sent no length */
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
