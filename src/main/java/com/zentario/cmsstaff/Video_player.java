/*
 * Plays one YouTube video in a WebView built in code and used as the whole screen. JavaScript is
 * on for the embed player, a WebViewClient keeps page loads inside the view, and the view is
 * destroyed with the activity.
 */
package com.zentario.cmsstaff;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Plays a YouTube video: String extra "code" is its id, shown through YouTube's embed page. */
public class Video_player extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        // A missing "code" extra puts the text null at the end of the address.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("code"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
