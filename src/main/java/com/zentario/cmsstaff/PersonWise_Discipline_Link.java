/*
 * Shows the discipline records of one person. onCreate reads the user type from the userDetails
 * preferences, and the report type, school, user id and name from the launching intent. It posts
 * those values as JSON to the individual disciplinary endpoint. The callback parses the reply into
 * DisciplineRecord items held in records and shows them through a DisciplineLinkAdapter, which
 * also receives the school id and the reply's images path. The back button and the up arrow both
 * go to one of two discipline screens, chosen by user type.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.DisciplineLinkAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.DisciplineRecord;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonWise_Discipline_Link extends AppCompatActivity {
    androidx.appcompat.app.ActionBar actionBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    DisciplineLinkAdapter disciplineAdapter;
   /**
    * Holds only the item being built in the parse loop; each pass assigns a new object before
    * adding it to records.
    */
   DisciplineRecord disciplineRecord;
    ArrayList<DisciplineRecord> records = new ArrayList<>();
    /**
     * Filled once in onCreate; userType selects the back target, and schoolId is passed to the
     * adapter.
     */
    String reportFor, schoolId, userId , userName, userType;
   LinearLayout studentTab;
    TextView userNameView;
    private void bindViews() {
        recyclerView = findViewById(R.id.rv_student);
      studentTab = findViewById(R.id.tab_student);
        userNameView = findViewById(R.id.tv_stu_class);
    }

    /**
     * Posts jsonObject to urlApi through JsonPostTask; the reply string comes back in onResult on
     * the callback below.
     */
    private void fetchDisciplineRecords(JSONObject jsonObject, String urlApi, int from) {
        new JsonPostTask(PersonWise_Discipline_Link.this, jsonObject, urlApi, new StringCallback() {
            // Taken from the reply's count field; it decides between hiding the tab and building
            // the list.
            int count = 0;

            @Override
            public void onResult(String result) {
                // A null or empty reply gets a retry toast; a parsed reply whose status isn't
                // success shows nothing at all.
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject responseJson = new JSONObject(result);
                        Log.e("DisciplineDataResponse", responseJson.toString());
                        String status = responseJson.getString("status");
                        if (status.equals("success")) {
                            count = responseJson.getInt("count");
                            String path = responseJson.getString("images_path");
                            // A count of 0 hides the student tab and leaves records untouched,
                            // since the clear below happens only when data exists.
                            if (count == 0) {
                                    studentTab.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "no data found", Toast.LENGTH_LONG).show();
                            } else {
                                records.clear();
                                    studentTab.setVisibility(View.VISIBLE);
                            JSONArray jsonArray = responseJson.getJSONArray("disciplinary");
                                // isNull(0) is also true for an empty array, so an empty
                                // disciplinary array gives the toast even when count is above
                                // zero.
                                if (!jsonArray.isNull(0)) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        disciplineRecord = new DisciplineRecord();
                                        // Each item needs date, time, an integer discipline_type
                                        // and camera_pic. A missing key throws, the catch logs it,
                                        // and no adapter is set, because the adapter setup follows
                                        // the loop in the same try block.
                                        disciplineRecord.setDate(item.getString("date"));
                                        disciplineRecord.setTime(item.getString("time"));
                                        disciplineRecord.setDisciplineType(item.getInt("discipline_type"));
                                        disciplineRecord.setCameraPic(item.getString("camera_pic"));
                                        records.add(disciplineRecord);
                                    }
                                    layoutManager = new LinearLayoutManager(PersonWise_Discipline_Link.this, RecyclerView.VERTICAL, false);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setHasFixedSize(true);

                                    // Besides the records, the adapter receives schoolId from the
                                    // intent and images_path from this reply.
                                    disciplineAdapter = new DisciplineLinkAdapter(PersonWise_Discipline_Link.this, records, schoolId, path);
                                    recyclerView.setAdapter(disciplineAdapter);

                                } else
                                        Toast.makeText(getApplicationContext(), "no data found", Toast.LENGTH_LONG).show();



                            }
                        }

                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * userType "2" goes to the teacher screen; any other value, including the empty default from
     * preferences, goes to ViewDisciplineAct.
     */
    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to the overview beneath, closing this screen and the lists above it
        if (userType.equals("2")) {
            startActivity(new Intent(PersonWise_Discipline_Link.this, ViewDisciplineAct_teacher.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            startActivity(new Intent(PersonWise_Discipline_Link.this, ViewDisciplineAct.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_wise__discipline__link);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Discipline");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        bindViews();
        // The user type comes from stored preferences rather than the intent and defaults to an
        // empty string.
        SharedPreferences preferences = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        userType = preferences.getString("userType", "");
        Intent intent = getIntent();
        if (intent != null) {
            // The extras use the capitalised keys School_id, User_id and User_name next to the
            // lowercase report_for; an absent extra leaves its field null.
            reportFor = intent.getStringExtra("report_for");
            schoolId = intent.getStringExtra("School_id");
            userId = intent.getStringExtra("User_id");
            userName = intent.getStringExtra("User_name");
        }
        userNameView.setText(userName);
        Log.e("report_for", reportFor.toString());
        try {
            // Maps the intent extras back onto lowercase keys for the request body.
            JSONObject jsonStudent = new JSONObject();
            jsonStudent.put("report_for", reportFor);
            jsonStudent.put("user_id", userId);
            jsonStudent.put("school_id", schoolId);
            Log.e("jsonStudent", jsonStudent.toString());
            fetchDisciplineRecords(jsonStudent, getString(R.string.Link) + ApiEndpoints.individualDisciplinary, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow runs the same user-type routing as the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
