// Stand-in for PRDownloader's Progress, named as the app's callers name it.
package c.b;

public class j {
    public final long currentBytes;
    /** -1 when the server sent no length */
    public final long totalBytes;

    public j(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
