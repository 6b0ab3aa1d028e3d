/*
 * Reads the stored school id, user type, email and password from the first SchoolUser row and
 * builds a query-string URL from them. It then loads that URL in a WebView with JavaScript
 * enabled. Page scripts can reach a bridge object registered as "Android", which shows toasts and
 * hands file downloads to the system DownloadManager. Any load error replaces the page with a
 * plain message. A custom action-bar view opens ShowCase_updated, and the up arrow behaves like
 * back.
 */
package com.zentario.cmsstaff;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.showcase.ShowCase_updated;

public class Showcase_admin extends AppCompatActivity {
    WebView webView;
    String schoolId = "";
    String userType = "";
    String email = "";
    /**
     * password starts null and url starts empty. If the read fails, email, type and school id stay
     * "" and password stays null.
     */
    String password, url = "";
    SQLiteDatabase database;
    private static String dbDir = "";
    private static String dbName = "SchoolUser";
    String dbFilePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ActionBar pageAbar;
        pageAbar = getSupportActionBar();
        pageAbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
        pageAbar.setTitle("Showcase");
        pageAbar.setHomeButtonEnabled(true);
        pageAbar.setDisplayHomeAsUpEnabled(true);
        pageAbar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pageAbar.setDisplayShowTitleEnabled(true);
        pageAbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        pageAbar.setDisplayShowHomeEnabled(true);


        try {

            // On API 17 and above the data directory comes from the application info; older
            // versions derive the same parent from the files directory.
            dbDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getApplicationInfo().dataDir + "/databases/"
                    : getFilesDir().getParentFile().getPath()
                    + "/databases/";

            dbFilePath = dbDir + dbName;

            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            Cursor cursor = database.rawQuery(
                    "select school_id,utype,uemail,upwd from SchoolUser", null);

            // Only the first row is used, and all four values must come from it before the URL is
            // built.
            cursor.moveToFirst();

            userType = cursor.getString(cursor.getColumnIndex("utype"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            email = cursor.getString(cursor.getColumnIndex("uemail"));
            password = cursor.getString(cursor.getColumnIndex("upwd"));
            cursor.close();
            // The cursor and database are closed here because nothing later in the activity
            // queries the database.
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Email and password go through Uri.encode, so "a b" becomes "a%20b". User type and school
        // id are appended unencoded.
        url = "http://showcase.example/android-showcase.php?username=" + Uri.encode(email) + "&password="
                + Uri.encode(password) + "&user_type=" + userType + "&school_id=" + schoolId;
        // The layout is set only after the credentials have been read and the URL built.
        setContentView(R.layout.web);

        webView = findViewById(R.id.parent_webView1);
        // JavaScript must be on for page scripts to call the "Android" bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);

        // Page scripts call the bridge by this name, for example Android.showToast("Saved"). Only
        // methods annotated @JavascriptInterface are exposed on API 17 and above.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Swaps the current page for a short text body whenever this callback reports an
                // error. It uses the webView field, which is the same instance as the view
                // parameter here.
                webView.loadData("Please check Your internet & restart app.", "text/html", "UTF-8");
            }
        });
        // url always starts with the fixed prefix, so this check always passes and the page always
        // loads.
        if (url.length() > 0) {
            webView.loadUrl(url);

        }
    }


    /**
     * Inner class bound to the Context it is given; its annotated methods run when page scripts
     * call them.
     */
    class WebAppInterface {
        public WebAppInterface(Context ctx) {
            context = ctx;
        }

        Context context;

        /**
         * Shows whatever text the page passes as a short toast.
         */
        @JavascriptInterface
        public void showToast(String toast) {

            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void downloadImage(String url) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            String extension = url.substring(url.lastIndexOf(".") + 1);
            // The file name is everything after the last slash, so ".../img/photo.jpg" gives
            // "photo.jpg". With no slash, lastIndexOf returns -1 and the whole string is used.
            String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());

            request.setDescription("Downloading ...");
            // Saves under that name in the public Downloads directory, and keeps the notification
            // visible after the download completes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


            // enqueue returns at once; the system download service carries out the transfer.
            downloadManager.enqueue(request);


        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.view, menu);
        final MenuItem menuItem = menu.findItem(R.id.view_button);
        // The item uses a LinearLayout action view. Clicks on a custom action view do not reach
        // onOptionsItemSelected, so the listener is set on the view directly.
        LinearLayout linearLayout = (LinearLayout) menuItem.getActionView();


        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Showcase_admin.this,
                        ShowCase_updated.class);
                startActivity(i);

            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow is handled like back; the return value still comes from super.
                onBackPressed();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

}
