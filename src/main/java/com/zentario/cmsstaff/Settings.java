/*
 * Shows two toggles whose states mirror the mute and ulogin columns of the SchoolUser table and
 * writes each change back to row id 1. onCreate reads the first row and inverts the stored values:
 * "1" gives an unchecked toggle, and anything else gives a checked one. Checking login also sets
 * the "loginStatus" preference to "na" and opens LoginAs. Back and the up arrow both start
 * GridActivity.
 */
package com.zentario.cmsstaff;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Settings extends AppCompatActivity {


    /**
     * Static and reassigned on every onCreate, so it must be set before dbFilePath is built from
     * it.
     */
    private static String dbDir = "";
    private static String dbName = "SchoolUser";
    ToggleButton muteToggle, loginToggle;
    /**
     * Raw column text from the first row; both stay null if the read throws.
     */
    String muteValue, loginValue;
    SQLiteDatabase database;
    String dbFilePath;

    @Override
    public void onBackPressed() {

        // Starts GridActivity without calling super, so back never finishes this screen by itself.
        Intent i = new Intent(Settings.this, GridActivity.class);
        startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
        actionBar.setTitle("Settings");

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);

        muteToggle = findViewById(R.id.togbtn1);
        loginToggle = findViewById(R.id.togbtn3);


        try {


            // On API 17 and above the data directory comes from the application info; older
            // versions reach the same parent through the files directory.
            dbDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getApplicationInfo().dataDir + "/databases/"
                    : getFilesDir().getParentFile().getPath()
                    + "/databases/";

            dbFilePath = dbDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

            Cursor cursor = database.rawQuery(
                    "select mute,ulogin from SchoolUser", null);
            // Only the first row is read. On an empty table getString throws, the catch runs, and
            // both values stay null.
            cursor.moveToFirst();

            muteValue = cursor.getString(cursor.getColumnIndex("mute"));
            loginValue = cursor.getString(cursor.getColumnIndex("ulogin"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if ("1".equals(muteValue)) {

            // Stored "1" means unchecked. For example, mute "1" shows the toggle off, while a null
            // value from a failed read falls to the else branch and shows it on.
            muteToggle.setChecked(false);
        } else {

            muteToggle.setChecked(true);
        }

        if ("1".equals(loginValue)) {
            loginToggle.setChecked(false);
        } else {
            loginToggle.setChecked(true);
        }


        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state writes nothing and shows no toast.
        muteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Each change opens the file again by path, updates only row id 1 and closes
                    // the database straight away.
                    database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
                    ContentValues updateValues = new ContentValues();
                    // Checked means notifications off, so mute becomes "0" here and "1" in the
                    // other branch, matching the inverted read in onCreate.
                    updateValues.put("mute", "0");
                    // updating row with id =1;
                    database.update("SchoolUser", updateValues, "id=1", null);
                    database.close();

                    Toast.makeText(getApplicationContext(), "Notifications are turned off", Toast.LENGTH_SHORT).show();
                } else {
                    database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

                    ContentValues updateValues = new ContentValues();
                    updateValues.put("mute", "1");
                    // updating row with id =1;
                    database.update("SchoolUser", updateValues, "id=1", null);
                    database.close();
                    Toast.makeText(getApplicationContext(), "Notifications are turned on", Toast.LENGTH_SHORT).show();
                }

            }
        });

        loginToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked state acts; unchecking the login toggle writes nothing and
                // stays on this screen.
                if (isChecked) {
                    database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("ulogin", "0");
                    // updating row with id =1;
                    database.update("SchoolUser", updateValues, "id=1", null);
                    database.close();
                    Toast.makeText(getApplicationContext(), "You are Logged out", Toast.LENGTH_SHORT).show();
                    // commit writes synchronously, so "na" is stored before LoginAs is started.
                    SharedPreferences managementPrefs = getSharedPreferences("management", MODE_PRIVATE);
                    SharedPreferences.Editor editor = managementPrefs.edit();
                    editor.putString("loginStatus", "na");
                    editor.commit();
                    Intent intent = new Intent(Settings.this, LoginAs.class);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it also opens GridActivity.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
