/*
 * Teacher login screen that stores the logged-in teacher in the SchoolUser table that LoginAs
 * checks on launch. onCreate opens that table by path and records whether a row already exists. It
 * then builds the form and, when online, fetches the school list for the package; that list fills
 * an autocomplete and a name-to-id map. On submit, the typed school name is mapped to its id and
 * sent with the credentials and the stored notification id. On "success", the row is inserted or
 * overwritten with ulogin "1", the parent API key goes to shared preferences, and GridActivity
 * starts. onCreate must set database and rowCount before the login callback writes.
 */
package com.zentario.cmsstaff;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAsP extends Activity {
	
	
	
	EditText usernameInput, passwordInput;
	AutoCompleteTextView schoolNameInput;
	Button loginButton;
	ConnectivityHelper connectionChecker;
	
	/**
	 * parentApiKey ends up holding the value from the last entry of the login response and is
	 * saved under "pkey".
	 */
	String schoolId, regId, password, gcmId, schoolName, parentApiKey = "";
	
	/**
	 * Opened in onCreate, closed inside the login callback right after the write, then reopened at
	 * the end of that callback.
	 */
	SQLiteDatabase database;
	Cursor cursor;
	SharedPreferences prefs;
	/**
	 * Keyed by the exact displayed school name; if two schools share a name, the later id wins.
	 */
	HashMap<String, String> schoolIdsByName = new HashMap<String, String>();
	ArrayList<String> schoolNames = new ArrayList<String>();
	
	/**
	 * 0 means insert a new row, anything else means overwrite row id 1; it stays 0 if the onCreate
	 * query threw.
	 */
	int rowCount;
	private static String dbName = "SchoolUser";
	private static String dbDirectory = "";
	String dbPath ;
	
	public void loginTeacher(JSONObject jsonObject, String url) {
		new JsonPostTask(this, jsonObject, url, new StringCallback() {
			
			String status, teacherId, userType;


			@Override
			public void onResult(String data) {
				// A null or empty response body only shows a retry toast.
				if (data != null && !data.equals("")) {
					try {
						JSONObject object = new JSONObject(data);
						status = object.getString("status");
						Log.v("SchoolPortal login", "status \t " + status);
						if (status.equals("success")) {
							// Teacher records arrive under the "student_details" key; each entry's
							// fields are copied into one ContentValues row.
							JSONArray teacherArray = object.getJSONArray("student_details");
							for (int i = 0; i < teacherArray.length(); i++) {
								JSONObject json = teacherArray.getJSONObject(i);
								String school_id = json.getString("school_id");
								teacherId = json.getString("teacher_id");
								String teacher_reg_id = json
										.getString("teacher_reg_id");
								String schoolName = json.getString("school_name");
								String teacher_name = json.getString("first_name");
								String teacher_id = json.getString("teacher_id");
								userType = json.getString("user_type");
								parentApiKey = json.getString("parent_api_key");
								Log.v("teacher_name", teacher_name);
								
								ContentValues cv = new ContentValues();
								cv.put("uemail", teacher_reg_id);
								cv.put("uid", teacherId);
								// The password typed in the form is stored with the row.
								cv.put("upwd", password);
								cv.put("utype", userType);
								cv.put("mute", "1");
								// ulogin "1" is the flag LoginAs reads to skip the role chooser
								// next time.
								cv.put("ulogin", "1");
								cv.put("school_id", school_id);
								cv.put("school_name", schoolName);
								cv.put("teacher_name", teacher_name);
								cv.put("teacher_id", teacher_id);
								// The logo is Image_url plus school id, a slash and the image
								// name; for example, school 12 with image a.png gives Image_url
								// followed by "12/a.png".
								cv.put("logo", getString(R.string.Image_url)
										+ school_id + "/"
										+ json.getString("image"));
								Log.e("Faculty", teacher_name.toString());
								
								if (rowCount == 0) {
									database.insert("SchoolUser", null, cv);
									database.close();
									Log.e("insert", "insert");
								} else {
									
									database.update("SchoolUser", cv,
											"id=1", null);
									database.close();
									
								}
							}
							// commit writes the key synchronously before GridActivity starts.
							prefs = getSharedPreferences("AppId", MODE_PRIVATE); 
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("pkey", parentApiKey);
							editor.commit();
							database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
							Cursor cur = database.rawQuery(
									"select * from SchoolUser", null);

							cur.close();
							Intent intent = new Intent(LoginAsP.this,
									GridActivity.class);
							startActivity(intent);
						} else {
							// Any status other than "success" counts as a failed login.
							Toast.makeText(getApplicationContext(),
									"Login Failed, Please try again", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.e("exception", e.toString());
						e.printStackTrace();
					}
				} else {

					Toast.makeText(LoginAsP.this, "Please try again", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}
	
	
	/**
	 * Posts the package name and, for each returned school, records its id by name and appends the
	 * name to the autocomplete list.
	 */
	public void loadSchools(JSONObject jsonObject, String url) {
		new JsonPostTask(this, jsonObject, url, new StringCallback() {

			@Override
			public void onResult(String data) {
				if (data != null && !data.equals("")) {

					JSONObject response = null;
					try {
						response = new JSONObject(data);
						Log.e("schoolDetails", response.toString());
						JSONArray jsonArray = response.getJSONArray("schools");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject school = jsonArray.getJSONObject(i);
							String schoolName = school
									.getString("school_name");
							String schoolId = school
									.getString("school_id");
							schoolIdsByName.put(schoolName, schoolId);
							// Since i starts at 0 and counts up, inserting at index i appends on
							// the first load.
							schoolNames.add(i, schoolName);
							

							// The adapter is rebuilt on every iteration over the same list;
							// threshold 1 shows suggestions after one typed character.
							ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),
									R.layout.act, R.id.ac_textView1,
									schoolNames);
							schoolNameInput.setAdapter(adapter);
							schoolNameInput.setThreshold(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.e("DATA", String.valueOf(data));

					Toast.makeText(LoginAsP.this, "Please try again", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		connectionChecker = new ConnectivityHelper(getApplicationContext());
		connectionChecker.isNetworkAvailable();
		try {
			// Same path choice as LoginAs, so this opens the file LoginAs created.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				dbDirectory = this.getApplicationInfo().dataDir + "/databases/";
				dbPath = dbDirectory + dbName;
				database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			} else {
				dbDirectory = this.getFilesDir().getParentFile().getPath() + "/databases/";
				dbPath = dbDirectory + dbName;
				database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			}
			
			cursor = database.rawQuery(
					"select school_id,upwd,uid from " + dbName, null);
			cursor.moveToFirst();
			// rowCount is assigned before the next line, which throws on an empty table; the catch
			// then leaves the count of 0 intact.
			rowCount = cursor.getCount();
			cursor.getString(cursor.getColumnIndex("upwd"));

		} catch (Exception e) {
			// Ignored: the table may be missing or still empty
		}
		// The form is shown whether or not the database step succeeded.
		setContentView(R.layout.paren_newlogin);
		
		ImageView img = findViewById(R.id.imageViewforteacher);
		schoolNameInput = findViewById(R.id.autteacherSchoolName);
		usernameInput = findViewById(R.id.etteacherUsername);
		passwordInput = findViewById(R.id.etteacherpwd);
		loginButton = findViewById(R.id.login_teachersub);
		loginButton.setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				
				schoolName = schoolNameInput.getText().toString();
				// Null when the typed text does not match a loaded school name exactly, for
				// example when the list never loaded; org.json put with null then drops school_id
				// from the request.
				schoolId = schoolIdsByName.get(schoolName);
				// Only the username is trimmed; the password is sent as typed.
				regId = usernameInput.getText().toString().trim();
				password = passwordInput.getText().toString();
				
					if (!schoolName.equals("") && !regId.equals("") && !password.equals("")) {
						ConnectivityHelper connectionChecker = new ConnectivityHelper(LoginAsP.this);
						if (connectionChecker.isNetworkAvailable()) {
							SharedPreferences notifPrefs = getSharedPreferences("Notif", MODE_PRIVATE);
							// Defaults to an empty string when no notification id was ever saved.
							gcmId = notifPrefs.getString("Notification", "");
							try {
								JSONObject loginData = new JSONObject();
								loginData.put("school_id", schoolId);
								loginData.put("password", password);
								loginData.put("reg_id", regId);
								loginData.put("gcm_id", gcmId);
								// Endpoint is the Link string resource followed by
								// "teachers-login.php".
								loginTeacher(loginData, getString(R.string.Link) + "teachers-login.php");

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"Please check your internet connection", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"Please enter all fields", Toast.LENGTH_LONG).show();
					}
			}
		});
		
		// The school list is requested only if the network is up at creation; otherwise
		// suggestions stay empty and every school lookup returns null.
		if (new ConnectivityHelper(LoginAsP.this).isNetworkAvailable()) {
			
			try {
				JSONObject packageData = new JSONObject();
				packageData.put("package_name", "com.zentario.cmsstaff");

				String schoolUrl = getString(R.string.Link)
						+ "get_schools_by_package_name.php";
				loadSchools(packageData, schoolUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(
					getApplicationContext(), "Please Check your internet connection",
					Toast.LENGTH_LONG).show();
		}
	}

	
	
	
}
