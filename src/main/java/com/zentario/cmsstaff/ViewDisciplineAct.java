/*
 * Shows, for one date, how many discipline issues of three kinds (late login, uniform, others)
 * were recorded for students, teachers and staff, and opens detail or search screens from those
 * numbers. onCreate binds the views, sets today's date in both display and request form, reads the
 * school id from the "userDetails" preferences, fetches once and wires the listeners. A fetch
 * posts the school id and request date through JsonPostTask; its callback resets all nine counts
 * to zero and then fills them from the reply's three arrays. Picking a date rewrites the shared
 * apiDate field and fetches again, and every tile reads apiDate and its own count text only when
 * clicked. The counts live only as TextView text, and the tiles compare that text with "0".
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

public class ViewDisciplineAct extends AppCompatActivity {
    ActionBar actionBar;
    /**
     * apiDate holds the yyyy-MM-dd form, which is the only date sent in the request and passed on
     * to detail screens; the two display fields hold the dd/MM/yyyy form shown in dateText.
     */
    String schoolId,  apiDate,  selectedDisplayDate,currentDisplayDate;
    TextView dateText;
    TextView staffNoData, teacherNoData, studentNoData;
    /**
     * These formatters are only used in onCreate for today's date; showDatePicker builds the same
     * two patterns by hand for a picked date.
     */
    SimpleDateFormat displayDateFormat,apiDateFormat;

    /**
     * Each LateLogin, Uniform and Others layout is a clickable tile over its count; each Search
     * layout opens the person-wise search for that group.
     */
    LinearLayout studentLateLoginLayout, studentUniformLayout, studentOthersLayout, studentSearchLayout;
    LinearLayout teacherLateLoginLayout, teacherUniformLayout, teacherOthersLayout, teacherSearchLayout;
    LinearLayout staffLateLoginLayout, staffUniformLayout, staffOthersLayout, staffSearchLayout;
    /**
     * Group containers, hidden and replaced by the matching NoData text when the reply has no
     * entries for that group.
     */
    LinearLayout staffLayout, studentLayout, teacherLayout;
    /**
     * The shown text is the only copy of each count; the click handlers read it back to decide
     * whether to open a list.
     */
    TextView studentLateLoginCount, studentUniformCount, studentOthersCount;
    TextView teacherLateLoginCount, teacherUniformCount, teacherOthersCount;
    TextView staffLateLoginCount, staffUniformCount, staffOthersCount;


    /**
     * Posts jsonData to link and applies the reply in onResult; nothing here waits for the reply,
     * so callers return at once and the views change only when the callback runs.
     */
    private void show_Disciplines(JSONObject jsonData,String link) {
        new JsonPostTask (ViewDisciplineAct.this, jsonData, link, new StringCallback() {

            @Override
            public void onResult(String response) {
                // A null or empty reply only shows a toast, so the counts and visibility from the
                // previous reply stay on screen.
                if(response!=null && !response.equals("")) {
                    Log.e("getDisciplinaryResponse", response.toString());
                    try {
                        // Invalid JSON, a missing "status" key or a missing array throws
                        // JSONException, which is only printed; whatever views were already
                        // changed by then stay changed.
                        JSONObject obj = new JSONObject(response);
                        // Any status other than "success" shows a toast and leaves every view as
                        // it was.
                        if(obj.getString("status").equals("success")){
                            // Every count starts at 0 for this date, so a type absent from the
                            // reply shows 0 rather than the previous date's number.
                            studentLateLoginCount.setText("0");
                            studentUniformCount.setText("0");
                            studentOthersCount.setText("0");
                            teacherLateLoginCount.setText("0");
                            teacherUniformCount.setText("0");
                            teacherOthersCount.setText("0");
                            staffLateLoginCount.setText("0");
                            staffUniformCount.setText("0");
                            staffOthersCount.setText("0");

                            // All three arrays are read after the counts are zeroed but before any
                            // visibility changes, so if one key is missing all counts show 0 while
                            // each group keeps its earlier visibility.
                            JSONArray studentArray = obj.getJSONArray("student_count");

                            JSONArray teacherArray = obj.getJSONArray("teacher_count");

                            JSONArray staffArray =  obj.getJSONArray("staff_count");

                            // isNull(0) is true both for an empty array, where index 0 is out of
                            // range, and for a JSON null first entry; either way the student group
                            // is hidden and its no-data text shown.
                            if(!studentArray.isNull(0)) {
                                studentNoData.setVisibility(View.GONE);
                                studentLayout.setVisibility(View.VISIBLE);
                                for( int i = 0; i < studentArray.length(); i++){
                                    JSONObject jsonObject = studentArray.getJSONObject(i);
                                    // Both values are read as ints and turned into text; for an
                                    // entry {"discipline_type":2,"total":5}, type is "2", which
                                    // picks studentUniformCount, and that view then shows "5".
                                    String type= String.valueOf(jsonObject.getInt("discipline_type"));
                                    String count= String.valueOf(jsonObject.getInt("total"));
                                    TextView textView;
                                    // If a type appears twice in one array, the later entry's
                                    // total replaces the earlier one, since each write overwrites
                                    // the text.
                                    if(type.equals("1")){
                                        textView = studentLateLoginCount;
                                    }else if(type.equals("2")){
                                        textView = studentUniformCount;
                                    }else if(type.equals("3")){
                                        textView = studentOthersCount;
                                    }else{
                                        // Entries whose type is not 1, 2 or 3 are skipped without
                                        // error, leaving the other counts unaffected.
                                        continue;
                                    }
                                    // Only the counts present in the array are written. A type
                                    // absent from this reply keeps the 0 set above.
                                    textView.setText(count);
                                }
                            }else{
                                studentNoData.setVisibility(View.VISIBLE);
                                studentLayout.setVisibility(View.GONE);
                            }
                            // Teacher entries are handled the same way as students; here the group
                            // is made visible inside the loop, so it becomes visible as soon as
                            // the first entry is read.
                            if(!teacherArray.isNull(0)) {
                                for( int i = 0; i < teacherArray.length(); i++){
                                    teacherNoData.setVisibility(View.GONE);
                                    teacherLayout.setVisibility(View.VISIBLE);
                                    JSONObject jsonObject = teacherArray.getJSONObject(i);
                                    String type= String.valueOf(jsonObject.getInt("discipline_type"));
                                    String count= String.valueOf(jsonObject.getInt("total"));
                                    TextView textView;
                                    // Same mapping as for students: 1 is late login, 2 uniform, 3
                                    // others.
                                    if(type.equals("1")){
                                        textView = teacherLateLoginCount;
                                    }else if(type.equals("2")){
                                        textView = teacherUniformCount;
                                    }else if(type.equals("3")){
                                        textView = teacherOthersCount;
                                    }else{
                                        continue;
                                    }
                                    textView.setText(count);
                                }
                            }else{
                                teacherNoData.setVisibility(View.VISIBLE);
                                teacherLayout.setVisibility(View.GONE);
                            }

                            // Staff entries follow the same rules: an empty array or a null first
                            // entry hides the staff group.
                            if(!staffArray.isNull(0)) {
                                staffNoData.setVisibility(View.GONE);
                                staffLayout.setVisibility(View.VISIBLE);
                                for( int i = 0; i < staffArray.length(); i++){
                                    JSONObject jsonObject = staffArray.getJSONObject(i);
                                    String type= String.valueOf(jsonObject.getInt("discipline_type"));
                                    String count= String.valueOf(jsonObject.getInt("total"));
                                    TextView textView;
                                    // Same type mapping as the student and teacher loops.
                                    if(type.equals("1")){
                                        textView = staffLateLoginCount;
                                    }else if(type.equals("2")){
                                        textView = staffUniformCount;
                                    }else if(type.equals("3")){
                                        textView = staffOthersCount;
                                    }else{
                                        continue;
                                    }
                                    textView.setText(count);
                                }
                            }else{
                                staffNoData.setVisibility(View.VISIBLE);
                                staffLayout.setVisibility(View.GONE);
                            }

                        }else{
                            // Reached when status is anything but "success"; the counts from the
                            // last good reply remain.
                            Toast.makeText(getApplicationContext(),"Something Went Wrong, Please Try Again",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Reached for a null or empty reply from JsonPostTask.
                    Toast.makeText(ViewDisciplineAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        }).execute();
    }

    /**
     * Builds the request body from the current schoolId and apiDate and hands it to
     * show_Disciplines; both fields must be set first, which onCreate does before its first call
     * and onDateSet does before each later one.
     */
    private void fetch_disciplinesData (){

        ConnectivityHelper connectivityHelper = new ConnectivityHelper (getApplicationContext ());
        // Without a network the method only shows a toast and sends nothing, so the screen keeps
        // the counts of the last successful fetch.
        boolean isNetworkAvailable = connectivityHelper.isNetworkAvailable ();
        if (isNetworkAvailable) {
            try {
                JSONObject jsonData = new JSONObject ();
                // The server receives exactly two keys, "school_id" and "date", with the date in
                // yyyy-MM-dd form.
                jsonData.put ("school_id", schoolId);
                jsonData.put ("date",  apiDate);

                Log.e ("Classes_jsonData", jsonData.toString ());

                // The full URL is the Link string resource followed by the disciplinaryCount
                // endpoint path.
                show_Disciplines(jsonData,getString (R.string.Link) + ApiEndpoints.disciplinaryCount);

            } catch (Exception e) {
                // Any exception while building the body is printed and no request is sent.
                e.printStackTrace ();
            }

        } else {
            Toast.makeText (getApplicationContext (), "Please Check your internet connection", Toast.LENGTH_LONG).show ();
        }
    }



    /**
     * Opens a date picker that always starts at today's date, not at the date picked last;
     * confirming a date triggers a fresh fetch.
     */
    private void showDatePicker() {


        // Get current date
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create and show the DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
            {

                // DatePicker reports months from 0, so 1 is added to get the calendar month.
                selectedMonth +=1;
                String tempDay = String.valueOf(selectedDay);
                String tempMonth = String.valueOf(selectedMonth);

                // Month and day are padded to two digits; picking the 5th of March gives
                // selectedMonth 2, which becomes 3 and then "03", and tempDay becomes "05".
                if(selectedMonth <10) {
                    tempMonth ="0"+selectedMonth;
                }
                if(selectedDay <10) {
                    tempDay ="0"+selectedDay;
                }


                // With that pick, the display text is "05/03/" plus the year and apiDate is the
                // year plus "-03-05", matching the patterns of the formatters in onCreate.
                selectedDisplayDate = tempDay +"/"+tempMonth +"/" + selectedYear;
                apiDate = selectedYear +"-"+tempMonth +"-" + tempDay;
                dateText.setText(selectedDisplayDate);
                // apiDate is updated before this call, so the new request and any later tile click
                // use the picked date.
                fetch_disciplinesData();

            }
        }, year, month, day);

        datePickerDialog.show();
    }





    /**
     * Also reached from the action bar's up arrow through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        // Back closes this screen, returning to the dashboard that opened it.
        super.onBackPressed();
    }

    /**
     * Views must be bound and apiDate and schoolId set before fetch_disciplinesData, because the
     * request body reads both fields and the reply writes into the bound count views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_discipline);

        actionBar = getSupportActionBar();

        // Set Background color to actionbar
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#27547e"));
        // The action bar gets a fixed color, the "Disciplines" title and a custom back arrow.
        actionBar.setBackgroundDrawable (colorDrawable);
        actionBar.setTitle ("Disciplines");
        // Enabling the up arrow makes its taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled (true);
        actionBar.setHomeAsUpIndicator (R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled (true);
        actionBar.setDisplayShowTitleEnabled (true);


        // Tapping this date text opens the picker; it first shows today's date.
        dateText = findViewById(R.id.tv_date);

        studentSearchLayout = findViewById(R.id.stu_search);
        teacherSearchLayout = findViewById(R.id.teach_search);
        staffSearchLayout = findViewById(R.id.staff_search);

        studentLateLoginCount = findViewById(R.id.st_lt_count);
        studentUniformCount=findViewById(R.id.st_un_count);
        studentOthersCount = findViewById(R.id.st_others_count);
        studentLateLoginLayout = findViewById(R.id.stu_latelogin);
        studentUniformLayout = findViewById(R.id.stu_uniform);
        studentOthersLayout = findViewById(R.id.stu_others);

        teacherLateLoginCount = findViewById(R.id.teach_lt_count);
        teacherUniformCount = findViewById(R.id.teach_un_count);
        teacherOthersCount = findViewById(R.id.teach_others_count);
        teacherLateLoginLayout = findViewById(R.id.teach_latelogin);
        teacherUniformLayout = findViewById(R.id.teach_uniform);
        teacherOthersLayout = findViewById(R.id.teach_others);

        staffLateLoginCount = findViewById(R.id.staff_lt_count);
        staffUniformCount = findViewById(R.id.staff_un_count);
        staffOthersCount = findViewById(R.id.staff_others_count);
        staffLateLoginLayout = findViewById(R.id.staff_latelogin);
        staffUniformLayout = findViewById(R.id.staff_uniform);
        staffOthersLayout = findViewById(R.id.staff_others);

        studentNoData = findViewById(R.id.stu_nodata);
        teacherNoData =findViewById(R.id.teach_nodata);
        staffNoData =findViewById(R.id.staff_nodata);
        studentLayout =findViewById(R.id.stu_lay);
        teacherLayout =findViewById(R.id.teach_lay);
        staffLayout =findViewById(R.id.staff_lay);

        // The patterns match the hand-built strings in onDateSet, so the first date and any picked
        // date share a format.
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Both forms are taken from the current time, so the first fetch and the first tile clicks
        // use today.
        currentDisplayDate = displayDateFormat.format(new Date());
        apiDate =apiDateFormat.format(new Date());

        dateText.setText(currentDisplayDate);

        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // The school id comes from the "userDetails" preferences and falls back to an empty string
        // when not stored.
        schoolId = sharedPreferences.getString("school_id","");
        String userId = sharedPreferences.getString("User_id","");
        String type = sharedPreferences.getString("userType","");

        // First fetch, for today's date, run once when the screen is created.
        fetch_disciplinesData();

        // DatePickerDialog Click Event
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showDatePicker();
            }
        });

        // The three search tiles open PersonWise_Disciplines with report_for 1, 2 or 3 for
        // students, teachers or staff, the same codes the count tiles send, and type "1".
        studentSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ViewDisciplineAct.this,PersonWise_Disciplines.class).putExtra("report_for","1").putExtra("type","1"));
            }
        });

        teacherSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ViewDisciplineAct.this,PersonWise_Disciplines.class).putExtra("report_for","2").putExtra("type","1"));
            }
        });
        staffSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ViewDisciplineAct.this,PersonWise_Disciplines.class).putExtra("report_for","3").putExtra("type","1"));
            }
        });

        // Each count tile reads its own count text; "0" shows a toast instead of opening a list,
        // and any other text opens the list screen for that group and issue type.
        studentLateLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lateLoginCount = studentLateLoginCount.getText().toString();
                // The check compares text, so it depends on what the last reply wrote into this
                // view.
                if(!lateLoginCount.equals("0")) {
                    Intent viewdisdaily_list = new Intent(getApplicationContext(), Discipline_IssuesList_student.class);
                    // apiDate is read at click time, so the list opens for the last picked date
                    // together with the schoolId read in onCreate.
                    viewdisdaily_list.putExtra("date", apiDate);
                    viewdisdaily_list.putExtra("school_id", schoolId);
                    viewdisdaily_list.putExtra("report_for", "1");
                    // discipline_type uses the same codes as the reply: 1 late login, 2 uniform, 3
                    // others; student late logins open Discipline_IssuesList_student, while
                    // uniform and others open the _file screen.
                    viewdisdaily_list.putExtra("discipline_type", "1");
                    viewdisdaily_list.putExtra("type", "1");
                    viewdisdaily_list.putExtra("title", "Students - Late Login");
                    startActivity(viewdisdaily_list);
                } else{
                    Toast.makeText(getApplicationContext(), "No Student Late Logins", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Student uniform tile: report_for "1" with discipline_type "2".
        studentUniformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uniformCount = studentUniformCount.getText().toString();
                if(!uniformCount.equals("0")) {
                    Intent viewdisdaily_list = new Intent(getApplicationContext(), Discipline_IssuesList_student_file.class);
                    viewdisdaily_list.putExtra("date", apiDate);
                    viewdisdaily_list.putExtra("school_id", schoolId);
                    viewdisdaily_list.putExtra("report_for", "1");
                    viewdisdaily_list.putExtra("discipline_type", "2");
                    viewdisdaily_list.putExtra("type", "1");
                    viewdisdaily_list.putExtra("title", "Students - Uniform");
                    startActivity(viewdisdaily_list);
                }else {
                    Toast.makeText(getApplicationContext(),"Uniform issue not there",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Student others tile: report_for "1" with discipline_type "3", opening the same _file
        // screen as uniform.
        studentOthersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String othersCount = studentOthersCount.getText().toString();
                if(!othersCount.equals("0")) {
                    Intent viewdisdaily_list = new Intent(getApplicationContext(), Discipline_IssuesList_student_file.class);
                    viewdisdaily_list.putExtra("date", apiDate);
                    viewdisdaily_list.putExtra("school_id", schoolId);
                    viewdisdaily_list.putExtra("report_for", "1");
                    viewdisdaily_list.putExtra("discipline_type", "3");
                    viewdisdaily_list.putExtra("type", "1");
                    viewdisdaily_list.putExtra("title", "Students - Others");
                    startActivity(viewdisdaily_list);
                }else {
                    Toast.makeText(getApplicationContext(), "No Other Issues", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Teacher tiles send report_for "2"; late logins open Discipline_IssuesList_Teachers,
        // uniform and others open Discipline_IssuesList_Teachers_file.
        teacherLateLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lateLoginCount = teacherLateLoginCount.getText().toString();
                if(!lateLoginCount.equals("0")) {
                    Intent viewdisdaily_list = new Intent(getApplicationContext(), Discipline_IssuesList_Teachers.class);
                    viewdisdaily_list.putExtra("date", apiDate);
                    viewdisdaily_list.putExtra("school_id", schoolId);
                    viewdisdaily_list.putExtra("report_for", "2");
                    viewdisdaily_list.putExtra("discipline_type", "1");
                    viewdisdaily_list.putExtra("title", "Faculty - Late Logins");
                    startActivity(viewdisdaily_list);
                }else {
                    Toast.makeText(getApplicationContext(), "No Faculty Late Logins", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Teacher uniform tile: report_for "2" with discipline_type "2".
        teacherUniformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uniformCount = teacherUniformCount.getText().toString();
                if(!uniformCount.equals("0")) {
                    Intent viewdisdaily_list = new Intent(getApplicationContext(), Discipline_IssuesList_Teachers_file.class);
                    viewdisdaily_list.putExtra("date", apiDate);
                    viewdisdaily_list.putExtra("school_id", schoolId);
                    viewdisdaily_list.putExtra("report_for", "2");
                    viewdisdaily_list.putExtra("discipline_type", "2");
                    viewdisdaily_list.putExtra("title", "Faculty -  Uniform ");
                    startActivity(viewdisdaily_list);
                }else {
                    Toast.makeText(getApplicationContext(),"Uniform issue not there",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Teacher others tile: report_for "2" with discipline_type "3".
        teacherOthersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String othersCount = teacherOthersCount.getText().toString();
                if(!othersCount.equals("0")) {
                    Intent viewdisdaily_list = new Intent(getApplicationContext(), Discipline_IssuesList_Teachers_file.class);
                    viewdisdaily_list.putExtra("date", apiDate);
                    viewdisdaily_list.putExtra("school_id", schoolId);
                    viewdisdaily_list.putExtra("report_for", "2");
                    viewdisdaily_list.putExtra("discipline_type", "3");
                    viewdisdaily_list.putExtra("title", "Faculty -  Others");
                    startActivity(viewdisdaily_list);
                }else {
                    Toast.makeText(getApplicationContext(), "No Other Issues", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Staff tiles send report_for "3"; late logins open Discipline_IssuesList_staff, uniform
        // and others open Discipline_IssuesList_staff_file.
        staffLateLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lateLoginCount = staffLateLoginCount.getText().toString();
                if(!lateLoginCount.equals("0")) {
                    Intent viewdisdaily_list = new Intent(getApplicationContext(), Discipline_IssuesList_staff.class);
                    viewdisdaily_list.putExtra("date", apiDate);
                    viewdisdaily_list.putExtra("school_id", schoolId);
                    viewdisdaily_list.putExtra("report_for", "3");
                    viewdisdaily_list.putExtra("discipline_type", "1");
                    viewdisdaily_list.putExtra("title", "Staff -  Late Login");
                    startActivity(viewdisdaily_list);
                }else {
                    Toast.makeText(getApplicationContext(), "No Staff Late Logins", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Staff uniform tile: report_for "3" with discipline_type "2".
        staffUniformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uniformCount = staffUniformCount.getText().toString();
                if(!uniformCount.equals("0")) {
                    Intent viewdisdaily_list = new Intent(getApplicationContext(), Discipline_IssuesList_staff_file.class);
                    viewdisdaily_list.putExtra("date", apiDate);
                    viewdisdaily_list.putExtra("school_id", schoolId);
                    viewdisdaily_list.putExtra("report_for", "3");
                    viewdisdaily_list.putExtra("discipline_type", "2");
                    viewdisdaily_list.putExtra("title", "Staff -  Uniform ");
                    startActivity(viewdisdaily_list);
                }else {
                    Toast.makeText(getApplicationContext(),"Uniform issue not there",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Staff others tile: report_for "3" with discipline_type "3".
        staffOthersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String othersCount = staffOthersCount.getText().toString();
                if(!othersCount.equals("0")) {
                    Intent viewdisdaily_list = new Intent(getApplicationContext(), Discipline_IssuesList_staff_file.class);
                    viewdisdaily_list.putExtra("date", apiDate);
                    viewdisdaily_list.putExtra("school_id", schoolId);
                    viewdisdaily_list.putExtra("report_for", "3");
                    viewdisdaily_list.putExtra("discipline_type", "3");
                    viewdisdaily_list.putExtra("title", "Staff - Others");
                    startActivity(viewdisdaily_list);
                }else {
                    Toast.makeText(getApplicationContext(),"No Other Issues",Toast.LENGTH_SHORT).show();
                }                }
        });


    }

    /**
     * The up arrow arrives as android.R.id.home and calls onBackPressed; the case has no break,
     * and the method returns the superclass result for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // According to menu item id we can call
        // functions also we can write their
        // activity code within the case
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
