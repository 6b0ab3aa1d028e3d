// Stand-in for PRDownloader's OnDownloadListener, named as the app's callers name it.
package c.b;

public interface c_2 {
    /** onDownloadComplete() */
    void b();

    /** onError(Error) */
    void a(a_2 error);
}
