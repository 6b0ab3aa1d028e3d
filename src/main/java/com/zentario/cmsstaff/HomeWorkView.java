/*
 * Lets staff pick a date, class and subject and lists the homework submissions for that
 * combination. onCreate reads school, user and user type from the "userDetails" preferences, sets
 * today's date in a shown format and a request format, and calls loadClasses, whose reply
 * fetchClasses uses to refill the class names and reset the subject names. Choosing a class posts
 * to the subject list endpoint and installs the subject spinner's listener; fetchSubjects gives
 * that spinner a new adapter, and choosing a subject posts school, class, subject and apiDate to
 * the submissions endpoint, whose reply fetchAssignments turns into HomeWorkItem rows for the
 * RecyclerView. The name lists, the name-to-id maps and the selected ids are shared state across
 * these asynchronous callbacks.
 */
package com.zentario.cmsstaff;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.HomeWorkAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.HomeWorkItem;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkView extends AppCompatActivity {
    ActionBar actionBar;
    TextView dateView;
    Spinner classSpinner, subjectSpinner;
    RecyclerView homeworkList;
    /**
     * Formats the date shown to the user as dd/MM/yyyy.
     */
    SimpleDateFormat displayDateFormat;
    /**
     * Formats the date sent to the server as yyyy-MM-dd.
     */
    SimpleDateFormat apiDateFormat;
    /**
     * todayDisplay holds the first shown date; displayDate is set only once a date is picked.
     */
    String displayDate, todayDisplay;
    String selectedClassId = "";
    String selectedSubjectId = "";
    String pendingSelection = "";
    /**
     * apiDate starts as today and is replaced by each picked date; only the assignments request
     * reads it.
     */
    String schoolId, userId, userType, apiDate;
    LinearLayoutManager layoutManager;
    HomeWorkAdapter homeworkAdapter;
    /**
     * Spinner labels map back to server ids here; a repeated name keeps the last id read, and the
     * maps are never cleared, so names from earlier replies keep their ids.
     */
    HashMap<String, String> classIdByName = new HashMap<>();
    HashMap<String, String> subjectIdByName = new HashMap<>();
    ArrayList<String> classNames = new ArrayList<>();
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<HomeWorkItem> homeworkItems = new ArrayList<>();

    /**
     * Sends the user's school, type and id to the classes endpoint when a network is reported
     * available, otherwise shows a connectivity toast.
     */
    private void loadClasses() {
        if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {
            try {
                // The placeholder is appended without clearing, so the list holds an extra
                // placeholder until fetchClasses clears and rebuilds it.
                classNames.add("Select Class");
                classSpinner.setSelection(0);
                JSONObject jsonData = new JSONObject();
                jsonData.put("school_id", schoolId);
                jsonData.put("user_type", userType);
                jsonData.put("user_id", userId);
                Log.e("Classes_jsonData", jsonData.toString());
                fetchClasses(jsonData, getString(R.string.Link) + ApiEndpoints.classes);

            } catch (Exception e) {

                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts to the classes endpoint and rebuilds classNames from the reply, then notifies the
     * spinner adapters that wrap these lists.
     */
    private void fetchClasses(JSONObject jsonData, String apiUrl) {

        new JsonPostTask(this, jsonData, apiUrl, new StringCallback() {
            @Override
            public void onResult(String result) {
                Log.e("ClassesResponse", result.toString());
                // Both lists are emptied and reseeded with their placeholders first, so a failed,
                // empty or malformed reply leaves only the placeholders.
                classNames.clear();
                subjectNames.clear();
                classNames.add("Select Class");
                subjectNames.add("Select Subject");

                if (result != null && !result.equals("")) {
                    try {

                        JSONObject classesResponse = new JSONObject(result);
                        Log.e("ClassesResponse", classesResponse.toString());
                        String classesStatus = classesResponse.getString("status");

                        // count is read before the status is checked; a reply without it throws
                        // and is caught, leaving the placeholder-only lists.
                        int count = classesResponse.getInt("count");

                        if (classesStatus.equals("success")) {
                            // A count of 0 is treated as no classes, and the classes array is not
                            // read at all.
                            if (count == 0) {
                                Toast.makeText(HomeWorkView.this, "Classes Not Available", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray classes = classesResponse.getJSONArray("classes");
                                for (int i = 0; i < classes.length(); i++) {
                                    JSONObject classresponse = classes.getJSONObject(i);
                                    String className = classresponse.getString("class_name");
                                    String classId = classresponse.getString("class_id");
                                    classIdByName.put(className, classId);
                                    classNames.add(className);
                                }
                                Log.e("classlist", classNames.toString());
                            }
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
                // both spinners show the lists refilled above
                ((ArrayAdapter<?>) classSpinner.getAdapter()).notifyDataSetChanged();
                // The subject spinner receives an adapter only from a successful fetchSubjects
                // reply, so until then there is nothing to notify.
                if (subjectSpinner.getAdapter() != null) {
                    ((ArrayAdapter<?>) subjectSpinner.getAdapter()).notifyDataSetChanged();
                }
            }
        }).execute();

    }

    /**
     * Posts the chosen school, class, subject and date to the submissions endpoint and rebuilds
     * the list from the reply.
     */
    private void fetchAssignments(JSONObject jsonData, String apiUrl) {

        new JsonPostTask(this, jsonData, apiUrl, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Cleared at the start of each reply so rows from the previous selection are never
                // mixed with the new ones.
                homeworkItems.clear();
                if (result != null && !result.equals("")) {
                    try {

                        JSONObject getAssignmentRespone = new JSONObject(result);
                        String getAssignmentResponestatus = getAssignmentRespone.getString("status");
                        int count = getAssignmentRespone.getInt("count");
                        Log.e("getAssignmentRespone", getAssignmentRespone.toString());
                        if (getAssignmentResponestatus.equals("success")) {
                            // A nonzero count shows the list; a count of 0 hides it and shows a
                            // no-data toast.
                            if (count != 0) {
                                homeworkList.setVisibility(View.VISIBLE);
                                JSONArray AssignmentsList = getAssignmentRespone.getJSONArray("homework");

                                for (int i = 0; i < AssignmentsList.length(); i++) {

                                    JSONObject AssignmentsListObject = AssignmentsList.getJSONObject(i);
                                    // Category 1 becomes an image row and category 2 a PDF row;
                                    // any other category is skipped.
                                    int category = AssignmentsListObject.getInt("category");
                                    if (category == 1) {
                                        HomeWorkItem homeWork = new HomeWorkItem();
                                        // The preview URL is the Image_url resource, the school
                                        // id, a slash and the first comma-separated file name;
                                        // files "a.jpg,b.jpg" with school "12" give Image_url +
                                        // "12/a.jpg", while setFiles keeps the whole list.
                                        homeWork.setImageUrl(getResources().getString(R.string.Image_url) + schoolId + "/" + AssignmentsListObject.getString("files").split(",")[0]);
                                        homeWork.setId(AssignmentsListObject.getInt("id"));
                                        homeWork.setType("1");
                                        homeWork.setFiles(AssignmentsListObject.getString("files"));
                                        homeWork.setComments(AssignmentsListObject.getString("comments"));
                                        homeWork.setFirstName(AssignmentsListObject.getString("first_name"));
                                        homeworkItems.add(homeWork);
                                    } else if (category == 2) {
                                        HomeWorkItem homeWork = new HomeWorkItem();
                                        homeWork.setPdfUrl(getResources().getString(R.string.Image_url) + schoolId + "/" + AssignmentsListObject.getString("files").split(",")[0]);
                                        homeWork.setId(AssignmentsListObject.getInt("id"));
                                        homeWork.setType("2");
                                        homeWork.setFiles(AssignmentsListObject.getString("files"));
                                        homeWork.setComments(AssignmentsListObject.getString("comments"));
                                        homeWork.setFirstName(AssignmentsListObject.getString("first_name"));
                                        homeworkItems.add(homeWork);
                                    }


                                }
                                // A new layout manager and adapter are created for each reply,
                                // both bound to the same homeworkItems list and to the user and
                                // school ids.
                                layoutManager = new LinearLayoutManager(HomeWorkView.this, LinearLayoutManager.VERTICAL, false);
                                homeworkList.setLayoutManager(layoutManager);
                                homeworkList.setHasFixedSize(true);
                                homeworkAdapter = new HomeWorkAdapter(HomeWorkView.this, homeworkItems, userId, userType, schoolId);
                                homeworkList.setAdapter(homeworkAdapter);
                            } else {
                                homeworkList.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Data Not Available ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A status other than "success" shows a generic retry toast and leaves
                            // the list hidden or as it was.
                            Toast.makeText(getApplicationContext(), "Something Went Wrong, Please Try Again ", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    Toast.makeText(HomeWorkView.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Posts the school and class to the subject list endpoint and builds a fresh subject adapter
     * from the reply.
     */
    private void fetchSubjects(JSONObject jsonData, String apiUrl) {
        new JsonPostTask(this, jsonData, apiUrl, new StringCallback() {
            @Override
            public void onResult(String result) {

                // Reset first so subjects of a previously chosen class never stay in the list.
                subjectNames.clear();
                subjectNames.add("Select Subject");
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject getSubjectsRespone = new JSONObject(result);
                        String getSubjectsResponestatus = getSubjectsRespone.getString("status");
                        Log.e("getSubjectsRespone", getSubjectsRespone.toString());
                        if (getSubjectsResponestatus.equals("success")) {
                            JSONArray subjects = getSubjectsRespone.getJSONArray("subjects");
                            for (int i = 0; i < subjects.length(); i++) {
                                JSONObject obj = subjects.getJSONObject(i);
                                String subjectName = obj.getString("subject_name");
                                String subjectId = obj.getString("subject_id");
                                subjectIdByName.put(subjectName, subjectId);
                                subjectNames.add(subjectName);
                            }
                            // A new adapter is attached on each successful reply, which is also
                            // what makes the subject spinner's adapter non-null for fetchClasses.
                            ArrayAdapter<String> subjectNamesAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, subjectNames);
                            subjectNamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            subjectSpinner.setAdapter(subjectNamesAdapter);
                        } else if (getSubjectsResponestatus.equals("failed")) {
                            Toast.makeText(getApplicationContext(), "Subjects Not Found ", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    Toast.makeText(HomeWorkView.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_view);

        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(" Assessment");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        dateView = findViewById(R.id.tv_date);
        classSpinner = findViewById(R.id.sp_class);
        subjectSpinner = findViewById(R.id.sp_subject);
        homeworkList = findViewById(R.id.rv_homeworks);

        // Missing preference keys give "", which is then sent as is in every request.
        SharedPreferences mprefers = getSharedPreferences("userDetails", MODE_PRIVATE);
        schoolId = mprefers.getString("school_id", "");
        userId = mprefers.getString("User_id", "");
        userType = mprefers.getString("userType", "");

        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDisplay = displayDateFormat.format(new Date());
        apiDate = apiDateFormat.format(new Date());
        dateView.setText(todayDisplay);
        // Runs before the class adapter is attached further down; the reply arrives later and
        // notifies that adapter.
        loadClasses();
        dateView.setOnClickListener(view -> {


            int mYear;
            int mMonth;
            int mDay;
            DatePickerDialog datePickerDialog;
            // The picker always opens on the current date, not on the last chosen one.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(HomeWorkView.this,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            String days = String.valueOf(dayOfMonth);
                            // The picker's month is zero-based, so one is added; months and days
                            // below 10 get a leading zero, so month index 2 becomes "03" and day 7
                            // becomes "07".
                            String months_value = String.valueOf((monthOfYear + 1));
                            if ((monthOfYear + 1) < 10) {
                                months_value = "0" + String.valueOf((monthOfYear + 1));
                            }
                            if (dayOfMonth < 10) {
                                days = "0" + String.valueOf(dayOfMonth);
                            }
                            displayDate = days + "/" + months_value + "/" + year;
                            // The new apiDate is sent only when a subject is next chosen; picking
                            // a date itself just reloads the classes.
                            apiDate = year + "-" + months_value + "-" + days;
                            dateView.setText(displayDate);
                            loadClasses();

                        }
                    }, mYear, mMonth, mDay);


            datePickerDialog.show();
        });
        // Seeds the initial placeholder so the class spinner has an entry before any reply.
        classNames.add("Select Class");
        // ArrayAdapter keeps a reference to classNames itself, so fetchClasses can change the list
        // and then call notifyDataSetChanged.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, classNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(spinnerAdapter);

        // Each class choice is checked for a network first; with none, the choice is ignored apart
        // from a toast.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {
                    // Choosing the placeholder clears the class id and resets the subject names to
                    // their placeholder.
                    if (classSpinner.getSelectedItem().toString().equals("Select Class")) {
                        selectedClassId = "";
                        subjectNames.clear();
                        subjectNames.add("Select Subject");
                    } else {
                        String selectedClassName = classSpinner.getSelectedItem().toString();
                        // The id comes from classIdByName, which is filled by fetchClasses, and is
                        // trimmed of surrounding spaces before use.
                        selectedClassId = classIdByName.get(selectedClassName).trim();

                        Log.e("select_class", selectedClassName + "     " + selectedClassId);
                        try {
                            JSONObject subjectJson = new JSONObject();
                            subjectJson.put("school_id", schoolId);
                            subjectJson.put("class_id", selectedClassId);
                            Log.e("Subjectsjson_data", subjectJson.toString());
                            fetchSubjects(subjectJson, getString(R.string.Link) + ApiEndpoints.subjectList);

                            // A fresh subject listener is installed on every class choice; it
                            // reads selectedClassId and apiDate when a subject is chosen, so it
                            // uses the current values.
                            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Choosing the subject placeholder clears the subject id and
                                    // hides the list without a request.
                                    if (parent.getItemAtPosition(position).toString().equals("Select Subject")) {
                                        selectedSubjectId = "";
                                        pendingSelection = "";

                                        homeworkList.setVisibility(View.GONE);
                                    } else {
                                        String selectedSubject = subjectSpinner.getSelectedItem().toString();
                                        // The id comes from subjectIdByName, which is filled by
                                        // fetchSubjects, and is trimmed of surrounding spaces.
                                        selectedSubjectId = subjectIdByName.get(selectedSubject).trim();

                                        try {
                                            JSONObject jsonData = new JSONObject();
                                            jsonData.put("school_id", schoolId);
                                            jsonData.put("class_id", selectedClassId);
                                            jsonData.put("subject_id", selectedSubjectId);
                                            // The date goes out in yyyy-MM-dd form, either today
                                            // or the last picked day.
                                            jsonData.put("date", apiDate);
                                            Log.e("AssignmentsJson", jsonData.toString());
                                            fetchAssignments(jsonData, getString(R.string.Link) + ApiEndpoints.homeworkSubmissions);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Log.e("selected_subject", selectedSubject + selectedSubjectId + "  " + pendingSelection);
                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in onCreate behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
