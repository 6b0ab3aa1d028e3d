/*
 * Shows the students of one online class session and lets staff choose which to submit to the
 * absents endpoint. onCreate reads the user's uid from the local database, then loadStudents posts
 * the intent's details_id to the view endpoint. Its reply fills studentNames, studentStatus and
 * studentIdMap, and students with attd_status 1 are preselected in the multi-selection spinner.
 * The submit button maps the spinner's comma-joined labels back to student ids through
 * studentIdMap and posts them with details_id and user_id. handleAttendanceResponse then either
 * returns to GridActivity on a fresh task or asks the user to retry.
 */
package com.zentario.cmsstaff.OnlineClassAttendance;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.GridActivity;
import com.zentario.cmsstaff.MultiSelectionSpinner;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineClassAttendance extends AppCompatActivity {
    SQLiteDatabase db;
    String dbPath;
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolUser";
    /**
     * Starts as "" rather than null, so if the database read fails the submit still carries "" as
     * user_id.
     */
    String server_userId = "";
    ConnectivityHelper syncHelper;

    MultiSelectionSpinner studentSpinner;

    Button submitButton;
    /**
     * studentNames and studentStatus are index-aligned, one entry per student in reply order;
     * studentIdMap maps each displayed label back to its student_id, and a repeated label keeps
     * the id of the later student.
     */
    ArrayList<String> studentNames = new ArrayList<>();
    ArrayList<String> studentStatus = new ArrayList<>();
    HashMap<String, String> studentIdMap = new HashMap<>();
    /**
     * Replaced with a new array on every submit, so it only ever holds the current selection.
     */
    JSONArray studentSelectedJsonArray = new JSONArray();
    TextView timingsTextView, dateTextView, classSubjectTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.absenteeism_online_class);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setTitle("Online Class Attendance");

        try {
            // Locate the app's local user database
            String myPath = null;
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Both branches yield the same "<data dir>/databases/" folder, by the API 17 and later
            // route or the older one.
            if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
                myPath = DB_PATH + DB_NAME;

            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() +
                        "/databases/";
                myPath = DB_PATH + DB_NAME;
            }

            dbPath = DB_PATH + DB_NAME;

            db = SQLiteDatabase.openOrCreateDatabase(myPath, null);
            String query = "select school_id,uid from SchoolUser";
            Cursor cursor = db.rawQuery(query, null);

            // Only the first row is used; on an empty or missing table getString throws and
            // server_userId keeps "".
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_id"));
            server_userId = cursor.getString(cursor.getColumnIndex("uid"));

            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        String absentee_details_id = intent.getStringExtra("details_id");
        // The reply callback uses studentSpinner, assigned just below, so it relies on the
        // response arriving after these findViewById calls have run.
        loadStudents(absentee_details_id);

        studentSpinner = findViewById(R.id.autocompleteselstuabs);
        timingsTextView = findViewById(R.id.tvTimings);
        dateTextView = findViewById(R.id.tvDate);
        classSubjectTextView = findViewById(R.id.tvClassNameSubject);

        timingsTextView.setText(intent.getStringExtra("timings"));
        dateTextView.setText(intent.getStringExtra("Date"));
        classSubjectTextView.setText(intent.getStringExtra("class_subject"));
        // Paints the text of the selected item black.
        studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(Color.BLACK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(view -> {
            // Start from an empty list so a repeated submit only sends the current selection
            studentSelectedJsonArray = new JSONArray();
            // The selected labels come back as one comma-joined string, and trim drops the space
            // after each comma, e.g. "101 (A), 105 (B)" gives "101 (A)" and "105 (B)"; a label
            // that itself holds a comma is split apart, finds no id, and is left out.
            String[] items = studentSpinner.getSelectedItemsAsString().split(",");
            for (int i = 0; i < items.length; i++) {
                items[i] = items[i].trim();
                String key = items[i];
                // the empty item of no selection has no id and adds nothing
                String studentId = studentIdMap.get(key);
                if (studentId != null) {
                    studentSelectedJsonArray.put(studentId);
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("details_id", absentee_details_id);
                jsonObject.put("user_id", server_userId);
                jsonObject.put("student_id", studentSelectedJsonArray);
                Log.e("attendanceJSON", jsonObject.toString());
                String link = getResources().getString(R.string.Link);
                String url = link + ApiEndpoints.onlineClassAttendanceAbsents;
                // The chosen students are sent as the "student_id" array to the absents endpoint.
                postAttendance(jsonObject,url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        syncHelper = new ConnectivityHelper(getApplicationContext());
        syncHelper.isNetworkAvailable();

    }

    private void postAttendance(JSONObject jsonObject, String url) {
        // The request object is passed along so the response log shows what was sent next to what
        // came back.
        new JsonRequestTask(this, jsonObject,url, response -> {
            handleAttendanceResponse(jsonObject, response);
        }).execute();
    }


    private void loadStudents(String absentee_details_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("details_id", absentee_details_id);
            String link = getResources().getString(R.string.Link);
            String url = link + ApiEndpoints.onlineClassAttendanceView;
            JsonRequestTask requestTask = new JsonRequestTask(this,
                    jsonObject,
                    url,new StringCallback(){
                @Override
                public void onResult(String response) {
                    Log.e("attd_statusResponse", response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        // Only status 1 fills the spinner; any other status leaves it unchanged
                        // with no message.
                        if (String.valueOf(status).equals("1")) {
                            JSONArray studentsArray = jsonObject.getJSONArray("students");

                            // isNull(0) is true both for an empty array and for a JSON null first
                            // element, so either case hides the spinner.
                            if (studentsArray.isNull(0)) {
                                studentSpinner.setVisibility(View.GONE);
                                Toast.makeText(OnlineClassAttendance.this, "Students Not Available", Toast.LENGTH_SHORT).show();
                            } else {
                                for (int k = 0; k < studentsArray.length(); k++) {
                                    // Label form is "<reg id> (<first name>)", e.g. reg "101" and
                                    // first name " A " give "101 (A)"; this exact string is the
                                    // studentIdMap key that the submit handler looks up after
                                    // splitting.
                                    String student_temp = studentsArray.getJSONObject(k).getString("student_reg_id") + " (" + studentsArray.getJSONObject(k).getString("first_name").trim() + ")";
                                    String student_id_temp = studentsArray.getJSONObject(k).getString("student_id");
                                    String studentStatus_temp = String.valueOf(studentsArray.getJSONObject(k).getInt("attd_status"));
                                    studentIdMap.put(student_temp, student_id_temp);
                                    // The lists start empty and k counts up from 0, so each add at
                                    // index k lands at the end and keeps names and statuses
                                    // aligned.
                                    studentNames.add(k, student_temp);
                                    studentStatus.add(k, studentStatus_temp);
                                }

                                // Items must be set before setSelection so that the selected
                                // labels exist in the spinner.
                                studentSpinner.setItems(studentNames);
                                List<String> temp = new ArrayList<>();
                                for (int k = 0; k < studentNames.size(); k++) {
                                    // Each attd_status "1" is added to temp, and setSelection runs
                                    // after every addition with the growing list, so the last call
                                    // selects them all; statuses [1,0,1] give calls with [n0],
                                    // then [n0, n2].
                                    if (studentStatus.get(k).equals("1")) {
                                        temp.add(studentNames.get(k));
                                        studentSpinner.setSelection(temp);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            requestTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handleAttendanceResponse(JSONObject object, String response) {
        Log.e("Submit_OnlineAttendance", object.toString() + " _result "+response);
        try {
            JSONObject result = new JSONObject(response);
            int success = result.getInt("success");
            // This reply reports "success", not the "status" field read in loadStudents; only 1
            // counts as done.
            if (String.valueOf(success).equals("1")) {
                Toast.makeText(OnlineClassAttendance.this, "Attendance is Marked", Toast.LENGTH_SHORT).show();
                finish();
                // CLEAR_TASK together with NEW_TASK empties the back stack, so GridActivity
                // becomes the only activity and back cannot return to this screen.
                startActivity(new Intent(getApplicationContext(), GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                Toast.makeText(OnlineClassAttendance.this, "Please Try again", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
