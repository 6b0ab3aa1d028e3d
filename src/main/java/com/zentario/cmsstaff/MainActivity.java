/*
 * Signs a staff user in. onCreate opens the SchoolUser SQLite database in the app's data directory
 * and counts its rows. The login button then posts the entered credentials as JSON to one of two
 * endpoints, chosen by the launching intent's "type" extra. requestLogin handles the reply: it
 * saves the school details into SchoolUser and keys into SharedPreferences. The shared database
 * field is closed after each write and reopened before the grid screen starts, so onCreate must
 * have run before any reply arrives. Only a user type of "1" moves on to GridActivity.
 */
package com.zentario.cmsstaff;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity  {

    EditText usernameField, passwordField;
    Button loginButton;
    ConnectivityHelper connectionHelper;
    String email;
    String password;
    /**
     * Filled from the reply's parent_api_key and written to the "AppId" preferences as "pkey"
     * before the grid screen opens.
     */
    String parentApiKey = "";
    String gcmId;
    String dbPath;
    /**
     * Row count of SchoolUser, read once in onCreate. Zero makes a successful login insert a new
     * row; any other value updates the row with id 1. It is not re-read after an insert, so a
     * later success in the same activity updates instead.
     */
    int userCount;
    /**
     * Set in onCreate to the data directory plus "/databases/"; dbPath is this plus the SchoolUser
     * name.
     */
    private static String dbDirectory = "";
    private static String schoolUserDbName = "SchoolUser";
    /**
     * Opened in onCreate and closed right after the login write. It is reopened only on the user
     * type "1" path, so every other path leaves it closed.
     */
    SQLiteDatabase database;
    SharedPreferences schoolsPrefs;
    SharedPreferences appIdPrefs;




    /**
     * Posts postData to postUrl through JsonPostTask and acts on the callback result. A "success"
     * status is handled only when loginType is "1", and "failed" shows a toast. Any other status
     * is read as a school list whose first entry is saved. A null or empty reply shows a retry
     * toast with loginType appended. Parse errors, such as a missing key, are caught and only
     * printed.
     */
    public void requestLogin(JSONObject postData, String postUrl, final String loginType) {
        Log.d("url_login",postUrl);
        JsonPostTask requestTask = new JsonPostTask(this,
                postData,
               postUrl
                , new StringCallback() {
            @Override
            public void onResult(String result) {

                Log.e("LoginResult", result);
                if (result != null && !result.equals("")) {

                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        Log.e("InstaCampuslogin", "status \t " + status);
                        if (status.equals("success")) {
                            // loginType is the launching intent's type, and "1" goes through the
                            // login.php branch of onClick. A success reply to the
                            // managementLogin.php request (type "2") therefore writes nothing and
                            // opens nothing.
                            if (loginType.equals("1")) {
                                String resultSchoolId = jsonObject.getString("school_id");
                                String resultSchoolName = jsonObject.getString("school_name");
                                String resultUserType = jsonObject.getString("user_type");
                                parentApiKey = jsonObject.getString("parent_api_key");
                                ContentValues cv = new ContentValues();
                                cv.put("uid", resultSchoolId);
                                cv.put("uemail", email);
                                cv.put("upwd", password);
                                cv.put("utype", resultUserType);
                                cv.put("mute", "1");
                                cv.put("ulogin", "1");

                                cv.put("school_id", resultSchoolId);
                                cv.put("school_name", resultSchoolName);
                                // The logo URL is the Image_url resource, then the school id, a
                                // slash and the logo file name; for example, school 12 with
                                // logo.png gives base + "12/logo.png".
                                cv.put("logo", getString(R.string.Image_url) + resultSchoolId + "/" + jsonObject.getString("school_logo"));
                                // Insert on a first login, otherwise overwrite the fixed row id 1.
                                // The database is closed either way, so the code below must reopen
                                // it before using it.
                                if (userCount == 0) {

                                    database.insert("SchoolUser", null, cv);
                                    database.close();
                                } else {
                                    database.update("SchoolUser", cv, "id=" + 1, null);
                                    database.close();
                                }

                                // only user type "1" continues to the grid screen
                                switch (resultUserType) {
                                    case "1":
                                        appIdPrefs = getSharedPreferences("AppId", MODE_PRIVATE);
                                        SharedPreferences.Editor appIdEditor = appIdPrefs.edit();
                                        appIdEditor.putString("pkey",parentApiKey);
                                        appIdEditor.commit();
                                        // Reopened because the write above closed it. The query
                                        // result is closed at once without being read.
                                        database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                                        Cursor cursor = database.rawQuery("select * from SchoolUser", null);
                                        cursor.close();
                                        // NEW_TASK with CLEAR_TASK clears the back stack, so
                                        // pressing back from GridActivity does not return to this
                                        // login screen.
                                        Intent intent = new Intent(MainActivity.this, GridActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        break;
                                    // Types "2" and "3" stop here: the row is already saved, but
                                    // no screen is opened and no key is stored.
                                    case "2":
                                        break;
                                    case "3":
                                        break;
                                }
                            }
                        } else if (status.equals("failed")) {
                            Toast.makeText(getApplicationContext(), "Login failed, Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any status other than "success" or "failed" is treated as a
                            // multi-school reply. The whole reply is saved under "schools" in
                            // "schoolsData", and only the first school_details element is used, so
                            // an empty array throws and ends in the catch.
                            JSONArray schools = jsonObject.getJSONArray("school_details");
                            schoolsPrefs = getSharedPreferences("schoolsData", MODE_PRIVATE);
                            SharedPreferences.Editor schoolsEditor = schoolsPrefs.edit();
                            schoolsEditor.putString("schools", jsonObject.toString());
                            schoolsEditor.commit();
                            // Read back only to log what was stored.
                            String storedSchools = schoolsPrefs.getString("schools", "");
                            Log.e("schools", "" + storedSchools);
                            JSONObject firstSchool = schools.getJSONObject(0);
                            String resultSchoolId = firstSchool.getString("school_id");
                            String resultSchoolName = firstSchool.getString("school_name");
                            String resultUserType = firstSchool.getString("user_type");
                            parentApiKey = firstSchool.getString("parent_api_key");
                            ContentValues cv = new ContentValues();
                            cv.put("uid", resultSchoolId);
                            cv.put("uemail", email);
                            cv.put("upwd", password);
                            cv.put("utype", resultUserType);
                            cv.put("mute", "1");
                            cv.put("ulogin", "1");
                            cv.put("school_id", resultSchoolId);
                            cv.put("school_name", resultSchoolName);
                            // Unlike the success branch, the logo base here comes from the reply's
                            // image_url field rather than the Image_url resource.
                            cv.put("logo", jsonObject.getString("image_url") + firstSchool.getString("school_id") + "/" + firstSchool.getString("school_logo"));
                            if (userCount == 0) {

                                database.insert(schoolUserDbName, null, cv);
                                database.close();
                            } else {
                                database.update(schoolUserDbName, cv, "id=" + 1, null);
                                database.close();
                            }
                            // Only this branch records loginStatus "1" and the field texts in the
                            // "management" preferences. The password stored here is trimmed, while
                            // the one written to SchoolUser is the untrimmed value taken at click
                            // time.
                            SharedPreferences.Editor  editor = getSharedPreferences("management", MODE_PRIVATE).edit();
                            editor.putString("loginStatus","1");
                            editor.putString("username",""+usernameField.getText().toString().trim());
                            editor.putString("pwd",""+passwordField.getText().toString().trim());
                            editor.commit();
                            // only user type "1" continues to the grid screen
                            switch (resultUserType) {
                                case "1":
                                    appIdPrefs = getSharedPreferences("AppId", MODE_PRIVATE);
                                    SharedPreferences.Editor appIdEditor = appIdPrefs.edit();
                                    appIdEditor.putString("pkey",parentApiKey);
                                    appIdEditor.commit();
                                    database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                                    Cursor cursor = database.rawQuery("select * from SchoolUser", null);
                                    cursor.close();
                                    Intent intent = new Intent(MainActivity.this, GridActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    break;
                                case "2":
                                    break;
                                case "3":
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please try again " + loginType, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts the request; the callback runs when the task reports its result, using the
        // database, dbPath and userCount that onCreate set.
        requestTask.execute();
    }

    /**
     * Prepares the database state that requestLogin depends on, then wires the login button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionHelper = new ConnectivityHelper(getApplicationContext());
        // The availability result is discarded here; the click handler checks it again before each
        // request.
        connectionHelper.isNetworkAvailable();
        try {

            // From API 17 the data directory comes from ApplicationInfo; older releases use the
            // parent of the files directory. Both give a path ending in "/databases/SchoolUser".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbDirectory = getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDirectory = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbPath = dbDirectory + schoolUserDbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            // The count needs the SchoolUser table to exist. If the query throws, the exception is
            // printed and userCount keeps its default of 0, so the first successful login inserts
            // a row.
            Cursor dbcursor = database.rawQuery("select count(*) from " + schoolUserDbName, null);
            dbcursor.moveToFirst();
            userCount = dbcursor.getInt(0);
            dbcursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.skadminlog);
        getApplicationContext();
        passwordField = findViewById(R.id.login_pwd);
        usernameField = findViewById(R.id.login_username);
        loginButton = findViewById(R.id.login_sub);
        ImageView admin_image = findViewById(R.id.imageViewforadmin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed but the password is kept as typed. Both must be
                // non-empty before the network is checked.
                email = usernameField.getText().toString().trim();
                password = passwordField.getText().toString();
                if(!email.equals("") && !password.equals(""))
                {
                    Log.e("jsonData0", getIntent().getStringExtra("type"));
                    ConnectivityHelper connectivityHelper = new ConnectivityHelper(MainActivity.this);
                    if(connectivityHelper.isNetworkAvailable())
                    {
                        Log.e("jsonData", getIntent().getStringExtra("type"));
                        // Type "2" posts username, password and gcm_id to managementLogin.php;
                        // every other type posts email, password and gcm_id to login.php. In both
                        // cases the same type string is passed on as loginType.
                        if(getIntent().getStringExtra("type").equals("2"))
                        {
                            try
                            {
                                SharedPreferences notifPrefs = getSharedPreferences("Notif", MODE_PRIVATE);
                                // gcm_id is the "Notification" value stored in the "Notif"
                                // preferences, or an empty string when none was saved.
                                gcmId = notifPrefs.getString("Notification", "");
                                JSONObject jsonData=new JSONObject();
                                jsonData.put("username", email);
                                jsonData.put("password", password);
                                jsonData.put("gcm_id", gcmId);
                                Log.e("jsonData", getString(R.string.Link) + "managementLogin.php");
                                requestLogin(jsonData,getString(R.string.Link) + "managementLogin.php",  getIntent().getStringExtra("type"));
                            }catch(Exception ex)
                            {
                                Log.e("jsonData", ""+ex.toString());
                                ex.printStackTrace();
                            }
                        }
                        else
                        {
                            try
                            {
                                SharedPreferences notifPrefs = getSharedPreferences("Notif", MODE_PRIVATE);
                                gcmId = notifPrefs.getString("Notification", "");
                                JSONObject jsonData=new JSONObject();
                                jsonData.put("email", email);
                                jsonData.put("password", password);
                                jsonData.put("gcm_id", gcmId);
                                requestLogin(jsonData,getString(R.string.Link) + "login.php", getIntent().getStringExtra("type"));
                            }catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Please check your internet connection",Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Please enter the Email/Password",Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

}
