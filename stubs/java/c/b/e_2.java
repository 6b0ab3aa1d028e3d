// Stand-in for PRDownloader's OnProgressListener, named as the app's callers name it.
package c.b;

public interface e_2 {
    /** onProgress(Progress) */
    void a(j progress);
}
