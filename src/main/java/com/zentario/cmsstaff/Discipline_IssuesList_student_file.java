/*
 * Loads one list of discipline entries, each with a camera picture value, and shows it through
 * DisciplineFileStudentAdapter. onCreate sets up the action bar and keeps the launch extras in
 * fields. fetchDisciplines packs those fields into a JSON body, and loadDisciplines posts it with
 * JsonPostTask and fills the RecyclerView when the reply arrives. The stored type is read again by
 * the graph click and by back navigation, where it picks ViewDisciplineAct or
 * ViewDisciplineAct_teacher.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.DisciplineFileStudentAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.DisciplineRecord;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discipline_IssuesList_student_file extends AppCompatActivity {
    ActionBar actionBar;
    /**
     * Copied from the launch extras; any extra that is absent leaves its field null, and type also
     * steers back navigation.
     */
    String title, date, schoolId,reportFor,disciplineType,type;
    DisciplineRecord currentRecord;
    /**
     * Parsed records accumulate here, and this same list is passed to the adapter.
     */
    ArrayList<DisciplineRecord> records = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout graphLayout;
    DisciplineFileStudentAdapter adapter;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discipline__issues_list_student_file);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
         actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        Intent intent = getIntent();
        TextView btnGraph = findViewById(R.id.btnGraph);
        recyclerView = findViewById(R.id.rvDisciplineList);
        graphLayout=findViewById(R.id.layGraph);

        // Missing extras leave their fields null; the request below is sent regardless.
        if (intent != null) {
            title = intent.getStringExtra("title");
            date = intent.getStringExtra("date");
            schoolId = intent.getStringExtra("school_id");
            reportFor = intent.getStringExtra("report_for");
            disciplineType = intent.getStringExtra("discipline_type");
            type = intent.getStringExtra("type");
            actionBar.setTitle(title);
        }
        // Called only once the fields are filled, since the request body is built from them.
        fetchDisciplines();
        graphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always sends report_for "1" to the graph screen, ignoring the value this screen
                // received; type is forwarded unchanged.
                Intent intent = new Intent(Discipline_IssuesList_student_file.this, PersonWise_Disciplines.class)
                        .putExtra("report_for", "1")
                        .putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends nothing when ConnectivityHelper finds no network, only a long toast; otherwise it
     * builds the body and hands it to loadDisciplines.
     */
    private void fetchDisciplines() {
        ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
        if (connectivityHelper.isNetworkAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject();

                // A null value passed to put removes the key in Android's JSONObject, so absent
                // extras are simply omitted from the body.
                jsonObject.put("school_id", schoolId);
                jsonObject.put("date", date);
                jsonObject.put("report_for",reportFor);
                jsonObject.put("discipline_type",disciplineType);

                Log.e("disciplineJSON",jsonObject.toString());

                // URL is the Link string resource with ApiEndpoints.disciplinary appended.
                loadDisciplines(jsonObject, getString(R.string.Link) + ApiEndpoints.disciplinary);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    private void loadDisciplines(JSONObject jsonObject, String url) {
        // The RecyclerView is filled only from this callback, once JsonPostTask delivers the
        // response text.
        new JsonPostTask(Discipline_IssuesList_student_file.this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                Toast toast;

                if (result == null || result.equals("")) {
                    Toast.makeText(Discipline_IssuesList_student_file.this, "Please try again", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("DisciplineResponse", result.toString());
                    try {
                        // status and count are both required before any branch runs; if either is
                        // missing, the JSONException is printed and the user sees nothing.
                        JSONObject jsonObject = new JSONObject(result);

                        String status = jsonObject.getString("status");
                        int count = jsonObject.getInt("count");

                        if (status.equals("success")) {
                            // Nonzero count only allows parsing; the rows come from the array's
                            // own length, so count 5 with three elements gives three rows.
                            if (count != 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("disciplinary");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    // Each element needs all five keys, camera_pic included; a
                                    // missing one throws mid-loop, keeping earlier rows in records
                                    // but never attaching an adapter.
                                    currentRecord = new DisciplineRecord();
                                    currentRecord.setFirstName(obj.getString("first_name"));
                                    currentRecord.setTime(obj.getString("time"));
                                    currentRecord.setStudentId(obj.getString("student_id"));//student_id
                                    currentRecord.setClassName(obj.getString("class_name"));//class_name
                                    currentRecord.setCameraPic(obj.getString("camera_pic"));

                                    records.add(currentRecord);
                                }
                                // Set up only after the loop finishes, so the adapter is built
                                // from the fully parsed list.
                                layoutManager = new LinearLayoutManager(Discipline_IssuesList_student_file.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setHasFixedSize(true);
                                adapter = new DisciplineFileStudentAdapter(Discipline_IssuesList_student_file.this, records,schoolId);
                                recyclerView.setAdapter(adapter);
                                // The early return skips toast.show(); only the two failure
                                // branches assign toast.
                                return;
                            } else
                                toast = Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(getApplicationContext(), "Disciplines Not Found", Toast.LENGTH_SHORT);
                        }
                        toast.show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // type "1" leads to ViewDisciplineAct and any other value to ViewDisciplineAct_teacher.
        // There is no super call; CLEAR_TOP returns to that screen beneath, closing this one.
        if(type.equals("1"))
            intent=new Intent(this, ViewDisciplineAct.class);
        else
            intent=new Intent(this, ViewDisciplineAct_teacher.class);
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up arrow reuses the back-key routing, then still returns the super result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
