/*
 * Plays a video full screen in a WebView by loading the Vimeo player page for the video_id passed
 * in the intent, with the title bar and action bar hidden.
 */
package com.zentario.cmsstaff;

import android.Manifest;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class VimeoVideoActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web);
        getSupportActionBar().hide();
        ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.INTERNET},111);
        webView = findViewById(R.id.videoView);
        // A missing video_id extra makes the URL end in the text null.
        String url = "https://player.vimeo.com/video/"+getIntent().getStringExtra("video_id");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
