/*
 * Reads the school id from the first SchoolUser row, posts it as JSON to
 * getClasswiseAttendance.php and lists the returned per-class attendance. loadAttendance hands the
 * request to JsonPostTask and parses the reply in the StringCallback. Status "1" fills classList
 * and binds an InvoiceAttendanceAdapter to the ListView. Status "2" toasts the server's message,
 * and any other status is shown as is. With no network connection, no request is sent.
 */
package com.zentario.cmsstaff;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.adapter.InvoiceAttendanceAdapter;
import com.zentario.cmsstaff.model.ClassAttendance;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentAbsentsimPage extends AppCompatActivity {
    ListView listView;
    SQLiteDatabase database;
    String schoolId = "";
    /**
     * Created in onCreate before any request is made. The callback only appends to it and never
     * clears it.
     */
    ArrayList<ClassAttendance> classList;
    InvoiceAttendanceAdapter adapter;


    private static String dbDir = "";
    private static String dbName = "SchoolUser";

    String dbFilePath;

    public void loadAttendance(JSONObject jsonObject, String url) {
        new JsonPostTask(this, jsonObject,
                url, new StringCallback() {
            String status;

            @Override
            public void onResult(String stringResult) {
                // A null or empty reply shows a retry toast and skips parsing.
                if (stringResult == null || stringResult.equals("")) {
                    Toast.makeText(StudentAbsentsimPage.this, "Please try again ", Toast.LENGTH_SHORT).show();
                } else {

                    try {


                        JSONObject jsonObj = new JSONObject(stringResult);
                        // getString throws if "status" is missing, which ends in the catch with
                        // only a log.
                        status = jsonObj.getString("status");


                        if (status.equals("1")) {

                            JSONArray classDetails = jsonObj.getJSONArray("class_details");

                            for (int i = 0; i < classDetails.length(); i++) {

                                JSONObject classObject = classDetails.getJSONObject(i);
                                ClassAttendance classAttendance = new ClassAttendance();
                                classAttendance.setClassId(classObject.getString("class_id"));
                                // Absent and total counts are joined as text, so 3 absent of 30
                                // shows as "3/30".
                                classAttendance.setAbsentStudents(classObject.getString("absent_student") + "/" + classObject.getString("total_students"));
                                classAttendance.setClassName(classObject.getString("class_name"));
                                // percentage is read with getInt, so 12 shows as "12%". A value
                                // that cannot be read as a number throws and stops the loop, and
                                // the list is not bound.
                                classAttendance.setPercentage(classObject.getInt("percentage") + "%");
                                classList.add(classAttendance);


                            }
                            // The adapter is built once, after the loop, over the whole list.
                            adapter = new InvoiceAttendanceAdapter(
                                    StudentAbsentsimPage.this,
                                    R.layout.studentabsentismhistorylistitem, classList);

                            listView.setAdapter(adapter);

                        } else if (status.equals("2")) {
                            // Prefixing "" turns the message into a String for the toast.
                            Toast.makeText(StudentAbsentsimPage.this, "" + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(StudentAbsentsimPage.this, "" + status, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_absentsim_page);
        try {

            // On API 17 and above the data directory comes from the application info; older
            // versions derive the same parent from the files directory.
            dbDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getApplicationInfo().dataDir + "/databases/"
                    : getFilesDir().getParentFile().getPath()
                    + "/databases/";

            dbFilePath = dbDir + dbName;

            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            // Only the first row is read, and of its columns only school_id is kept for the
            // request.
            Cursor cursor = database.rawQuery("select teacher_name,school_id, school_name, utype,logo from SchoolUser", null);
            cursor.moveToFirst();
            String schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            String teacherName = cursor.getString(cursor.getColumnIndex("teacher_name"));
            String loginType = cursor.getString(cursor.getColumnIndex("utype"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
            database.close();

        } catch (Exception e) {
            // If the read fails, schoolId stays "" and the request is still sent with that value.
            e.printStackTrace();
        }
        listView = findViewById(R.id.attendanceHistorylist);
        // The list must exist before loadAttendance runs, because the callback appends to it.
        classList = new ArrayList<>();
        // Connectivity is checked once here; if it fails, only a toast is shown and no retry
        // follows.
        if (new ConnectivityHelper(this).isNetworkAvailable()) {
            JSONObject requestData = new JSONObject();
            try {

                // The request body is a single field, for example {"school_id":"12"}.
                requestData.put("school_id", schoolId);

                // The endpoint is the R.string.Link value with the file name appended directly,
                // with no separator added.
                Log.e("exception", requestData.toString() + "  " + getString(R.string.Link) + "getClasswiseAttendance.php");
                loadAttendance(requestData, getString(R.string.Link) + "getClasswiseAttendance.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Your Internet connectivity! ", Toast.LENGTH_SHORT).show();
        }
    }
}
