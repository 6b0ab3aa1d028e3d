/*
 * Shows the school portal page in a full-screen WebView after loading the user's credentials.
 * onCreate picks where they come from by the loginStatus flag in the management preferences: with
 * "1" it reads the SchoolUser database and preferences, otherwise row "1" of
 * AdmissionDatabaseHelper. It then calls login to check them against the user-details endpoint. If
 * the server reports a status other than 1, the stored admission is deleted and the management
 * start screen opens. Page script can call choosePhoto through the Android interface, and
 * onActivityResult passes the picked image back to the page as a URI and as Base64 JPEG text.
 */
package com.zentario.cmsstaff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class WV extends Activity
{
    WebView wv;
    /**
     * Static, so the directory resolved in onCreate stays set for later instances of this
     * activity.
     */
    private static String	dbDirectory = "";
    private static String	dbName		= "SchoolUser";
    /**
     * imagePath starts empty so choosePhoto can log and return it before any image has been
     * picked.
     */
    String imagePath = "", pageUrl = "", encodedImage = "", dbPath, username, userId, loginType, loginUrl, password ;
    boolean connected;
    SQLiteDatabase database;
    SharedPreferences prefs;
    Button logoutButton;

    class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String choosePhoto() {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, 1);
            Log.v("img", imagePath);
            return imagePath;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and returns its bytes as Base64 text;
     * Base64.DEFAULT adds line breaks into the output.
     */
    public static String encodeBitmap(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        Log.v("LOOK", encodedImage);
        return encodedImage;
    }

    /**
     * Sends username, password and loginType as JSON only when onCreate found a network; otherwise
     * only a toast appears.
     */
    public void login(){
        if(connected) {
            try {
                JSONObject staffDetails = new JSONObject();
                staffDetails.put("username", username);
                staffDetails.put("password", password);
                staffDetails.put("loginType", loginType);
                submitLogin(staffDetails, loginUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            Toast.makeText(WV.this, "Please check Internent connection", Toast.LENGTH_LONG).show();
        }
    }

    public void submitLogin(JSONObject jsonData, String url){
        JsonRequestTask requestTask = new JsonRequestTask(WV.this, jsonData, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                try{
                    if(result!=null && !result.equals("")){

                        JSONObject response = new JSONObject(result);
                        // status arrives as a string and is parsed to an int, so a non-numeric
                        // value throws and is caught below with no change on screen.
                        int status = Integer.parseInt(response.getString("status"));
                        // Status 1 leaves the loaded page as it is. Any other value removes the
                        // stored admission row and opens MainActivity_management, without
                        // finishing this activity.
                        if(status == 1){
                            // success needs no action here

                        }else{
                            AdmissionDatabaseHelper admissionDatabaseHelper = new AdmissionDatabaseHelper(WV.this);
                            admissionDatabaseHelper.deleteAdmission(new AdmissionRecord(userId, username, password, loginType));
                            Intent intent=new Intent(WV.this,MainActivity_management.class);
                            startActivity(intent);


                        }
                    }else{
                        Toast.makeText(WV.this,"Please try again",Toast.LENGTH_LONG).show();
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        requestTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from choosePhoto, is handled.
        switch (requestCode) {
            case 1 :
                if (resultCode == Activity.RESULT_OK) {
                    // data is read only after RESULT_OK, since a cancelled pick may deliver no
                    // intent.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // The page gets the content URI first. The file path is then resolved,
                        // decoded and encoded, and the Base64 text goes to setFilePath.
                        wv.loadUrl("javascript:setFileUri('" + selectedImage.toString() + "')");
                        imagePath = FilePathUtils.getPath(this, selectedImage);
                        Log.e("imgg",imagePath);
                        Bitmap selectedPhoto = BitmapFactory.decodeFile(imagePath);
                        encodedImage = WV.encodeBitmap(selectedPhoto);
                        Log.e("encoded string",encodedImage);
                        wv.loadUrl("javascript:setFilePath('" + encodedImage  + "')");
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When loginStatus is "1", back always closes this screen. Otherwise it steps back through
        // the WebView history and, with none left, closes and shows the home screen.
        String loginStatus = prefs.getString("loginStatus", "na");
        if (loginStatus.equals("1")) {
            this.finish();
        }else{
            if (wv != null) {
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                    // The HOME intent sends the user to the launcher, not to the activity below
                    // this one.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(startMain);
                }
            } else {
                finish();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(startMain);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.zentario.cmsstaff.R.layout.wv);

            LinearLayout coordinateLayout = findViewById(R.id.coordinateLayout);
            logoutButton = findViewById(R.id.logout);
            prefs = getSharedPreferences("management", MODE_PRIVATE);
            String loginStatus = prefs.getString("loginStatus", "na");
            // "1" selects the SchoolUser database and preferences as the credential source, and
            // also hides the logout button.
            if(loginStatus.equals("1")){

                // On API 17 and later the app's data directory is read directly; older versions
                // build it from the files directory's parent. Both end in the databases folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    dbDirectory = getApplicationInfo().dataDir + "/databases/";
                } else {
                    dbDirectory = getFilesDir().getParentFile().getPath() + "/databases/";
                }

                dbPath = dbDirectory + dbName;

                database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                // Only the first row's uid and utype are used; username and password come from
                // preferences instead.
                Cursor cursor=database.rawQuery("select uid,upwd,school_id, school_name, utype,logo from SchoolUser",null);
                cursor.moveToFirst();

                username = prefs.getString("username", "");
                userId = cursor.getString(cursor.getColumnIndex("uid"));
                loginType = cursor.getString(cursor.getColumnIndex("utype"));
                password = prefs.getString("pwd", "");

                cursor.close();
                database.close();
                logoutButton.setVisibility(View.GONE);
            }else {
                AdmissionDatabaseHelper helper = new AdmissionDatabaseHelper(WV.this);
                // Every lookup uses the fixed id "1", so the admission row stored under that id is
                // the one used.
                username = helper.fetchEmail("1");
                password = helper.fetchPassword("1");
                loginType = helper.fetchType("1");
                userId = helper.fetchId("1");
            }
            Log.e("DatabaseId", loginType +"123      " + userId);
            ConnectivityHelper connectivityHelper = new ConnectivityHelper(WV.this);
            connected = connectivityHelper.isNetworkAvailable();
            loginUrl = getResources().getString(R.string.Link) + ApiEndpoints.userDetails;

            // login is called before the WebView is set up; its reply arrives later through the
            // callback.
            if(connected){
                login();
            }else{
                Toast.makeText(WV.this,"Please check Internent connection",Toast.LENGTH_LONG).show();
            }

            wv = findViewById(R.id.webView);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            wv.setScrollbarFadingEnabled(false);
            // Logout deletes the admission row, closes this screen and opens LoginAs.
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdmissionDatabaseHelper admissionDatabaseHelper = new AdmissionDatabaseHelper(WV.this);
                    admissionDatabaseHelper.deleteAdmission(new AdmissionRecord(userId, username, password, loginType));
                    WV.this.finish();
                    Intent intent=new Intent(WV.this,LoginAs.class);
                    startActivity(intent);

                }
            });
            // loginType "1" selects the dashboard login page and any other type the new-enquiry
            // page; both pass the credentials URL-encoded in the query string.
            if(loginType.equals("1")) {
                pageUrl = "https://school-portal.example/enquiry-dashboard/mobile-login.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
            }else{
                pageUrl = "https://school-portal.example/new-enquiry-mobile.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
            }
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setBuiltInZoomControls(false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setVerticalScrollBarEnabled(false);
            wv.getSettings().setAllowFileAccess(true);
            // Clearing the cache makes each load fetch the page again.
            wv.clearCache(true);
            // The bridge is added before the page loads, so its script can call choosePhoto and
            // showToast from the start.
            wv.addJavascriptInterface(new WebAppInterface(this), "Android");
            wv.setWebViewClient(new WebViewClient()
            {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // Any load error replaces the page with a plain-text message.
                    wv.loadData("You may not connected to internet or Your internet connection may be down? Please restart your app.","text/html", "UTF-8");
                }

                public void onPageFinished(WebView view, String url) {

                }

                public void onLoadResource(WebView view, String url) {
                }



                // Returning false keeps every link navigation inside this WebView.
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    return false;
                }

            });
            wv.loadUrl(pageUrl);
    }
}
