/*
 * Shows the signed-in staff member's lesson plans for one day, starting with today and then any
 * date picked from the date label. onCreate reads school, user and teacher details from the
 * "userDetails" preferences and loads today's plans. loadLessonPlans builds the request body, and
 * requestLessonPlans posts it and rebuilds the list from the JSON reply. Picking a date rewrites
 * selectedIsoDate and the label, then loads again. The list, the date fields and the user fields
 * are shared by these methods, so the preferences must be read before the first load.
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
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.LessonPlanAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.LessonPlan;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonPlanActivity extends androidx.appcompat.app.AppCompatActivity {

    androidx.appcompat.app.ActionBar actionBar;
    TextView dateTextView, emptyView;
    RecyclerView lessonPlanList;

    LessonPlanAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Backs the adapter and is reused across loads: each non-empty reply clears it before parsing,
     * so plans from one date never mix with another.
     */
    ArrayList<LessonPlan> lessonPlans = new ArrayList<>();
    /**
     * Reused as a scratch slot while parsing, but each row gets a fresh object, so every list
     * entry is distinct.
     */
    LessonPlan lessonPlan;

    SimpleDateFormat displayDateFormat, isoDateFormat;
    /**
     * selectedIsoDate is what the server receives and what the adapter is given.
     * selectedDisplayDate is only set once a date is picked, so the first screen uses
     * todayDisplayDate.
     */
    String todayDisplayDate, selectedDisplayDate, selectedIsoDate, schoolId, userType, userId, teacherName;


    JSONObject requestParams;
    /**
     * Runs the post through JsonPostTask and handles the reply in the callback, where it updates
     * the views.
     */
    private void requestLessonPlans(JSONObject requestParams, String urlRequest) {
        new JsonPostTask(LessonPlanActivity.this, requestParams, urlRequest, new StringCallback() {

            @Override
            public void onResult(String result) {

                // A null or empty reply only shows a retry toast and leaves the current list and
                // views unchanged.
                if (result!=null&&!result.equals("")){
                    Log.e("getLessonPlansResponse",result.toString());
                    try {
                    lessonPlans.clear();

                        JSONObject jsonObject = new JSONObject(result);

                        String status = jsonObject.getString("status");
                        // count is read before status is checked, so a reply without "count"
                        // throws here. The catch below then only logs it, and the views stay as
                        // they were.
                        int count = jsonObject.getInt("count");

                        if (status.equals("success")) {
                            // A count of zero hides the list and shows the empty view. Any other
                            // count shows the list and fills it from the "lessonplan" array.
                            if (count == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                lessonPlanList.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                lessonPlanList.setVisibility(View.VISIBLE);

                                JSONArray lessonPlanJsonArray = jsonObject.getJSONArray("lessonplan");

                                for(int i=0;i<lessonPlanJsonArray.length();i++){
                                    JSONObject lessonPlanJson = lessonPlanJsonArray.getJSONObject(i);

                                    lessonPlan = new LessonPlan();

                                    lessonPlan.setId(lessonPlanJson.getString("id"));
                                    lessonPlan.setClassId(lessonPlanJson.getString("class_id"));
                                    lessonPlan.setMasterClassSubjectId(lessonPlanJson.getString("master_class_subject_id"));
                                    lessonPlan.setChapterId(lessonPlanJson.getString("chapter_id"));
                                    lessonPlan.setTopicId(lessonPlanJson.getString("topic_id"));
                                    lessonPlan.setDate(lessonPlanJson.getString("date"));
                                    lessonPlan.setObjective(lessonPlanJson.getString("objective"));
                                    lessonPlan.setDescription(lessonPlanJson.getString("description"));
                                    lessonPlan.setAcademicYear(lessonPlanJson.getString("academic_year"));

                                    lessonPlan.setTopicName(lessonPlanJson.getString("topic_name"));
                                    lessonPlan.setClassName(lessonPlanJson.getString("class_name"));
                                    lessonPlan.setChapterName(lessonPlanJson.getString("chapter_name"));
                                    lessonPlan.setSubjectName(lessonPlanJson.getString("subject_name"));

                                    lessonPlan.setAssessment(lessonPlanJson.getString("assessment"));
                                    lessonPlan.setOutcome(lessonPlanJson.getString("outcome"));
                                    lessonPlan.setUploadFile(lessonPlanJson.getString("upload_file"));
                                    // status is the only field read as an int. Every other field
                                    // is read as a string, and any missing key aborts the whole
                                    // parse through the catch.
                                    lessonPlan.setStatus(lessonPlanJson.getInt("status"));

                                    lessonPlans.add(lessonPlan);
                                }

                                // A new layout manager and adapter are attached on every
                                // successful load, so the adapter always gets the current list and
                                // the date that was requested.
                                layoutManager = new LinearLayoutManager(LessonPlanActivity.this, LinearLayoutManager.VERTICAL, false);
                                lessonPlanList.setLayoutManager(layoutManager);
                                lessonPlanList.setHasFixedSize(true);

                                adapter = new LessonPlanAdapter(LessonPlanActivity.this, lessonPlans, schoolId, userType, userId, teacherName, selectedIsoDate);
                                lessonPlanList.setAdapter(adapter);

                            }
                        }
                        else
                            Toast.makeText(getApplicationContext(), "Lesson Plans Not Found", Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(LessonPlanActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }


    /**
     * Sends nothing when the connectivity check fails, and only shows a toast.
     */
    private void loadLessonPlans() {

        ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());

        if (connectivityHelper.isNetworkAvailable()) {
            try {

                // Rebuilt on every call, so the date sent is always the one selected at call time.
                requestParams = new JSONObject();
                requestParams.put("school_id", schoolId);
                requestParams.put("user_type", userType);
                requestParams.put("user_id", userId);
                requestParams.put("date", selectedIsoDate);

                Log.e("Classes_jsonData", requestParams.toString());
                // The full URL is the base address resource followed by the lesson-plan endpoint
                // path.
                String urlRequest = getString(R.string.Link)+ApiEndpoints.viewLessonPlan;
                requestLessonPlans(requestParams,urlRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

    }


    private void showDatePicker() {
        // The picker always opens on the current day, not on the date selected before.
        Calendar mcurrentDate=Calendar.getInstance();
        int mYear=mcurrentDate.get(Calendar.YEAR);
        int mMonth=mcurrentDate.get(Calendar.MONTH);
        int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog mDatePicker=new DatePickerDialog(LessonPlanActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                // DatePicker months are zero-based
                selectedmonth=selectedmonth+1;
                String day = String.valueOf(selectedday);
                String month = String.valueOf(selectedmonth);
                String year = String.valueOf(selectedyear);

                // Pads month and day to two digits. For example, year Y, zero-based month 2 and
                // day 5 become month 3, then "03" and "05", giving "05/03/Y" for display and
                // "Y-03-05" for the request.
                if (selectedmonth < 10) {
                    month = "0" + selectedmonth;
                }

                if (selectedday < 10) {
                    day = "0" + selectedday;
                }

                selectedDisplayDate = day+"/"+month+"/"+year;
                selectedIsoDate = year+"-"+month+"-"+day;
                dateTextView.setText(selectedDisplayDate);

                // Each confirmed pick reloads the list for the new date at once.
                loadLessonPlans();

            }
        },mYear, mMonth, mDay);

        mDatePicker.show();
    }


    @Override
    public void onBackPressed() {
        // Opens the lesson-plan creation screen in place of the default back behaviour. super is
        // not called, so this activity is not finished here.
        startActivity(new Intent(LessonPlanActivity.this, CreateLessonPlanActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_plan);

        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Lesson Plan");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        dateTextView = findViewById(R.id.tv_date);

        emptyView = findViewById(R.id.data);
        emptyView.setVisibility(View.GONE);

        lessonPlanList = findViewById(R.id.rv_lessonPlans);

        // Both formats use the device's default locale and time zone. They are used only to turn
        // today's date into the display form and the request form.
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        todayDisplayDate = displayDateFormat.format(new Date());
        selectedIsoDate = isoDateFormat.format(new Date());

        dateTextView.setText(todayDisplayDate);

        SharedPreferences loginDetails = getSharedPreferences("userDetails", Context.MODE_PRIVATE);

        // Missing preference keys come back as empty strings and are sent to the server as they
        // are.
        schoolId = loginDetails.getString("school_id", "");
        userId = loginDetails.getString("User_id", "");
        userType = loginDetails.getString("userType", "");
        teacherName = loginDetails.getString("teacher_name", "");

        // Must follow the preference reads above, because the request body is built from schoolId,
        // userType, userId and selectedIsoDate.
        loadLessonPlans();

        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow runs the same path as the back key, so it also opens the creation
        // screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
