/*
 * Signs a driver in. onCreate wires the button and, when online, fetches the schools for this
 * app's package name. loadSchools fills the name-to-id map and the list behind the school
 * suggestions. The button calls login only when a listed school, a mobile number and a password
 * are present and the network is up. On success, login replaces row "1" of DriverDatabase, clears
 * the task and opens MainActivity.
 */
package com.zentario.cmsstaff.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.driver.database.Driver;
import com.zentario.cmsstaff.driver.database.DriverDatabase;
import com.zentario.cmsstaff.driver.network.PostRequestTask;
import com.zentario.cmsstaff.driver.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Driver sign-in: school, mobile number and password are posted to the driver login service.
 * On status "1" the driver is kept as row "1" of DriverDatabase, which the driver home screen
 * and the splash screen read, and the driver home screen opens; otherwise the server's message
 * is shown.
 */
public class Login extends Activity {

    AutoCompleteTextView schoolNameInput;
    EditText mobileInput, passwordInput;
    Button loginButton;
    /**
     * Maps each listed school name to its id. A typed name matches only if it equals a listed name
     * exactly, and when two schools share a name the later id wins.
     */
    HashMap<String, String> schoolIdsByName = new HashMap<String, String>();
    /**
     * Backs the suggestion list. loadSchools adds to it without clearing it first.
     */
    ArrayList<String> schoolNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_login);

        schoolNameInput = findViewById(R.id.driver_school);
        mobileInput = findViewById(R.id.driver_mobile);
        passwordInput = findViewById(R.id.driver_password);
        loginButton = findViewById(R.id.driver_login_sub);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is looked up from the field text, so a school counts as chosen only when
                // that text is exactly a listed name. An unknown name gives null and the first
                // toast.
                String schoolId = schoolIdsByName.get(schoolNameInput.getText().toString());
                // The mobile number is trimmed, but the password is sent exactly as typed, spaces
                // included.
                String mobile = mobileInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                if (schoolId == null || mobile.equals("") || password.equals("")) {
                    Toast.makeText(Login.this, "Please select the school and enter all fields", Toast.LENGTH_LONG).show();
                } else if (!new ConnectivityHelper(Login.this).isNetworkAvailable()) {
                    Toast.makeText(Login.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("mobile", mobile);
                        object.put("password", password);
                        object.put("school_id", schoolId);
                        // The values go both in the JSON body and as separate arguments, because
                        // login stores those arguments if the server accepts them.
                        login(object, getString(R.string.Link) + ApiEndpoints.driverLoginService,
                                mobile, password, schoolId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Without a connection here the school list is never loaded. Every submit then fails the
        // school check until the screen is opened again.
        if (new ConnectivityHelper(this).isNetworkAvailable()) {
            try {
                JSONObject object = new JSONObject();
                object.put("package_name", getPackageName());
                loadSchools(object, getString(R.string.Link) + "get_schools_by_package_name.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    public void loadSchools(JSONObject params, String url) {
        new PostRequestTask(this, params, url, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // A null or empty reply gives the retry toast. A reply with no schools array
                // throws and is only logged, leaving the field without suggestions.
                if (result != null && !result.equals("")) {
                    try {
                        JSONArray schools = new JSONObject(result).getJSONArray("schools");
                        for (int i = 0; i < schools.length(); i++) {
                            JSONObject school = schools.getJSONObject(i);
                            schoolIdsByName.put(school.getString("school_name"), school.getString("school_id"));
                            schoolNames.add(school.getString("school_name"));
                        }
                        // Suggestions use the act layout with its ac_textView1 text view.
                        // Threshold 1 shows them after the first typed character.
                        schoolNameInput.setAdapter(new ArrayAdapter<String>(Login.this,
                                R.layout.act, R.id.ac_textView1, schoolNames));
                        schoolNameInput.setThreshold(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Login.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    public void login(JSONObject params, String url, final String mobile, final String password,
                      final String schoolId) {
        new PostRequestTask(this, params, url, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only status "1" signs in. Any other status shows the server's message,
                        // and a reply with no message field throws and is only logged.
                        if (jsonObject.getString("status").equals("1")) {
                            DriverDatabase driverDatabase = new DriverDatabase(Login.this);
                            // Row 1 is deleted first, so saving does not meet an existing row 1
                            // and only the newest driver is kept. The last two Driver fields start
                            // as empty strings.
                            driverDatabase.deleteById("1");
                            driverDatabase.saveDriver(new Driver("1", jsonObject.getString("driver_id"),
                                    jsonObject.getString("driver_name"), mobile, password, schoolId, "", ""));
                            Intent intent = new Intent(Login.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK drops this screen and anything beneath it,
                            // so Back from MainActivity does not return to the login.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(Login.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Login.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }
}
