/*
 * Shows a teacher the counts of student discipline issues for one date, split into late login,
 * uniform and others, and opens the matching list when a tile is tapped. onCreate reads the school
 * id, sets the query date to today and calls loadDisciplineData, which posts both as JSON. The
 * reply handler in fetchDisciplineReport writes the counts into the three tiles. Picking a date
 * rewrites queryDate and reloads, and the tile handlers pass that same queryDate on, so each list
 * matches the date on screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDisciplineAct_teacher extends AppCompatActivity {
    ActionBar actionBar;

    TextView dateText, lateLoginCount, uniformCount, othersCount, noDataText;
    LinearLayout searchLayout, lateLoginLayout, uniformLayout, othersLayout;
    LinearLayout studentLayout;

    /**
     * displayFormat gives the day-first text shown in dateText; queryFormat gives the year-first
     * form sent in requests and intents.
     */
    SimpleDateFormat displayFormat, queryFormat;
    /**
     * queryDate is shared state: set to today in onCreate, replaced by each date pick, and read by
     * loadDisciplineData and every tile handler.
     */
    String todayDisplayDate, displayDate, queryDate, schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_discipline_teacher);

        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Disciplines");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);


        dateText = findViewById(R.id.tv_date);
        searchLayout = findViewById(R.id.stu_search);
        lateLoginCount = findViewById(R.id.st_lt_count);
        uniformCount = findViewById(R.id.st_un_count);
        othersCount = findViewById(R.id.st_others_count);
        lateLoginLayout = findViewById(R.id.stu_latelogin);
        uniformLayout = findViewById(R.id.stu_uniform);
        othersLayout = findViewById(R.id.stu_others);
        noDataText = findViewById(R.id.stu_nodata);
        studentLayout = findViewById(R.id.stu_lay);

        displayFormat = new SimpleDateFormat("dd/MM/yyyy");
        queryFormat = new SimpleDateFormat("yyyy-MM-dd");

        todayDisplayDate = displayFormat.format(new Date());
        queryDate = queryFormat.format(new Date());
        dateText.setText(todayDisplayDate);

        // schoolId must be read here, before loadDisciplineData runs below, because the request
        // body and every detail intent take it from this field; a missing key yields an empty
        // string, which is still sent.
        SharedPreferences settings = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        schoolId = settings.getString("school_id", "");
        settings.getString("User_id", "");
        settings.getString("userType", "");

        loadDisciplineData();

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the person-wise search with the same report_for "1" and type "2" values
                // that the tile handlers send.
                startActivity(new Intent(ViewDisciplineAct_teacher.this, PersonWise_Disciplines.class)
                        .putExtra("report_for", "1").putExtra("type", "2"));
            }
        });
        lateLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tile's own text is the guard: a count of "0" shows a toast instead of
                // opening a list, so this depends on the reply handler having reset or filled the
                // count.
                if(!lateLoginCount.getText().toString().equals("0")){
                    // Late logins open Discipline_IssuesList_student, while uniform and other
                    // issues open Discipline_IssuesList_student_file; discipline_type carries the
                    // same code that fetchDisciplineReport maps to this tile.
                    Intent i = new Intent(getApplicationContext(), Discipline_IssuesList_student.class);
                    i.putExtra("date", queryDate);
                    i.putExtra("school_id", schoolId);
                    i.putExtra("report_for", "1");
                    i.putExtra("discipline_type", "1");
                    i.putExtra("type", "2");
                    i.putExtra("title","Students - Late Login");
                    startActivity(i);

                }else {
                    Toast.makeText(getApplicationContext(), "No Student Late Logins", Toast.LENGTH_SHORT).show();
                }
            }
        });

        uniformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same zero-count guard as the late-login tile, with discipline_type "2".
                if(!uniformCount.getText().toString().equals("0")){
                    Intent i = new Intent(getApplicationContext(), Discipline_IssuesList_student_file.class);
                    i.putExtra("date", queryDate);
                    i.putExtra("school_id", schoolId);
                    i.putExtra("report_for", "1");
                    i.putExtra("discipline_type", "2");
                    i.putExtra("type", "2");
                    i.putExtra("title","Students - Uniform");
                    startActivity(i);

                }else {
                    Toast.makeText(getApplicationContext(), "Uniform issue not there", Toast.LENGTH_SHORT).show();
                }
            }
        });

        othersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard with discipline_type "3"; this and the uniform tile differ only in
                // type and title.
                if(!othersCount.getText().toString().equals("0")){
                    Intent i = new Intent(getApplicationContext(), Discipline_IssuesList_student_file.class);
                    i.putExtra("date", queryDate);
                    i.putExtra("school_id", schoolId);
                    i.putExtra("report_for", "1");
                    i.putExtra("discipline_type", "3");
                    i.putExtra("type", "2");
                    i.putExtra("title","Students - Others");
                    startActivity(i);

                }else {
                    Toast.makeText(getApplicationContext(), "No Other Issues", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Posts {"school_id", "date"} to the R.string.Link base plus the disciplinaryCount endpoint.
     * When the connectivity check fails, only a toast is shown and the tiles keep their previous
     * counts; an exception while building the JSON is printed and no request is sent.
     */
    private void loadDisciplineData(){

        ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
        boolean isConnected = connectivityHelper.isNetworkAvailable();
        if (isConnected) {
            try {
                JSONObject disciplinedata = new JSONObject();
                disciplinedata.put("school_id", schoolId);
                disciplinedata.put("date", queryDate);
                Log.e("Discipline_jsonData", disciplinedata.toString());

                fetchDisciplineReport(disciplinedata, getString(R.string.Link) + ApiEndpoints.disciplinaryCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
    }

    /**
     * The callback updates views directly. A null or empty reply shows "Please try again" and
     * leaves the screen as it was.
     */
    private void fetchDisciplineReport(JSONObject discipline_data, String link){
        JsonPostTask jsonPostTask = new JsonPostTask(ViewDisciplineAct_teacher.this, discipline_data, link, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (result == null || result.equals("")) {
                    Toast.makeText(ViewDisciplineAct_teacher.this, "Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("getDisciplinaryResponse", result.toString());

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // A reply without "status" or "student_count" throws JSONException, caught
                    // below, leaving the screen as the previous load set it.
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONArray studentCount = jsonObject.getJSONArray("student_count");

                        // isNull(0) is true for an empty array as well as a null first element, so
                        // a date with no issues shows the no-data text and hides the counts.
                        if (!studentCount.isNull(0)) {
                            noDataText.setVisibility(View.GONE);
                            studentLayout.setVisibility(View.VISIBLE);
                            // a type absent from this date's reply shows 0, not the previous date's count
                            lateLoginCount.setText("0");
                            uniformCount.setText("0");
                            othersCount.setText("0");

                            // Example:
                            // [{"discipline_type":1,"total":4},{"discipline_type":3,"total":2}]
                            // sets late login to 4 and others to 2, while uniform keeps the 0 set
                            // above. Codes other than 1 to 3 are ignored, and a later entry with
                            // the same code overwrites an earlier one.
                            for (int i = 0; i < studentCount.length(); i++) {
                                JSONObject countObject = studentCount.getJSONObject(i);

                                // A missing discipline_type or total throws here; counts already
                                // written from earlier entries stay on screen.
                                String disciplineType = String.valueOf(countObject.getInt("discipline_type"));
                                String total = String.valueOf(countObject.getInt("total"));

                                // discipline_type: 1 = late login, 2 = uniform, 3 = others
                                if (disciplineType.equals("1")) {
                                    lateLoginCount.setText(total);
                                } else if (disciplineType.equals("2")) {
                                    uniformCount.setText(total);
                                } else if (disciplineType.equals("3")) {
                                    othersCount.setText(total);
                                }
                            }
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            studentLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Any status other than "success" keeps the counts and visibility from the
                        // previous load.
                        Toast.makeText(getApplicationContext(), "Something Went Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        jsonPostTask.execute();
    }

    /**
     * The dialog opens on the current day, not on the date last picked.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        // DatePicker months are zero-based, hence the +1. Example: selectedDay 5
                        // and selectedMonth 2 pad to "05" and "03", giving "05/03/" plus the year
                        // for display and the year plus "-03-05" for the query.
                        int displayMonth = selectedMonth + 1;
                        String formattedDay = String.valueOf(selectedDay);
                        String formattedMonth = String.valueOf(displayMonth);

                        if (displayMonth < 10) {
                            formattedMonth = "0" + displayMonth;
                        }
                        if (selectedDay < 10) {
                            formattedDay = "0" + selectedDay;
                        }

                        // Built by hand to the same patterns as displayFormat and queryFormat;
                        // queryDate must be set before loadDisciplineData, which reads it.
                        displayDate = formattedDay + "/" + formattedMonth + "/" + selectedYear;
                        queryDate = selectedYear + "-" + formattedMonth + "-" + formattedDay;
                        dateText.setText(displayDate);
                        loadDisciplineData();
                    }
                },
                year,
                month,
                day
        );
        datePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // back closes this screen, returning to the dashboard that opened it
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow acts like the back key; super still runs and its result is
        // returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
