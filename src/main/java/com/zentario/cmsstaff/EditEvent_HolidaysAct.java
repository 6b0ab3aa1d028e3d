/*
 * Lets staff edit an existing event or holiday. onCreate fills the form from intent extras, wires
 * date and time pickers to the four text views, and on submit validates the fields and posts them
 * as JSON through sendEventUpdate. The school id comes from the "userDetails" preferences, while
 * the event id, type and current values come from the launching intent under the keys read below.
 * Both date pickers share the pickedYear/pickedMonth/pickedDay fields and both time pickers share
 * pickedHour/pickedMinute, so each dialog opens at whatever the other one last set.
 */
package com.zentario.cmsstaff;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EditEvent_HolidaysAct extends AppCompatActivity {

    TextView  startDateView,startTimeView,endDateView,endTimeView;
    EditText titleInput,descInput;
    Button submitButton;
    ActionBar actionBar;

	SharedPreferences pref;

	String schoolId,userId,userType;

	String selectedEndDate;
	String eventId,titleText,startDateText,endDateText,descText,startTimeText,endTimeText,eventType;

	private Calendar calendar;
	/**
	 * Last values chosen in any date or time dialog. pickedMonth is 1-based (January = 1), which
	 * is why the dialogs are opened with pickedMonth-1.
	 */
	private int pickedYear, pickedMonth, pickedDay,pickedHour, pickedMinute;
    /**
     * Set only by the start date picker, in dd/MM/yyyy form. The end date picker refuses to open
     * while this is empty and parses it to find its minimum date, so start text loaded from the
     * intent does not count.
     */
    String selectedStartDate="";


	/**
	 * Posts the updated event as JSON and handles the response.
	 */
	private void sendEventUpdate(final JSONObject json, final String targetUrl) {
		new JsonPostTask(EditEvent_HolidaysAct.this, json, targetUrl, new StringCallback() {
			@Override
			public void onResult(String raw) {
				Log.e("UpdateEventRespone", raw.toString());
				try {
					JSONObject response = new JSONObject(raw);
					// Both "success" and "msg" are required. If either is missing, getInt or
					// getString throws JSONException and the reply is only logged, with no message
					// to the user.
					int success = response.getInt("success");
					String msg = response.getString("msg");
					// Code 1 means saved: the server message is shown and the app returns to
					// GridActivity.
					if(success==1){
						Toast.makeText(EditEvent_HolidaysAct.this, msg , Toast.LENGTH_SHORT).show();
						startActivity(new Intent(EditEvent_HolidaysAct.this,GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					// Code 3 with a message mentioning "greater" is read as an end-before-start
					// rejection. Any other code or message gives no feedback.
					if(success==3&&msg.contains("greater")){
						Toast.makeText(EditEvent_HolidaysAct.this,"Make Sure EndTime Should be Grater than StartTime", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_event__holidays);
		//Action Bar.
		actionBar = getSupportActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
		actionBar.setBackgroundDrawable(colorDrawable);
		actionBar.setTitle("Edit Event / Holiday");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);


		// select the fields
		startDateView  = findViewById(R.id.start_date);
		startTimeView = findViewById(R.id.start_time);
		endDateView = findViewById(R.id.end_date);
		endTimeView = findViewById(R.id.end_time);
		descInput = findViewById(R.id.desc);
		submitButton = findViewById(R.id.submit);
		titleInput = findViewById(R.id.title);

		//fetching data from preferences.
		pref = getSharedPreferences("userDetails", MODE_PRIVATE);
		schoolId = pref.getString("school_id", "");         // School Id
		userId  = pref.getString("User_id", "");            // User Id
        userType  = pref.getString("userType","");          // User type.

     // From Intent.
		Bundle b = getIntent().getExtras();
		// Without extras every field stays null and the views open empty. eventId and eventType
		// then leave the request entirely, since JSONObject.put with a null value removes the key.
		if(b!=null){
			eventType= b.getString("type");
			eventId= b.getString("id");
			titleText = b.getString("title");
			startDateText = b.getString("StartDate");
			endDateText= b.getString("endDate");
			descText = b.getString("Desc");
			startTimeText = b.getString("StartTime");
			endTimeText = b.getString("endTime");

		}
        titleInput.setText(titleText);
		startDateView.setText(startDateText);
		endDateView.setText(endDateText);
		descInput.setText(descText);
		startTimeView.setText(startTimeText);
		endTimeView.setText(endTimeText);

		startDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar = Calendar.getInstance();

				int year = pickedYear;
				// DatePickerDialog expects a 0-based month, so the stored 1-based month is shifted
				// back.
				int month = pickedMonth-1;
				int day = pickedDay;
				DatePickerDialog datePickerDialog = new DatePickerDialog(EditEvent_HolidaysAct.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// Converts back to 1-based and zero-pads. For example, day 5 with picker
						// month index 2 gives pickedMonth 3 and the text "05/03/" followed by the
						// year, the dd/MM/yyyy form the end picker later splits.
						pickedMonth = month+1;
						pickedYear  = year;
						pickedDay=day;
						String monthPicked = String.valueOf(pickedMonth);
						String dayPicked = String.valueOf(pickedDay);
						if(pickedMonth<10)
							monthPicked ="0"+pickedMonth;
						if(pickedDay<10)
							dayPicked = "0"+pickedDay;

						selectedStartDate= (dayPicked+"/"+monthPicked+"/"+pickedYear);
						startDateView.setText(selectedStartDate);
					}
				}, year, month, day);
				// Blocks start dates before the current moment, so an event cannot be moved into
				// the past from this screen.
				datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
				datePickerDialog.show();

			}
		});

		startTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hour, int minute){
						pickedHour = hour;
						pickedMinute = minute;
						Calendar c = Calendar.getInstance();
						c.set(Calendar.HOUR_OF_DAY, pickedHour);
						c.set(Calendar.MINUTE, pickedMinute);
						// 12-hour pattern with a marker: hour 14, minute 5 shows as "02:05 PM".
						// The calendar's date part is today's and is dropped by the pattern; this
						// text, not the ints, is what gets submitted.
						SimpleDateFormat date = new SimpleDateFormat("hh:mm aa");
						startTimeView.setText(date.format(c.getTime()));
					}
				};
				// false selects 12-hour mode, matching the "hh:mm aa" output.
				TimePickerDialog timePickerDialog = new TimePickerDialog(EditEvent_HolidaysAct.this, timePickerListener, pickedHour, pickedMinute,false);
				timePickerDialog.show();

			}
		});

		endDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar = Calendar.getInstance();
				int year = pickedYear;
				int month = pickedMonth-1;
				int day = pickedDay;
                // The start date must be picked in this session first, because its text is parsed
                // below to set the end picker's lower bound.
                if(selectedStartDate.equals("")){
                    Toast.makeText(getApplicationContext(),"Please Select Start Date first",Toast.LENGTH_SHORT).show();
                }
                else{

                    DatePickerDialog datePickerDialog = new DatePickerDialog(EditEvent_HolidaysAct.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            pickedMonth = month+1;
                            pickedYear  = year;
                            pickedDay=day;

                            String monthPicked = String.valueOf(pickedMonth);
                            String dayPicked = String.valueOf(pickedDay);
                            if(pickedMonth<10)
                                monthPicked ="0"+pickedMonth;
                            if(pickedDay<10)
                                dayPicked = "0"+pickedDay;

                            selectedEndDate = (dayPicked+"/"+monthPicked+"/"+pickedYear);

                            endDateView.setText(selectedEndDate);
                        }
                    }, year, month, day);

                    // Splits "dd/MM/yyyy" so that index 0 is the day, index 1 the month and index
                    // 2 the year.
                    String[] dateOnly = selectedStartDate.trim().split("/");
                    int year2 = Integer.parseInt(dateOnly[2]);
                    int month2 = Integer.parseInt(dateOnly[1]);
                    int day2 = Integer.parseInt(dateOnly[0]);

                    Calendar firstDate = Calendar.getInstance();
                    // Calendar months are 0-based, hence month2-1. The minimum end date then
                    // becomes the chosen start day.
                    firstDate.set(year2,month2-1,day2);
                    long start = firstDate.getTimeInMillis();
                    datePickerDialog.getDatePicker().setMinDate(start);
                    datePickerDialog.show();
                }
			}
		});

		endTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hour, int minute){
						// Overwrites the same hour and minute the start time dialog uses, so the
						// start dialog next opens at this end time.
						pickedHour =hour;
						pickedMinute = minute;
						Calendar c = Calendar.getInstance();
						c.set(Calendar.HOUR_OF_DAY, pickedHour);
						c.set(Calendar.MINUTE, pickedMinute);

						SimpleDateFormat date = new SimpleDateFormat("hh:mm aa");
						endTimeView.setText(date.format(c.getTime()));
					}
				};
				TimePickerDialog timePickerDialog = new TimePickerDialog(EditEvent_HolidaysAct.this, timePickerListener, pickedHour, pickedMinute,false);
				timePickerDialog.show();

			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked before any validation. With no network, only the long
				// toast is shown.
				ConnectivityHelper cd = new ConnectivityHelper(getApplicationContext());
				Boolean isInternetPresent = cd.isNetworkAvailable();
				if (isInternetPresent) {
					// Checks run in order and stop at the first empty field. The four picker views
					// get a toast, while description and then title get an inline error instead.
					if(startDateView.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "Start Date Shouldn't be Empty", Toast.LENGTH_SHORT).show();
					}
					else if(startTimeView.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "Start Time Shouldn't be Empty", Toast.LENGTH_SHORT).show();
					}
					else if(endDateView.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "End Date Shouldn't be Empty", Toast.LENGTH_SHORT).show();
					}
					else if(endTimeView.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "End Time Shouldn't be Empty", Toast.LENGTH_SHORT).show();
					}
					else if(descInput.getText().toString().equals("")){
						descInput.setError("Description Shouldn't be Empty");}
					else if(titleInput.getText().toString().equals("")){
						titleInput.setError("Title Shouldn't be Empty");}
					else
					{
						try {
							// The visible texts are sent as they are, so dates keep their
							// dd/MM/yyyy (or intent-supplied) form and times keep "hh:mm aa".
							// Start/end ordering is not checked here; it surfaces only as the code
							// 3 reply handled in sendEventUpdate.
							JSONObject obj = new JSONObject();
							obj.put("school_id", schoolId);
							obj.put("event_id", eventId);
							obj.put("type",eventType);
							obj.put("title", titleInput.getText().toString());
							obj.put("start_date", startDateView.getText().toString());
							obj.put("start_time", startTimeView.getText().toString());
							obj.put("end_date", endDateView.getText().toString());
							obj.put("end_time",endTimeView.getText().toString());
							obj.put("description", descInput.getText().toString());
							Log.e("updateEventJSON", obj.toString());
							//Calling API to update events.
							sendEventUpdate(obj, getString(R.string.Link) + ApiEndpoints.updateEvents);


						}catch(Exception e){ e.printStackTrace();}
					}

				}
				else{
					Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
				}

			}
		});

	}

    
	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {

        // The up arrow acts like back, closing this screen and returning to the caller.
        if (menu.getItemId() == android.R.id.home) {
                onBackPressed();

        }
        return super.onOptionsItemSelected(menu);
    }

}
