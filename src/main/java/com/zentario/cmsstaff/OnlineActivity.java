/*
 * Shows a teacher's online classes for one chosen date. onCreate reads the school id from the
 * first row of the local SchoolUser SQLite table and the teacher id from the launching intent. It
 * then writes today's date into the date field and requests that day's classes. Tapping the date
 * row opens a picker, and the chosen date triggers the same request. Each request posts the
 * school, teacher and date as JSON, and the reply refills the shared classes list behind a freshly
 * built adapter. Without a network connection, a dialog that can't be cancelled offers only a
 * button that closes the screen.
 */
package com.zentario.cmsstaff;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.OnlineClassAdapter;
import com.zentario.cmsstaff.model.OnlineClass;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineActivity extends AppCompatActivity {
    RecyclerView classesRecycler;
    LinearLayoutManager layoutManager;
    /**
     * Both request paths refill this one list, and each new adapter receives it.
     */
    ArrayList<OnlineClass> classes;
    OnlineClassAdapter adapter;
    String teacherId;
    LinearLayout datePickerLayout;
    TextView dateText;
   String selectedDate;

    String databasePath;
    /**
     * Static, so the folder computed in onCreate is shared by every instance of this screen; it
     * must be set before databasePath is built from it.
     */
    private static String databaseDir="";
    private static String databaseName="SchoolUser";

    SQLiteDatabase database;
    /**
     * Stays empty if the local user table can't be read, and is then sent as an empty school_id.
     */
    String schoolId="";
    /**
     * Builds the request from whatever dateText currently shows, so the caller must fill that
     * field first; onCreate does so with today's date just before calling.
     */
    private void fetchOnlineClasses(){
        ConnectivityHelper helper=new ConnectivityHelper(getApplicationContext());
        if (helper.isNetworkAvailable()) {
            JSONObject object = new JSONObject();
            try {
                selectedDate=dateText.getText().toString();
                object.put("school_id",schoolId);
                object.put("teacher_id",teacherId);
                object.put("selected_date",selectedDate);
                requestClasses(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            // Offline branch: the dialog can't be dismissed by back or an outside tap, and its
            // only button finishes the activity, so leaving the screen is the only way out.
            AlertDialog.Builder builder=new AlertDialog.Builder(OnlineActivity.this);
            builder.setMessage("Internet Connection Not Available");
            builder.setCancelable(false);
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Sends the payload to admin_online_class_events.php through JsonRequestTask. The reply string
     * arrives in onResult, which is the only place the list and adapter are rebuilt.
     */
    private void requestClasses(JSONObject object) {
        Log.e("sending_classes",object.toString());
        JsonRequestTask requestTask=new JsonRequestTask(OnlineActivity.this,
                object, getString(R.string.Link) + "admin_online_class_events.php", new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    // Reached only after the reply parses as JSON; if parsing fails, the list
                    // keeps whatever it held before.
                    classes.clear();
                    Log.e("Online_Classes",object.toString());
                    // success is read as an int and compared as text: 1 fills the list, 4 shows a
                    // dialog, and any other code leaves the freshly cleared list empty.
                    String success= String.valueOf(object.getInt("success"));
                    if (success.equals("1")){
                        if (object.has("classes")){
                            JSONArray contents=object.getJSONArray("classes");
                            // isNull(0) is also true for an empty array, because a missing index
                            // reads as null, so an empty classes array gives the toast rather than
                            // a loop with no passes.
                            if (contents.isNull(0)){
                                Toast.makeText(OnlineActivity.this, "Classes Not Available", Toast.LENGTH_SHORT).show();
                            }else{
                                for (int i=0;i<contents.length();i++){
                                    // Every key is required; a missing one throws JSONException,
                                    // which ends the loop, and the items already added stay in the
                                    // list.
                                    String sub=contents.getJSONObject(i).getString("subject_name");
                                    String classId= String.valueOf(contents.getJSONObject(i).getInt("id"));
                                    String date=contents.getJSONObject(i).getString("start_date");
                                    String startTime=contents.getJSONObject(i).getString("start_time");
                                    String endTime=contents.getJSONObject(i).getString("end_time");
                                    String name=contents.getJSONObject(i).getString("class_name");
                                    String description=contents.getJSONObject(i).getString("description");
                                    String ava=contents.getJSONObject(i).getString("availability");
                                    OnlineClass onlineClass=new OnlineClass();
                                    onlineClass.setSubjectName(sub);
                                    onlineClass.setStartDate(date);
                                    onlineClass.setStartTime(startTime);
                                    onlineClass.setEndTime(endTime);
                                    onlineClass.setDescription(description);
                                    onlineClass.setId(classId);
                                    onlineClass.setAvailability(ava);
                                    onlineClass.setClassName(name);
                                    classes.add(onlineClass);
                                }
                            }
                        }
                    }else if (success.equals("4")){
                        AlertDialog.Builder builder=new AlertDialog.Builder(OnlineActivity.this);
                        builder.setMessage("Classes Not Available");
                        builder.setPositiveButton("Okay", (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch for every reply, including failed parses, so the
                // recycler is always given a new adapter over the current contents of classes.
                layoutManager=new LinearLayoutManager(OnlineActivity.this,RecyclerView.VERTICAL,false);
                classesRecycler.setLayoutManager(layoutManager);
                classesRecycler.setHasFixedSize(true);
                adapter=new OnlineClassAdapter(getApplicationContext(),classes);
                classesRecycler.setAdapter(adapter);
            }
        });
        requestTask.execute();
    }

    /**
     * Opens a picker set to today; the listener turns the picked day into the same dd/MM/yyyy text
     * onCreate uses and then requests classes for it.
     */
    private void showDatePicker(){
        final Calendar calendar=Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int date=calendar.get(Calendar.DATE);
        DatePickerDialog pickerDialog = new DatePickerDialog(OnlineActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. Example: dayOfMonth 5 and
                // monthOfYear 2 give mon 3; both are below 10, so dtDate becomes "05/03/" followed
                // by the year.
                int mon = monthOfYear+1;
                // Zero-pad day and month into dd/MM/yyyy
                String dtDate;
                if (mon<10){
                    String date2 = dayOfMonth + "/" + mon + "/" + year;
                    dtDate = dayOfMonth+"/0"+mon+"/"+year;
                    if (dayOfMonth < 10) {
                        date2 = dayOfMonth + "/" + mon + "/" + year;
                        dtDate = "0"+dayOfMonth+"/0"+mon+"/"+year;
                    }
                }else {
                    dtDate = dayOfMonth+"/"+mon+"/"+year;
                    String date2 = dayOfMonth+ "/" + mon + "/" + year;
                    if (dayOfMonth < 10) {
                        date2 = dayOfMonth + "/" + mon + "/" + year;
                        dtDate = "0"+dayOfMonth+"/"+mon+"/"+year;
                    }
                }
                // The text goes into dateText first because the request below reads the date back
                // from the view, not from dtDate.
                selectedDate=dtDate;
                dateText.setText(selectedDate);
                // Clearing here means a reply that fails to parse shows an empty list rather than
                // the previous date's classes.
                classes.clear();
                if ( dateText.getText().toString().isEmpty()){
                    dateText.setError("Cannot be Empty");
                }else{
                    ConnectivityHelper helper=new ConnectivityHelper(getApplicationContext());
                    if (helper.isNetworkAvailable()) {
                        JSONObject object = new JSONObject();
                        try {
                            selectedDate=dateText.getText().toString();
                            object.put("school_id",schoolId);
                            object.put("teacher_id",teacherId);
                            object.put("selected_date",selectedDate);
                            requestClasses(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineActivity.this);
                        builder.setMessage("Internet Connection Not Available");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                    }
                }
            }
        },year,month,date);
        // Only today and later days can be picked.
        pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        pickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        androidx.appcompat.app.ActionBar actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(OnlineActivity.this, R.color.ab_bg)));
        actionBar.setTitle("Online Classes");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        classesRecycler=findViewById(R.id.classes_recycler);
        datePickerLayout=findViewById(R.id.date_picker_lay);
        dateText=findViewById(R.id.date_text);
        Intent intent=getIntent();
        teacherId="";
        // Without a user_id extra, teacherId stays empty and is sent that way.
        if (intent.hasExtra("user_id")){
            teacherId=intent.getStringExtra("user_id");
        }
        classes=new ArrayList<>();


        try {

            // Both branches resolve the app's databases folder: from dataDir on API 17 and later,
            // otherwise from the parent of the files directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }

            // Read the school id of the stored user from the local database
            databasePath=databaseDir+databaseName;
            database=SQLiteDatabase.openOrCreateDatabase(databasePath, null);

            // Only the first row's school_id is used. An empty table makes getString throw, and a
            // missing table makes the query throw; either exception is caught below, and schoolId
            // keeps its empty value.
            Cursor c=database.rawQuery("select school_id,uid from " + databaseName,null);
            c.moveToFirst();
            schoolId=c.getString(c.getColumnIndex("school_id"));
            c.close();


            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Today's date must be in dateText before fetchOnlineClasses runs, since that method reads
        // the field; the format matches the picker's zero-padded output.
        Date today=new Date();
        SimpleDateFormat format=new SimpleDateFormat("dd/MM/yyyy");
        String dt= format.format(today);
        dateText.setText(dt);
        fetchOnlineClasses();
        datePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button; the item is still passed on to the superclass
        // afterwards.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
