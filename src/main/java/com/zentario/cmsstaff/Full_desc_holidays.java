/*
 * Shows one holiday's title, dates and description and offers an edit action. onCreate takes
 * holiday_id and school_id from the launching intent and calls fetchHolidayDetails, whose callback
 * stores the fields and fills the views. The edit action then forwards those stored fields to
 * EditEvent_HolidaysAct under the keys that screen reads. Until the reply arrives, the stored
 * fields are null.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class Full_desc_holidays extends AppCompatActivity {
    TextView titleView,startDateView,endDateView,descView;
    ConnectivityHelper connectionDetector;
	/**
	 * Filled by the fetch callback and reused by the edit action. The start and end times are kept
	 * only to pass on; they are not displayed.
	 */
	String startDate, endDate;
	String holidayId;
	String schoolId;
	String title, description, startTime, endTime;


	/**
	 * Fetches holiday details and updates the UI.
	 */
	public void fetchHolidayDetails(final JSONObject jsonObject, final String url) {
		new JsonPostTask(Full_desc_holidays.this, jsonObject, url, new StringCallback() {
			@Override
			public void onResult(String raw) {
				// A null or empty reply shows a retry toast and leaves the views unchanged.
				if (raw == null || raw.equals("")) {
					Toast.makeText(Full_desc_holidays.this, "Please try again", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jsonResponse = new JSONObject(raw);
					Log.e("HolidayDescResult", jsonResponse.toString());

					String status = jsonResponse.getString("status");

					if (status.equals("success")) {
						JSONArray jsonArray = jsonResponse.getJSONArray("holiday");

						// Each element overwrites the same fields, so with several entries the
						// last one wins. An empty array leaves the fields as they were.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							title = object.getString("title");
							startDate = object.getString("start_date");
							endDate = object.getString("end_date");
							description = object.getString("description");
							startTime = object.getString("start_time");
							endTime = object.getString("end_time");
						}

						titleView.setText(title);
						// Opaque black (ARGB 0xff000000) is applied to all four views once data
						// has loaded.
						titleView.setTextColor(0xff000000);  // Set color to black
						startDateView.setTextColor(0xff000000);
						endDateView.setTextColor(0xff000000);
						descView.setTextColor(0xff000000);

						startDateView.setText("Start date: " + startDate);
						endDateView.setText("End date: " + endDate);
						descView.setText(description);

					} else {
						// Any status other than "success" is shown to the user as it is.
						Toast.makeText(Full_desc_holidays.this, status+ "", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Malformed JSON or a missing key ends here and is only logged.
					e.printStackTrace();
				}
			}
		}).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_desc_holidays);

		// getting data from previous intent
		Bundle bundle = getIntent().getExtras();
		// Without extras both ids stay null and drop out of the request, since JSONObject.put
		// removes a key whose value is null.
		if(bundle!=null){
		 holidayId = bundle.getString("holiday_id");
		 schoolId = bundle.getString("school_id");
		}
		// selecting the fields
		titleView = findViewById(R.id.title);
		startDateView = findViewById(R.id.startdate);
		endDateView = findViewById(R.id.enddate);
		descView = findViewById(R.id.desc);

		 //action bar.
		 ActionBar actionBar = getSupportActionBar();
		 ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
		 actionBar.setBackgroundDrawable(colorDrawable);
		 actionBar.setTitle("  Insta Campus");
		 actionBar.setStackedBackgroundDrawable(colorDrawable);
		 actionBar.setHomeButtonEnabled(true);
		 actionBar.setDisplayHomeAsUpEnabled(true);
		 actionBar.setDisplayShowTitleEnabled(true);

		connectionDetector = new ConnectivityHelper(getApplicationContext());
		connectionDetector.isNetworkAvailable();
		try{
			JSONObject holidayDetailsObj = new JSONObject();
			holidayDetailsObj.put("school_id",schoolId);
			holidayDetailsObj.put("holiday_id",holidayId);
			//call to API
			fetchHolidayDetails(holidayDetailsObj, getString(R.string.Link) + "view-holiday.php?");
		}
		catch (Exception e   ) {
			e.toString();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit, menu);
		// Returning true makes the inflated edit item show in the action bar.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.edit:
			// Carries the loaded values to the edit form, which sends holiday_id back as event_id.
			// "type" "2" marks the record as a holiday in the update request. The school_id extra
			// is passed along, though the edit screen takes the school id from its preferences.
			Intent intent = new Intent(Full_desc_holidays.this,EditEvent_HolidaysAct.class);
			intent.putExtra("id", holidayId);
			intent.putExtra("school_id",schoolId);
			intent.putExtra("title", title);
			intent.putExtra("StartDate", startDate);
			intent.putExtra("endDate", endDate);
			intent.putExtra("StartTime",startTime);
			intent.putExtra("endTime",endTime);
			intent.putExtra("Desc",description);
			intent.putExtra("type", "2");// 2 -> holidays
			startActivity(intent);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }


	}

}
