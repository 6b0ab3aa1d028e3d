/*
 * Fetches one list of discipline entries from the server and shows it in a RecyclerView. onCreate
 * styles the action bar and copies the launch extras into fields. fetchDisciplines turns those
 * fields into a JSON request body, and loadDisciplines posts it through JsonPostTask and builds
 * the list from the callback. The graph click and back navigation read the same fields later. Back
 * and the toolbar arrow both leave by starting ViewDisciplineAct or ViewDisciplineAct_teacher,
 * chosen by type.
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

import com.zentario.cmsstaff.adapter.DisciplineIssuesAdapter2;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.DisciplineRecord;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discipline_IssuesList_student extends AppCompatActivity {
    ActionBar actionBar;
    /**
     * Filter values copied from the launch extras; each stays null when its extra is absent, and
     * type also decides where back navigation goes.
     */
    String title, date, schoolId,reportFor,disciplineType,type;
    DisciplineRecord currentRecord;
    /**
     * Every record parsed from a response is appended to this list, which is the one handed to the
     * adapter.
     */
    ArrayList<DisciplineRecord> records = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout graphLayout;
    DisciplineIssuesAdapter2 adapter;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discipline__issues_list_student);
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

        // A missing extra leaves its field null, and fetchDisciplines below still runs with
        // whatever was set.
        if (intent != null) {
            title = intent.getStringExtra("title");
            date = intent.getStringExtra("date");
            schoolId = intent.getStringExtra("school_id");
            reportFor = intent.getStringExtra("report_for");
            disciplineType = intent.getStringExtra("discipline_type");
            type = intent.getStringExtra("type");
            actionBar.setTitle(title);
        }
        // Must come after the fields above are filled, because fetchDisciplines reads them to
        // build the request.
        fetchDisciplines();
        graphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The graph screen gets report_for "1" no matter which report_for opened this
                // screen; only type is passed through from here.
                Intent intent = new Intent(Discipline_IssuesList_student.this, PersonWise_Disciplines.class)
                        .putExtra("report_for", "1")
                        .putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the POST body from the four filter fields; when ConnectivityHelper reports no
     * network, only a long toast is shown and no request is made.
     */
    private void fetchDisciplines() {
        ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
        if (connectivityHelper.isNetworkAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject();

                // Android's JSONObject drops a key whose value is null, so a missing extra is left
                // out of the body rather than sent as null.
                jsonObject.put("school_id", schoolId);
                jsonObject.put("date", date);
                jsonObject.put("report_for",reportFor);
                jsonObject.put("discipline_type",disciplineType);

                Log.e("disciplineJSON",jsonObject.toString());

                // The endpoint is the base address from the Link string resource followed by
                // ApiEndpoints.disciplinary.
                loadDisciplines(jsonObject, getString(R.string.Link) + ApiEndpoints.disciplinary);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    private void loadDisciplines(JSONObject jsonObject, String url) {
        // The list is built only inside this callback, which receives the response text from
        // JsonPostTask.
        new JsonPostTask(Discipline_IssuesList_student.this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                Toast toast;

                if (result == null || result.equals("")) {
                    Toast.makeText(Discipline_IssuesList_student.this, "Please try again", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("DisciplineResponse", result.toString());
                    try {
                        // Both status and count are read before status is checked, so a reply
                        // lacking either key throws JSONException, which is only printed, with no
                        // toast.
                        JSONObject jsonObject = new JSONObject(result);

                        String status = jsonObject.getString("status");
                        int count = jsonObject.getInt("count");

                        if (status.equals("success")) {
                            // count only gates the parse; the loop runs over the array's real
                            // length, so count 3 with a two-element array yields two rows.
                            if (count != 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("disciplinary");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    // One new record per element; if any of the four keys is
                                    // missing, getString throws, rows added so far stay in records
                                    // and no adapter is set.
                                    currentRecord = new DisciplineRecord();
                                    currentRecord.setFirstName(obj.getString("first_name"));
                                    currentRecord.setTime(obj.getString("time"));
                                    currentRecord.setStudentId(obj.getString("student_id"));//student_id
                                    currentRecord.setClassName(obj.getString("class_name"));//class_name

                                    records.add(currentRecord);
                                }
                                // Layout manager and adapter are attached only after the whole
                                // array is parsed, so the adapter receives the complete list at
                                // once.
                                layoutManager = new LinearLayoutManager(Discipline_IssuesList_student.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setHasFixedSize(true);
                                adapter = new DisciplineIssuesAdapter2(Discipline_IssuesList_student.this, records,schoolId);
                                recyclerView.setAdapter(adapter);
                                // Returning here skips toast.show(), which is reached only from
                                // the two branches that assign toast.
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
        // type "1" returns to ViewDisciplineAct and any other value to ViewDisciplineAct_teacher.
        // super is not called; CLEAR_TOP returns to that screen beneath, closing this one.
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
            // The home arrow takes the same route as the back key, and the super result is still
            // returned afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
