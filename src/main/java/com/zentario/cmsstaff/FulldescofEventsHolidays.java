/*
 * Shows one event or holiday fetched from the server and opens an edit screen prefilled with its
 * values. onCreate reads the event and school ids from the launching intent, styles the action bar
 * and, when a network is reported available, posts both ids to the view-event endpoint through
 * fetchEventDetails. The reply's fields are copied into instance fields and shown as title, dates
 * and description. The edit menu later forwards those same fields to EditEvent_HolidaysAct, so
 * before the reply arrives it forwards null values.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FulldescofEventsHolidays extends AppCompatActivity {
    /**
     * Static, so one list is shared by every instance of this activity; the shown code only clears
     * it before each fetch.
     */
    static ArrayList<Bitmap> bitmaps = new ArrayList<>();
    TextView titleView, startDateView, endDateView, descView;
    /**
     * The event fields start as null and are filled only by a successful reply; the edit menu
     * reads them as they are at the moment it is tapped.
     */
    String eventId, schoolId, title, image, startDate, endDate, description, startTime, endTime;

    /**
     * Posts requestData to apiUrl on a JsonPostTask and handles the reply string in the callback,
     * which is where every view update of this screen happens.
     */
    public void fetchEventDetails(JSONObject requestData, String apiUrl) {
        new JsonPostTask(this, requestData, apiUrl, new StringCallback() {
            @Override
            public void onResult(String result) {

                // A null or empty reply counts as a failed request and only shows a retry toast,
                // leaving the views as they were.
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject eventDetailsResponse = new JSONObject(result);
                        Log.e("eventDescResult", eventDetailsResponse.toString());
                        String status = eventDetailsResponse.getString("status");
                        if (status.equals("success")) {
                            JSONArray eventDetails = eventDetailsResponse.getJSONArray("event");
                            // Each array element overwrites the same fields, so with several
                            // events the last one is shown; with an empty array the fields keep
                            // their earlier values.
                            for (int i = 0; i < eventDetails.length(); i++) {
                                JSONObject eventObj = eventDetails.getJSONObject(i);
                                title = eventObj.getString("title");
                                startDate = eventObj.getString("start_date");
                                endDate = eventObj.getString("end_date");
                                startTime = eventObj.getString("start_time");
                                endTime = eventObj.getString("end_time");
                                description = eventObj.getString("description");
                                image = eventObj.getString("image");
                            }
                            titleView.setText(title);
                            startDateView.setText("Start date: " + startDate);
                            endDateView.setText("End date: " + endDate);
                            descView.setText(description);

                        } else {

                            // Any status other than "success" is shown to the user as the raw
                            // status string.
                            Toast.makeText(FulldescofEventsHolidays.this, "" + status, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {

                        // A malformed reply or a missing key makes getString or getJSONArray
                        // throw; the error is only printed and the views stay unchanged.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(FulldescofEventsHolidays.this, "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        }).execute();

    }


    ConnectivityHelper cd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_desc_evholidays);

        // Without extras both ids stay null, and JSONObject.put with a null value removes the key,
        // so the request would carry neither id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            eventId = extras.getString("event_id");
            schoolId = extras.getString("school_id");
        }
        titleView = findViewById(R.id.title);
        startDateView = findViewById(R.id.startdate);
        ImageView imageView = findViewById(R.id.iv1);

        endDateView = findViewById(R.id.enddate);
        descView = findViewById(R.id.desc);
        ColorDrawable colordrawable;

        ActionBar ab = getSupportActionBar();

        colordrawable = new ColorDrawable(Color.parseColor("#27547e"));


        ab.setBackgroundDrawable(colordrawable);

        ab.setTitle("   School Hub");

        ab.setStackedBackgroundDrawable(colordrawable);

        ab.setHomeButtonEnabled(true);

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        cd = new ConnectivityHelper(getApplicationContext());
        // Check if Internet present
        cd.isNetworkAvailable();

        // This second helper instance is the check that decides whether the request is sent.
        if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {
            bitmaps.clear();

            try {
                JSONObject jsondata = new JSONObject();
                jsondata.put("school_id", schoolId);
                jsondata.put("event_id", eventId);
                // The endpoint is the base address from the Link string resource with
                // "view-event.php?" appended.
                fetchEventDetails(jsondata, getString(R.string.Link) + "view-event.php?");
            } catch (Exception e) {

                String Exception = e.toString();

            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    /**
     * Opens the edit screen with the loaded values; the extra keys are spelled with mixed case
     * exactly as here, so the receiving screen must read the same spellings, and "type" is fixed
     * at "1".
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.edit) {
            Intent gotoedit = new Intent(FulldescofEventsHolidays.this, EditEvent_HolidaysAct.class);
            gotoedit.putExtra("id", eventId);
            gotoedit.putExtra("school_id", schoolId);
            gotoedit.putExtra("title", title);
            gotoedit.putExtra("StartDate", startDate);
            gotoedit.putExtra("endDate", endDate);
            gotoedit.putExtra("StartTime", startTime);
            gotoedit.putExtra("endTime", endTime);
            gotoedit.putExtra("Desc", description);
            gotoedit.putExtra("type", "1");
            startActivity(gotoedit);

            return true;
        }

        // Every other item, including the up button, is left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
