/*
 * Shows a six-tile menu grid where each tile opens another activity, with the action bar titled by
 * a school name kept in a local SQLite database. onCreate resolves the app's databases directory,
 * opens the SchoolUser file, reads school_name from the first row of the SchoolUser table and then
 * builds a SimpleAdapter from the parallel menuLabels and images arrays. Tiles map to activities
 * purely by position, so the two arrays and the click branches must stay in the same order. Both
 * the back key and the up button send the user to the home screen rather than finishing this
 * activity.
 */
package com.zentario.cmsstaff;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridActivityAdmin extends AppCompatActivity {
    /**
     * Static and rebuilt in every onCreate before it is joined with databaseName into
     * databaseFile.
     */
    private static String databaseDir = "";
    SQLiteDatabase database;
    private static String databaseName = "SchoolUser";
    String databaseFile;
    SharedPreferences prefs;
    /**
     * Parallel to images: label i is shown over image i, and the grid loop reads exactly six
     * entries from each array.
     */
    String menuLabels[] = {"SHOWCASE", "ASSIGNMENT",
            "NOTIFICATIONS", "ATTENDANCE", "EVENT CALENDER", "SETTINGS"};
    int images[] = {R.drawable.showcase, R.drawable.homework,
            R.drawable.notifications, R.drawable.attendance, R.drawable.events, R.drawable.settings};
    String schoolName = "";

    /**
     * Launches the home screen instead of finishing, so this activity is not finished by back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionbar = getSupportActionBar();
        ColorDrawable colordrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionbar.setBackgroundDrawable(colordrawable);

        try {

            // From API 17 the app's data directory comes from ApplicationInfo.dataDir; on older
            // versions it is taken as the parent of the files directory, giving the same
            // "<dataDir>/databases/" path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }

            prefs = getApplicationContext().getSharedPreferences("Myapp", Context.MODE_PRIVATE);
            prefs = this.getSharedPreferences("AppId", Context.MODE_PRIVATE);

            prefs.getString("pkey", "");

            databaseFile = databaseDir + databaseName;
            // openOrCreateDatabase creates an empty file when none exists; the query below then
            // fails on the missing table, the error is caught, and schoolName stays "" so the
            // title is empty.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            Cursor cursor;

            cursor = database.rawQuery("select school_name from SchoolUser", null);
            // On an empty table moveToFirst returns false and getString throws, which the catch
            // turns into the same empty title.
            cursor.moveToFirst();
            schoolName = cursor.getString(cursor.getColumnIndex("school_name"));

            cursor.close();
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);

        actionbar.setStackedBackgroundDrawable(transparentDrawable);
        // Upper-cased with the default locale, which the DefaultLocale suppression covers; "green
        // valley" becomes "GREEN VALLEY".
        actionbar.setTitle(schoolName.toUpperCase());
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < 6; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("imgnames", menuLabels[i]);
            // The drawable id is stored as text because SimpleAdapter binds strings; for an
            // ImageView it parses a numeric string as a resource id.
            hm.put("images", Integer.toString(images[i]));
            aList.add(hm);
        }

        // from and to pair by index: the "images" value goes to R.id.images and "imgnames" to
        // R.id.imgnames in each grid cell.
        String[] from = {"images", "imgnames"};

        int[] to = {R.id.images, R.id.imgnames};

        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.gridview_layout, from, to);
        GridView androidGridView = findViewById(R.id.gridview);
        androidGridView.setAdapter(adapter);
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions 0 to 5 match the order of menuLabels, from SHOWCASE to SETTINGS.
                if (position == 0) {
                    Intent intent = new Intent(GridActivityAdmin.this, MyTabActivity.class);
                    startActivity(intent);
                }
                if (position == 1) {
                    Intent intent = new Intent(GridActivityAdmin.this, Homework.class);
                    startActivity(intent);
                }
                if (position == 2) {
                    Intent intent = new Intent(GridActivityAdmin.this, NotifTabsActivity.class);
                    startActivity(intent);
                }
                if (position == 3) {
                    Intent intent = new Intent(GridActivityAdmin.this, Attendance.class);
                    startActivity(intent);
                }
                if (position == 4) {
                    Intent intent = new Intent(GridActivityAdmin.this, EventsHolidays.class);
                    startActivity(intent);
                }
                if (position == 5) {
                    Intent intent = new Intent(GridActivityAdmin.this, Settings.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is routed through onBackPressed, so it also opens the home screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
