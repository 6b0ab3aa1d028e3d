/*
 * Lists teacher discipline entries that also carry a camera_pic value, for one school and date.
 * onCreate reads title, date, school id, report_for and discipline_type from the launching intent.
 * requestDisciplines then posts the last four as JSON through fetchDisciplines. The reply handler
 * builds one DisciplineRecord per element of the disciplinary array and appends it to records. It
 * then attaches a vertical LinearLayoutManager and a DisciplineFileTeacherAdapter to the
 * RecyclerView. The intent fields and views are set in onCreate before the request, since both the
 * request body and the reply handler depend on them.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.DisciplineFileTeacherAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.DisciplineRecord;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discipline_IssuesList_Teachers_file extends AppCompatActivity {
    ActionBar actionBar;
    String title, date, schoolId, reportFor, disciplineType;
    LinearLayoutManager layoutManager;
    /**
     * Overwritten on each loop pass; after parsing it refers to the last record appended.
     */
    DisciplineRecord record;
    RecyclerView recyclerView;
    DisciplineFileTeacherAdapter adapter;
    TextView graphButton;

    /**
     * Shared with the adapter, which is constructed over this list after the loop fills it.
     */
    ArrayList<DisciplineRecord> records = new ArrayList<>();

    /**
     * Sends jsonObject to uri and parses the reply in onResult. A null or empty reply only shows a
     * retry toast.
     */
    private void fetchDisciplines(JSONObject jsonObject, String uri) {

        new JsonPostTask(this, jsonObject, uri, new StringCallback() {
            @Override
            public void onResult(String response) {

                if (response != null && !response.equals("")) {

                    Log.e("DisciplineResponse", response.toString());
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        // count is read ahead of the status check. A reply with no numeric count
                        // throws JSONException even when status is not success, and no toast is
                        // shown.
                        int count = json.getInt("count");
                        if (status.equals("success")) {
                            // count is only a gate; rows come from the array length. A count of 0
                            // shows "No data found" regardless of the array, and count 5 with a
                            // one-element array yields one row.
                            if (count != 0) {
                                JSONArray disciplinesJson = json.getJSONArray("disciplinary");
                                for (int i = 0; i < disciplinesJson.length(); i++) {
                                    JSONObject object = disciplinesJson.getJSONObject(i);
                                    record = new DisciplineRecord();
                                    // first_name, teacher_id, time and camera_pic are all
                                    // required. Any missing key throws, ending the loop before the
                                    // adapter is attached, so no rows are displayed at all.
                                    record.setFirstName(object.getString("first_name"));
                                    record.setId(object.getString("teacher_id"));
                                    record.setTime(object.getString("time"));
                                    record.setCameraPic(object.getString("camera_pic"));
                                    records.add(record);
                                }
                                // Reached only after a complete successful parse; on every other
                                // path the list stays without a layout manager or adapter.
                                layoutManager = new LinearLayoutManager(Discipline_IssuesList_Teachers_file.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setHasFixedSize(true);
                                adapter = new DisciplineFileTeacherAdapter(Discipline_IssuesList_Teachers_file.this, records, schoolId);
                                recyclerView.setAdapter(adapter);
                            } else {
                                Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Disciplines Not Found", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(Discipline_IssuesList_Teachers_file.this, "Please try again", Toast.LENGTH_SHORT).show();


                }


            }
        }).execute();


    }


    /**
     * The request goes out only when ConnectivityHelper reports a network; otherwise a long toast
     * is shown.
     */
    private void requestDisciplines() {


        if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {

            //get disciplines from API

            try {
                JSONObject jsonObject = new JSONObject();
                // An extra absent from the intent comes back as null, and put with null drops the
                // key, so the body then lacks that field.
                jsonObject.put("school_id", schoolId);
                jsonObject.put("date", date);
                jsonObject.put("report_for", reportFor);
                jsonObject.put("discipline_type", disciplineType);
                Log.e("disciplineJSON", jsonObject.toString());
                // The URL is the R.string.Link resource followed by ApiEndpoints.disciplinary.
                fetchDisciplines(jsonObject, getString(R.string.Link) + ApiEndpoints.disciplinary);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onBackPressed() {
        // Both hardware back and the home button open ViewDisciplineAct. super.onBackPressed is
        // not called; CLEAR_TOP returns to the ViewDisciplineAct beneath, closing this screen.
        startActivity(new Intent(Discipline_IssuesList_Teachers_file.this, ViewDisciplineAct.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discipline__issues_list_teacher_file);
        // Not null-checked, so this activity needs a theme that supplies an action bar.
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setDisplayShowTitleEnabled(true);
        Intent intent = getIntent();
        // Both views are found before requestDisciplines, since the reply handler configures
        // recyclerView.
        graphButton = findViewById(R.id.btnGraph);
        recyclerView = findViewById(R.id.rvDisciplineList);
        if (intent != null) {

            title = intent.getStringExtra("title");
            date = intent.getStringExtra("date");
            schoolId = intent.getStringExtra("school_id");
            reportFor = intent.getStringExtra("report_for");
            disciplineType = intent.getStringExtra("discipline_type");

            actionBar.setTitle(title);

        }

        // The single request this screen makes, issued once per onCreate.
        requestDisciplines();

        graphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the graph with constant extras report_for "2" and type "1", independent of
                // the values this screen was started with.
                startActivity(new Intent(Discipline_IssuesList_Teachers_file.this, PersonWise_Disciplines.class).putExtra("report_for", "2").putExtra("type", "1"));
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow triggers the same return as the back key; the super call's result is
        // still returned.
        if (item.getItemId() == android.R.id.home
        ) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
