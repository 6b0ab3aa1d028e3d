// Stand-in for PRDownloader's OnPauseListener, named as the app's callers name it.
package c.b;

public interface d_2 {
    /** onPause() */
    void h();
}
