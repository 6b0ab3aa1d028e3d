/*
 * Shows the school's circulars as a searchable list. onCreate reads the school, user type and user
 * id from the first row of the local SchoolUser table. When the network is up, it posts them as
 * JSON to the circulars endpoint through JsonPostTask. The response callback turns each category
 * "1" post into an image item and each category "2" post into a PDF item, while a parallel
 * fileNames list collects each item's file reference. Both lists are handed to a new
 * CircularsAdapter, and text typed in the search box is passed to that adapter's filter once it
 * exists.
 */
package com.zentario.cmsstaff.showcase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircularsViewAct extends AppCompatActivity {

    /**
     * This field is static, so every instance of this activity shares it; databaseDir is
     * recomputed in each onCreate.
     */
    private static String databaseName = "SchoolUser";
    private static String databaseDir = "";
    RecyclerView recyclerView;
    String databasePath, schoolId, userType, userId;
    LinearLayoutManager layoutManager;
    CircularsAdapter adapter;
    /**
     * This list is filled in step with items, one entry per added post, so index i in both lists
     * refers to the same circular. It is appended to and never cleared.
     */
    ArrayList<String> fileNames = new ArrayList<>();
    SQLiteDatabase database;
    ArrayList<CircularItem> items;
    EditText searchBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notficationlist1);
        ActionBar appbar = getSupportActionBar();
        appbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        appbar.setTitle("Circulars");
        appbar.setHomeButtonEnabled(true);
        appbar.setDisplayHomeAsUpEnabled(true);
        appbar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        appbar.setDisplayShowTitleEnabled(true);
        appbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        appbar.setDisplayShowHomeEnabled(true);


        recyclerView = findViewById(R.id.rv_notf);
        searchBox = findViewById(R.id.search_box);
        items = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The path is built by hand inside the app's data directory. The older branch
                // reaches the same directory through the parent of the files folder.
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

            // On an empty table, moveToFirst returns false and getString throws; the empty catch
            // then leaves schoolId, userType and userId null.
            schoolId = cursor2.getString(cursor2.getColumnIndex("school_id"));
            userType = cursor2.getString(cursor2.getColumnIndex("utype"));

            userId = cursor2.getString(cursor2.getColumnIndex("uid"));
            cursor2.close();

        } catch (Exception e) {
        }


        if (new ConnectivityHelper(CircularsViewAct.this).isNetworkAvailable()) {

            try {

                JSONObject obj = new JSONObject();
                // JSONObject.put with a null value removes the key, so if the database read
                // failed, the request is sent without that field rather than with an explicit
                // null.
                obj.put("school_id", schoolId);
                obj.put("user_id", userId);
                obj.put("user_type", userType);

                Log.e("SendingPrmsGetCir", obj.toString());
                // The request runs asynchronously, so onCreate goes on to attach the search
                // listener before any reply arrives.
                loadCirculars(obj, getResources().getString(R.string.Link) + ApiEndpoints.circularsUpdated);


            } catch (Exception e) {
                Log.e("Exception", e.toString());

            }
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // adapter is built only in the success branch. This check keeps filterItems from
                // running before any list has loaded (items itself is emptied by a search that
                // matches nothing, so it can't tell).
                if (adapter != null) {

                    adapter.filterItems(charSequence.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like Back, and super is still called afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadCirculars(JSONObject jsonObject, String url) {
        JsonPostTask jsonPostTask = new JsonPostTask(CircularsViewAct.this, jsonObject, url, new ResponseCallback() {
            @Override
            public void onResponse(String s) {
                Log.e("getCircularsResult", s);
                // A null or empty reply shows "Please Retry". A reply that is not JSON, or that
                // lacks status, drops into the catch below and is only logged.
                if (s != null && !s.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONArray postsArray = jsonObject.getJSONArray("posts");
                            items.clear();
                            if (postsArray.length() != 0) {
                                for (int i = 0; i < postsArray.length(); i++) {

                                    JSONObject obj = postsArray.getJSONObject(i);
                                    // Categories other than "1" and "2" are skipped and add
                                    // nothing to either list.
                                    if (obj.getString("category").equals("1")) {


                                        CircularItem newsFeeditems =
                                                new CircularItem();
                                        // The URL joins the image base string, the school id and
                                        // the first name in the comma-separated files field. For
                                        // example, files "a.jpg,b.jpg" with school 12 gives
                                        // <Image_url>12/a.jpg, while setImages keeps the whole
                                        // list.
                                        newsFeeditems.setImageUrl(getResources().getString(R.string.Image_url) + schoolId + "/" + obj.getString("files").split(",")[0]);
                                        newsFeeditems.setTitle(obj.getString("title"));
                                        newsFeeditems.setMediaType("1");
                                        // getInt accepts a number or a numeric string. Any other
                                        // id, or any missing field in a handled post, throws and
                                        // abandons the whole reply before the adapter is set.
                                        newsFeeditems.setItemId(String.valueOf(obj.getInt("id")));
                                        newsFeeditems.setImages(obj.getString("files"));
                                        newsFeeditems.setUploaderId(obj.getString("updated_by"));
                                        Log.e("imageUrl_string", getResources().getString(R.string.Image_url) + schoolId + "/" + obj.getString("files").split(",")[0]);
                                        // This reformats the server time for display with the day
                                        // first and a 12-hour clock, so 13:05:07 becomes 01:05 PM.
                                        // If parsing fails, the item is still added, with no
                                        // upload time.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                        try {
                                            Date theDate = sdf.parse(obj.getString("created_date"));
                                            sdf.applyPattern("dd/MM/yyyy hh:mm a");
                                            newsFeeditems.setUploadedOn(sdf.format(theDate));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        fileNames.add(obj.getString("files"));
                                        items.add(newsFeeditems);

                                    } else if (obj.getString("category").equals("2")) {


                                        CircularItem newsFeedItems =
                                                new CircularItem();
                                        newsFeedItems.setPdfUrl(getResources().getString(R.string.Image_url) + schoolId + "/" + obj.getString("files").split(",")[0]);
                                        // For PDFs the image URL holds the pdf_view drawable's
                                        // resource id written as a number string, not a web
                                        // address.
                                        newsFeedItems.setImageUrl(String.valueOf(R.drawable.pdf_view));

                                        newsFeedItems.setItemId(String.valueOf(obj.getInt("id")));
                                        newsFeedItems.setTitle(obj.getString("title"));
                                        newsFeedItems.setUploaderId(obj.getString("updated_by"));

                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                        try {
                                            Date theDate = sdf.parse(obj.getString("created_date"));
                                            sdf.applyPattern("dd/MM/yyyy hh:mm a");
                                            newsFeedItems.setUploadedOn(sdf.format(theDate));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        newsFeedItems.setMediaType("2");
                                        items.add(newsFeedItems);

                                        // Each added item gets one fileNames entry: the files list
                                        // for images, the PDF URL for PDFs.
                                        fileNames.add(newsFeedItems.getPdfUrl());

                                    }
                                }

                            } else {
                                // An empty posts array still goes on to build an adapter over the
                                // empty list, so the search box works but finds nothing.
                                Toast.makeText(CircularsViewAct.this, "Circulars Are Not Available", Toast.LENGTH_LONG).show();

                            }
                            layoutManager = new LinearLayoutManager(CircularsViewAct.this, RecyclerView.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            // A new adapter is built on every successful reply, and it receives
                            // the same list objects that were just filled.
                            adapter = new CircularsAdapter(CircularsViewAct.this, items, fileNames, schoolId, userType, userId);
                            recyclerView.setAdapter(adapter);
                            adapter.updateItems(items);


                        } else {

                            // Any status other than "success" is shown to the user as its raw
                            // text.
                            Toast.makeText(CircularsViewAct.this, "" + status, Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CircularsViewAct.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }


}
