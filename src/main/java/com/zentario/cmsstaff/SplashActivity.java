/*
 * Shows an animated splash image while two AsyncTasks read local state into fields, then routes to
 * the next screen. DriverCheckTask stores a count from DriverDatabase in driverStatus.
 * DatabaseInitTask creates the SchoolParent table if needed, takes the first row's ulogin as
 * loginFlag and reads a row count from AdmissionDatabaseHelper. When the bottom_up animation ends,
 * a Timer waits one second and calls routeAfterSplash, which reads those fields. A push token is
 * fetched and saved only when none is stored in the "Notif" preferences.
 */
package com.zentario.cmsstaff;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zentario.cmsstaff.driver.database.DriverDatabase;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
    SQLiteDatabase database;
    /**
     * loginFlag starts as "0", so it stays "0" when the table is empty or the read fails.
     */
    String loginFlag = "0", schoolId;
    /**
     * driverStatus holds a row count; only the values 0 and 1 lead anywhere.
     */
    int driverStatus = 0, recordCount = 0;
    SharedPreferences notifPrefs;
    String notificationToken;

    private void navigateNext() {
        // Stops a second navigation once the activity is already finishing, for example after back
        // was pressed during the splash.
        if (isFinishing()) return;
        Intent intent;
        // For example, flag "0" with no admission rows opens LoginAs, flag "1" opens GridActivity,
        // and flag "0" with 3 admission rows falls through to WV.
        if (loginFlag.equals("0") && recordCount == 0) {
            intent = new Intent(SplashActivity.this, LoginAs.class);
        } else if (loginFlag.equals("1")) {
            intent = new Intent(SplashActivity.this, GridActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, WV.class);
        }
        startActivity(intent);
        finish();
    }

    private void routeAfterSplash() {
        if (isFinishing()) return;
        // A count of 0 uses the login routing and 1 opens the driver MainActivity; any other count
        // starts nothing.
        if (driverStatus == 0) {
            navigateNext();
        } else if (driverStatus == 1) {
            finish();
            startActivity(new Intent(SplashActivity.this, com.zentario.cmsstaff.driver.MainActivity.class));
        }
    }

    private void fetchPushToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {

                        saveToken(instanceIdResult.getToken());

                    }
                });

    }


    private void saveToken(String token) {
        SharedPreferences.Editor editor = notifPrefs.edit();

        editor.putString("Notification", token);
        // apply writes asynchronously; a later call to fetchPushToken is skipped only once this
        // value is non-empty.
        editor.apply();

    }

    @Override
    public void onBackPressed() {
        // Back finishes the splash. The pending timer still fires, but the isFinishing checks stop
        // any navigation.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With execute, AsyncTask runs tasks one at a time on its default serial executor, so the
        // driver count is read before the database task starts.
        new DriverCheckTask().execute();
        new DatabaseInitTask().execute();
        setContentView(R.layout.splash);
        ImageView img = findViewById(R.id.imageView);
        Animation animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        img.startAnimation(animMove);
        img.setVisibility(View.VISIBLE);

        notifPrefs = getSharedPreferences("Notif", MODE_PRIVATE);
        // The empty-string default marks that no token has been stored yet.
        notificationToken = notifPrefs.getString("Notification", "");

        if (notificationToken.isEmpty()) {
            fetchPushToken();
        }

        ConnectivityHelper connectivityHelper = new ConnectivityHelper(this);
        connectivityHelper.isNetworkAvailable();

        animMove.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Timer splashTimer = new Timer();
                TimerTask routeTask = new TimerTask() {
                    @Override
                    public void run() {
                        routeAfterSplash();
                    }
                };
                // The timer calls routeAfterSplash on its own background thread, one second after
                // the animation ends.
                splashTimer.schedule(routeTask, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private class DatabaseInitTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Opens the "SchoolParent" database by name in the app's private database
                // directory and creates the table on first run.
                database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
                database.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent"
                        + "(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,"
                        + "student_name varchar,student_id varchar,uemail varchar,upwd varchar,"
                        + "utype varchar,class_type varchar,class_id varchar,mute varchar,"
                        + "ulogin varchar,gcm_id text)");
                // Only ulogin and school_id are selected; below they are read by position as
                // columns 0 and 1.
                Cursor cursor = database.rawQuery("select ulogin,school_id from SchoolParent", null);

                AdmissionDatabaseHelper admissionDb = new AdmissionDatabaseHelper(SplashActivity.this);
                // recordCount combines with loginFlag in navigateNext to choose between LoginAs
                // and WV.
                recordCount = admissionDb.getRowCount();

                Log.e("database ", "count = " + recordCount + "   other =" + loginFlag);

                if (cursor == null) {
                    Log.e("Cursor null", "Cursor null");
                } else {
                    if (cursor.getCount() == 0) {
                        // An empty table keeps the flag at "0".
                        loginFlag = "0";
                    } else {
                        Log.e("Cursor", DatabaseUtils.dumpCursorToString(cursor));
                        cursor.moveToFirst();
                        // The first row's ulogin becomes the flag, so a stored "1" routes to
                        // GridActivity.
                        loginFlag = cursor.getString(0);
                        schoolId = cursor.getString(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private class DriverCheckTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                DriverDatabase driverDb = new DriverDatabase(SplashActivity.this);
                // If this throws, driverStatus stays 0 and routing falls back to navigateNext.
                driverStatus = driverDb.getCount();
                Log.e("123", "" + driverStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
