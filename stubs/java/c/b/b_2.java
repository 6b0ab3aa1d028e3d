// Stand-in for PRDownloader's OnCancelListener, named as the app's callers name it.
// The app's listeners have empty bodies, so it declares no method; nothing here cancels a download.
package c.b;

public interface b_2 {
}
