/*
 * Lets a staff user mark attendance by scanning a QR code. onCreate reads the user's uid from the
 * local SQLite table SchoolUser into server_userId and wires the scan button to start a QR
 * scanner. onActivityResult takes the scanned text as the school id and hands it, with
 * server_userId, to markAttendance. markAttendance posts both as JSON and shows a confirmation
 * dialog on success. If reading the database throws, the exception is only printed and
 * server_userId stays null.
 */
package com.zentario.cmsstaff.MyAttendance;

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
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.showcase.JsonPostTask;
import com.zentario.cmsstaff.showcase.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttendance_Activity extends AppCompatActivity {
    /**
     * Database handle opened in onCreate; it is used only there.
     */
    SQLiteDatabase db;
    /**
     * Static, so each onCreate rewrites it with the databases folder of the app's data directory.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolUser";
    String dbPath;
    /**
     * uid from the first row of SchoolUser; it stays null if the read fails.
     */
    String server_userId;
    Button btnScan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attendance_);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        mActionBar.setTitle("Scan Your QR");
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        try {

            // Locate the app's local user database
            String myPath = null;
            // Both branches build the same "<data dir>/databases/" folder: API 17 and later read
            // it from applicationInfo.dataDir, older versions from the parent of the files
            // directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
                myPath = DB_PATH + DB_NAME;

            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() +
                        "/databases/";
                myPath = DB_PATH + DB_NAME;
            }

            dbPath = DB_PATH + DB_NAME;

            // openOrCreateDatabase makes an empty file if none exists; the query below then throws
            // for the missing table, and the catch leaves server_userId null.
            db = SQLiteDatabase.openOrCreateDatabase(myPath, null);
            Cursor cursor = db.rawQuery("select utype,uid from SchoolUser", null);

            // Only the first row is read; on an empty table moveToFirst returns false, the
            // getString calls throw, and the catch below handles it.
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("utype"));
            server_userId = cursor.getString(cursor.getColumnIndex("uid"));
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        btnScan = findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanner is limited to QR codes on camera id 0 with a beep; after 20000 ms (20 s)
                // it returns empty contents, which onActivityResult reports as timed out.
                IntentIntegrator integrator = new IntentIntegrator(MyAttendance_Activity.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                integrator.setPrompt("Scan QR CODE to Mark Attendance");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setTimeout(20000L);
                integrator.initiateScan();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds {"school_id": schoolId, "employee_id": user_id} and posts it to the Link resource
     * plus the QR attendance endpoint; the callback parses the reply.
     */
    private void markAttendance(String schoolId, String user_id) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("school_id", schoolId);
            postData.put("employee_id", user_id);
            String url = getResources().getString(R.string.Link) + ApiEndpoints.employeeQrAttendance;
            JsonPostTask task = new JsonPostTask(MyAttendance_Activity.this, postData, url, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    Log.e("AttendanceMarked", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a status of "success" shows the dialog; any other status gives no
                        // feedback, and a reply without "status" throws JSONException, which is
                        // only printed.
                        if (jsonObject.getString("status").equals("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyAttendance_Activity.this);
                            builder.setMessage("Your Attendance is Marked");
                            builder.setPositiveButton("Thanks", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closing the screen after dismissing returns the user to the
                                    // previous activity.
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            task.execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null when the request code is not the scanner's, so those
        // results go to super below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // Null contents means the scan was cancelled or hit the 20 s timeout.
            if (scanResult.getContents() == null) {

                Toast.makeText(this, "Scanning Timed Out or Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // The scanned QR code carries the school id
                String schoolId = scanResult.getContents();
                markAttendance(schoolId, server_userId);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
