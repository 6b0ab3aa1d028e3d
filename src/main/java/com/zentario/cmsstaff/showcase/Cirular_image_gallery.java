/*
 * Shows the images of one circular as swipeable pages under the fixed title "Circulars". onCreate
 * reads the school id from the first row of the local SchoolUser table, leaving it null if that
 * read fails, and sets up the action bar. It then splits the "images" intent extra on commas and
 * hands the names and school id to an ImagePagerAdapter, so "a.jpg,b.jpg" gives two pages in that
 * order.
 */
package com.zentario.cmsstaff.showcase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zentario.cmsstaff.R;

public class Cirular_image_gallery extends AppCompatActivity {

    /**
     * This field is static, so all instances share it; databaseDir is recomputed in each onCreate.
     */
    private static String databaseName = "SchoolUser";
    private static String databaseDir = "";
    ViewPager viewPager;
    String databasePath, schoolId;

    SQLiteDatabase database;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase_image_gallery);


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase
                    .openOrCreateDatabase(databasePath, null);
            String query = "select school_id from " + databaseName;
            Cursor cursor2 = database.rawQuery(query, null);


            cursor2.moveToFirst();

            schoolId = cursor2.getString(cursor2.getColumnIndex("school_id"));
            cursor2.close();

        } catch (Exception e) {
        }

        ActionBar appbar = getSupportActionBar();
        appbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        appbar.setTitle("Circulars");
        appbar.setHomeButtonEnabled(true);
        appbar.setDisplayHomeAsUpEnabled(true);
        appbar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        appbar.setDisplayShowTitleEnabled(true);
        appbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        appbar.setDisplayShowHomeEnabled(true);


        viewPager = findViewById(R.id.view_pager);
        // The caller must supply the "images" extra. Names are split on commas and not trimmed, so
        // "a.jpg, b.jpg" yields a second name that starts with a space.
        String[] imagespath = getIntent().getStringExtra("images").split(",");


        viewPager.setAdapter(new ImagePagerAdapter(this, imagespath, schoolId));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back, and super still runs afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
