/*
 * Lists the school's showcase posts, both images and videos, in a ListView. onCreate reads the
 * school id, user type and user id from the first row of the local SchoolUser table. When the
 * network is up, it posts them as JSON to the showcase endpoint through JsonPostTask. The callback
 * turns category "2" posts into image items and category "3" posts into video items shown by their
 * YouTube thumbnail. It also fills a parallel fileNames list and hands both lists to a new
 * ShowcaseAdapter.
 */
package com.zentario.cmsstaff.showcase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowCase_updated extends AppCompatActivity {

    ListView listView;
    String schoolId, userId, userType;
    ArrayList<CircularItem> items;
    /**
     * This holds one entry per added item, in the same order as items: the images list for image
     * posts and the thumbnail URL for videos. It is only ever appended to.
     */
    ArrayList<String> fileNames = new ArrayList<>();
    private static String databaseName = "SchoolUser";
    private static String databaseDir = "";
    String databasePath;
    SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_case_updated);
        ActionBar appbar = getSupportActionBar();
        appbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        appbar.setTitle("Showcase");
        appbar.setHomeButtonEnabled(true);
        appbar.setDisplayHomeAsUpEnabled(true);
        appbar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        appbar.setDisplayShowTitleEnabled(true);
        appbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        appbar.setDisplayShowHomeEnabled(true);


        listView = findViewById(R.id.showcase_list);
        items = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            Log.e("TheVesion", "68     " + Build.VERSION.SDK_INT);
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase
                    .openOrCreateDatabase(databasePath, null);
            String query = "select school_id,utype,uid from " + databaseName;
            Cursor cursor2 = database.rawQuery(query, null);


            cursor2.moveToFirst();

            // If the table is empty or missing, the exception is printed and the three ids stay
            // null. JSONObject.put then leaves those keys out of the request.
            schoolId = cursor2.getString(cursor2.getColumnIndex("school_id"));
            userType = cursor2.getString(cursor2.getColumnIndex("utype"));

            userId = cursor2.getString(cursor2.getColumnIndex("uid"));
            cursor2.close();

        } catch (Exception e) {

            e.printStackTrace();
        }
        if (new ConnectivityHelper(ShowCase_updated.this).isNetworkAvailable()) {

            try {

                JSONObject requestJson = new JSONObject();
                requestJson.put("school_id", schoolId);
                requestJson.put("user_id", userId);
                requestJson.put("user_type", userType);
                Log.e("getShowcasejson", "94    " + schoolId);
                Log.e("Exception", requestJson.toString());
                // The call returns at once, and the list is filled later in the callback.
                loadShowcase(requestJson, getResources().getString(R.string.Link) + ApiEndpoints.showcaseUpdated);

            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back, and super still runs afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    private void loadShowcase(JSONObject jsonObject, String url) {
        Log.e("Showcaselist", jsonObject.toString());
        JsonPostTask jsonPostTask = new JsonPostTask(ShowCase_updated.this, jsonObject, url, new ResponseCallback() {
            @Override
            public void onResponse(String s) {
                // A null or empty reply shows "Please Retry". Unparseable JSON, or a missing
                // status or posts field, is only logged and leaves the list as it was.
                if (s != null && !s.equals("")) {


                    Log.e("Showcaselist", s.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {

                            JSONArray postsArray = jsonObject.getJSONArray("posts");
                            // No message is shown for an empty posts array; the adapter is simply
                            // set over an empty list.
                            items.clear();

                            for (int i = 0; i < postsArray.length(); i++) {

                                JSONObject obj = postsArray.getJSONObject(i);
                                // Other categories are skipped. A missing field in any handled
                                // post throws and abandons the whole reply before the adapter is
                                // set.
                                if (obj.getString("category").equals("2")) {


                                    CircularItem newsFeedItems = new CircularItem();
                                    // The thumbnail is the first name in the comma-separated
                                    // images field, under the school's folder. For example, images
                                    // "a.jpg,b.jpg" with school 12 gives <Image_url>12/a.jpg.
                                    newsFeedItems.setImageUrl(getResources().getString(R.string.Image_url) + schoolId + "/" + obj.getString("images").split(",")[0]);

                                    newsFeedItems.setTitle(obj.getString("title"));
                                    newsFeedItems.setMediaType("2");
                                    // Image items carry an empty video code; only category "3"
                                    // sets a real one.
                                    newsFeedItems.setVideoCode("");
                                    newsFeedItems.setItemId(obj.getString("showcase_id"));
                                    newsFeedItems.setUploaderId(obj.getString("updated_by"));
                                    fileNames.add(obj.getString("images"));
                                    items.add(newsFeedItems);

                                } else if (obj.getString("category").equals("3")) {


                                    CircularItem newsFeedItems = new CircularItem();
                                    // The video_link value is taken as the YouTube video id, and
                                    // the item's image URL is that video's default thumbnail
                                    // address.
                                    newsFeedItems.setImageUrl("http://img.youtube.com/vi/" + obj.getString("video_link") + "/0.jpg");
                                    newsFeedItems.setTitle(obj.getString("title"));
                                    newsFeedItems.setVideoCode(obj.getString("video_link"));
                                    newsFeedItems.setItemId(obj.getString("showcase_id"));
                                    newsFeedItems.setUploaderId(obj.getString("updated_by"));
                                    newsFeedItems.setMediaType("3");
                                    items.add(newsFeedItems);
                                    fileNames.add(newsFeedItems.getImageUrl());


                                }
                            }


                            // The adapter is local and rebuilt on each successful reply.
                            // ShowcaseAdapter's constructor takes userId before userType.
                            ShowcaseAdapter adapter = new ShowcaseAdapter(ShowCase_updated.this, items, fileNames, schoolId, userId, userType);
                            listView.setAdapter(adapter);


                        } else {

                            // Any status other than "success" is shown as its raw text.
                            Toast.makeText(ShowCase_updated.this, "" + status, Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(ShowCase_updated.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }


}
