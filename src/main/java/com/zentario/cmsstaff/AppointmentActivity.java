/*
 * Lists one employee's appointments for a chosen day. onCreate reads school and user ids from the
 * userDetails shared preferences, shows today's date and calls loadAppointments. That method posts
 * the ids and the date to the employee appointments endpoint, turns each returned object into an
 * Appointment and binds the list to a RecyclerView through AppointmentAdapter. Tapping the date
 * opens showDatePicker, whose result updates the label and the request date and triggers another
 * load. The new-request button opens CreateAppointmentReqAct, and an empty or non-success reply
 * shows the empty-state view in place of the list.
 */
package com.zentario.cmsstaff;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.AppointmentAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.Appointment;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends AppCompatActivity {

    Button newRequestButton;
    TextView dateText,emptyView;
    RecyclerView appointmentsList;
    ActionBar actionBar;
    SimpleDateFormat displayFormat,apiFormat;
    /**
     * The selected date is kept twice: selectedApiDate (yyyy-MM-dd) goes into requests, while the
     * dd/MM/yyyy form is what dateText shows.
     */
    String todayDisplayDate,selectedDisplayDate,selectedApiDate;
    /**
     * Owned by this activity and handed to each new adapter; cleared and refilled on every parsed
     * response.
     */
    ArrayList<Appointment> appointments=new ArrayList<>();
    Appointment currentAppointment;
    LinearLayoutManager layoutManager;
    AppointmentAdapter adapter;
    /**
     * Read once in onCreate from the userDetails preferences; an absent key yields an empty
     * string, which is sent as is.
     */
    String schoolId,employeeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
        actionBar.setTitle(" Appointments");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        newRequestButton=findViewById(R.id.btn_newReq);
        dateText=findViewById(R.id.tv_date);
        emptyView=findViewById(R.id.data);
        emptyView.setVisibility(View.GONE);
        appointmentsList=findViewById(R.id.rv_appointments);
        // Both formats use the device's default locale and time zone; today's date is formatted in
        // each, so the first request and the first label agree.
        displayFormat=new SimpleDateFormat("dd/MM/yyyy");
        apiFormat=new SimpleDateFormat("yyyy-MM-dd");
        todayDisplayDate=displayFormat.format(new Date());
        selectedApiDate=apiFormat.format(new Date());
        dateText.setText(todayDisplayDate);
        SharedPreferences sharedPreferences=getSharedPreferences("userDetails",Context.MODE_PRIVATE);
        schoolId=sharedPreferences.getString("school_id", "");
        employeeId=sharedPreferences.getString("User_id", "");
        String userType=sharedPreferences.getString("userType","");
        // The first load uses today's date, before any picker interaction.
        loadAppointments();
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        newRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppointmentActivity.this,CreateAppointmentReqAct.class));
            }
        });
    }


    /**
     * Posts school_id, employee_id and the API-format date to the employeeAppointments endpoint
     * through JsonRequestTask. The callback rebuilds appointments and switches between the list
     * and emptyView. It runs once from onCreate and again after each date pick, and each run
     * replaces what was shown.
     */
    private void loadAppointments() {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("school_id",schoolId);
            jsonData.put("employee_id",employeeId);
            jsonData.put("date",selectedApiDate);
            Log.e("AppointmentsjsonData", jsonData.toString());
            String url = getString(R.string.Link) + ApiEndpoints.employeeAppointments;

            new JsonRequestTask(this,jsonData,url,new StringCallback() {
                @Override
                public void onResult(String result) {
                    // A null or empty reply shows emptyView but leaves the list's visibility and
                    // contents as they were.
                    if (result != null && !result.isEmpty()) {
                        try {
                            Log.e("AppointmentResult", result.toString());
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            // Clearing before the status check means a non-success status also
                            // discards earlier results; the list is hidden in that branch.
                            appointments.clear();
                            if (status.equals("success")) {
                                // count only decides which view is shown; the rows come from the
                                // length of the employeeAppointments array.
                                int count=jsonObject.getInt("count");
                                if(count!=0){
                                    emptyView.setVisibility(View.GONE);
                                    appointmentsList.setVisibility(View.VISIBLE);
                                    JSONArray appointmentsArray=jsonObject.getJSONArray("employeeAppointments");
                                    for(int i=0;i<appointmentsArray.length();i++){
                                        JSONObject appointmentObject=appointmentsArray.getJSONObject(i);
                                        // A fresh Appointment is built for each row. Any missing
                                        // key throws JSONException, which is logged; the
                                        // appointments added so far remain, and the list is not
                                        // rebound.
                                        currentAppointment=new Appointment();
                                        currentAppointment.setId(appointmentObject.getString("id"));
                                        currentAppointment.setEmployeeId(appointmentObject.getString("employee_id"));
                                        currentAppointment.setEmployeeSlotId(appointmentObject.getString("employee_slot_id"));
                                        currentAppointment.setDate(appointmentObject.getString("date"));
                                        currentAppointment.setReason(appointmentObject.getString("reason"));
                                        currentAppointment.setAgenda(appointmentObject.getString("agenda"));
                                        currentAppointment.setUserType(appointmentObject.getString("user_type"));
                                        currentAppointment.setCancelReason(appointmentObject.getString("cancel_reason"));
                                        currentAppointment.setEmployeeFeedBack(appointmentObject.getString("employee_feed_back"));
                                        currentAppointment.setUserFeedBack(appointmentObject.getString("user_feed_back"));
                                        currentAppointment.setTime(appointmentObject.getString("time"));
                                        currentAppointment.setFirstName(appointmentObject.getString("first_name"));
                                        // status is read as an int, unlike the other fields, so a
                                        // non-numeric value throws.
                                        currentAppointment.setStatus(appointmentObject.getInt("status"));
                                        appointments.add(currentAppointment);

                                    }
                                    // A new layout manager and adapter are created on every
                                    // successful load rather than notifying an existing adapter.
                                    layoutManager= new LinearLayoutManager(AppointmentActivity.this, RecyclerView.VERTICAL, false);
                                    appointmentsList.setLayoutManager(layoutManager);
                                    appointmentsList.setHasFixedSize(true);
                                    // Besides the list, the adapter receives schoolId and
                                    // employeeId.
                                    adapter = new AppointmentAdapter(AppointmentActivity.this, appointments,schoolId,employeeId);
                                    appointmentsList.setAdapter(adapter);
                                } else{
                                    emptyView.setVisibility(View.VISIBLE);
                                    appointmentsList.setVisibility(View.GONE);

                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                appointmentsList.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }).execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker preset to today, not to the last chosen date; on confirm it rebuilds both
     * date strings and reloads.
     */
    private void showDatePicker() {
        final Calendar calendar=Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so index 2 becomes 3 before formatting.
                month++;
                String dayText= String.valueOf(day);
                String monthText = String.valueOf(month);
                // Zero-pads day and month: day 7 in month index 2 gives "07" and "03", so the
                // label becomes 07/03/ followed by the year, and the API date is the year followed
                // by -03-07.
                if(month<10){
                    monthText = "0" + month;
                }
                if(day<10){
                    dayText = "0" + day;
                }
                selectedDisplayDate=dayText+"/"+monthText+"/"+year;
                selectedApiDate=year+"-"+monthText+"-"+dayText;
                dateText.setText(selectedDisplayDate);
                // Reloading right after the label update keeps the shown date and the request date
                // in step.
                loadAppointments();
            }
        },year,month,day);
        mDatePicker.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home goes through onBackPressed, which this class does not override, so the default back
        // behaviour applies.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
