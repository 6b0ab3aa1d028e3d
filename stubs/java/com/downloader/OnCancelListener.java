// Stand-in for PRDownloader's OnCancelListener (com.downloader).
// The app's listeners have empty bodies, so it declares no method; nothing here cancels a download.
package com.downloader;

public interface OnCancelListener {
}
