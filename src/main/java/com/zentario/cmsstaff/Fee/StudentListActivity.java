/*
 * Sets up a student list screen. onCreate opens the SchoolUser SQLite file in the app's databases
 * directory and reads the first row's school_id column. It then applies the same blue action bar,
 * title and back arrow as the class-level fee screen and looks up the students_recycler view.
 */
package com.zentario.cmsstaff.Fee;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.R;

public class StudentListActivity extends AppCompatActivity {

    String databasePath;
    SQLiteDatabase database;
    private static String userTableName = "SchoolUser";
    /**
     * Static and shared by all instances; onCreate sets it before building databasePath.
     */
    private static String databaseDir = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);


        try {


            // The data directory comes from ApplicationInfo from JELLY_BEAN_MR1 on, and from the
            // files directory's parent before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            }
            else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + userTableName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);


            // Only the first row is read. If the table is empty, getString throws and the catch
            // below skips the rest of the block, so the database stays open.
            Cursor cursor = database.rawQuery("select teacher_name,school_id, school_name, utype,logo from SchoolUser", null);
            cursor.moveToFirst();

            cursor.getString(cursor.getColumnIndex("school_id"));

            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This setup runs even when the database read fails, because the try block above catches
        // every exception.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));

        // Action bar colour, title and back arrow
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Class Level Fee ");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);

        RecyclerView studentsRecycler = findViewById(R.id.students_recycler);
    }
}
