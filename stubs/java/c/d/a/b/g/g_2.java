// Stand-in for Google Play services tasks' OnSuccessListener, named as the app's callers name it.
package c.d.a.b.g;

public interface g_2<T> {
    /** onSuccess(T) */
    void b(T result);
}
