// Stand-in for PRDownloader's OnStartOrResumeListener, named as the app's callers name it.
package c.b;

public interface f_2 {
    /** onStartOrResume() */
    void a();
}
