/*
 * Lets a staff user share a titled video link with chosen classes. onCreateView fills the link
 * field from the saved "video_url" preference and reads the API key from the "AppId" preferences.
 * It reads the user's school, id and type from the local SchoolUser database, then requests the
 * class list, which loadClasses stores in classIdMap and the spinner. The upload button checks
 * title, link and network, maps the chosen class names to ids and sends everything through
 * postNotification, which opens GridActivity when the status is "success".
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zentario.cmsstaff.driver.UserPreferences;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.showcase.ShowCase_updated;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadVideosFragment extends Fragment {
	ImageView viewVideosButton;
	Button uploadButton;
	EditText linkInput, titleInput;
	TextView selectAllView;
	MultiSelectionSpinner2 classSpinner;
	ArrayList<String> classNameList = new ArrayList<String>();
	/**
	 * Maps class name to id from the server reply. The upload button resolves the spinner's
	 * selected names through it, so a repeated name keeps only its last id.
	 */
	HashMap<String, String> classIdMap = new HashMap<>();
	private String[] recipientOptions = { "Select Recipient", "All Classes",
			"Individual Classes" };

	View rootView;
	ConnectivityHelper connectionChecker;
	Boolean connected;
	SQLiteDatabase database;
	String databasePath = "";
	private static String databaseName = "SchoolUser";
	private static String databaseDir = "";
	String userId = "";
	String schoolId = "";
	String selectedClassIds = "";
	String userType;

	SharedPreferences prefs;

	/**
	 * Read in onCreateView from preference key "pkey", falling back to "user not defined", and
	 * sent unchanged as parent_api_key.
	 */
	String parentApiKey;

	public UploadVideosFragment() {

	}



	/**
	 * Posts jobj and fills the spinner only when the reply has status "success" and a nonzero
	 * count. Each entry adds name to id in classIdMap and the name at index i in classNameList.
	 * Select-all is wired only after that, and a null or empty reply shows "Please try again".
	 */
	public void loadClasses(JSONObject jobj, String url) {
		new JsonPostTask(getActivity(), jobj, url, new StringCallback() {

			@Override
			public void onResult(String result) {
				// the screen was left before the reply came
				if (getActivity() == null) {
					return;
				}
				if (result != null && !result.equals("")) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int count = jsonObj.getInt("count");
						String status = jsonObj.getString("status");
						if (status.equals("success")) {
							if (count != 0) {
								JSONArray data = jsonObj.getJSONArray("classes");
								for (int i = 0; i < data.length(); i++) {
									JSONObject jobj = data.getJSONObject(i);
									Log.e("jobj", "jobj " + jobj);
									String class_name = jobj.getString("class_name");
									String class_id = jobj.getString("class_id");

									classIdMap.put(class_name, class_id);

									classNameList.add(i, class_name);
								}
								ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(
										getActivity(), R.layout.act,
										R.id.ac_textView1, classNameList);
								classSpinner.setItems(classNameList);

								selectAllView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												classSpinner.setSelection(classNameList);
											}
										});

							}

						}
					} catch (Exception e) {
						Log.e("exception", e.toString());
						e.printStackTrace();
					}
				} else {
					Toast.makeText(UploadVideosFragment.this.getActivity(),
							"Please try again", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

	/**
	 * Shows the server's status text in both branches; only "success" also starts GridActivity. A
	 * reply without "status" throws into the catch and shows nothing.
	 */
	public void postNotification(JSONObject jobj, String url) {
		new JsonPostTask(getActivity(), jobj, url, new StringCallback() {

			@Override
			public void onResult(String result) {
				// the screen was left before the reply came
				if (getActivity() == null) {
					return;
				}
				if (result != null && !result.equals("")) {
					try {
						JSONObject obj = new JSONObject(result);
						String status = obj.getString("status");
						if (status.equals("success")) {
							Toast.makeText(
									UploadVideosFragment.this.getActivity(),
									obj.getString("status"), Toast.LENGTH_LONG)
									.show();
							startActivity(new Intent(getActivity(), GridActivity.class));
						} else {
							Toast.makeText(
									UploadVideosFragment.this.getActivity(),
									obj.getString("status"), Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						Log.e("exception", e.toString());
						e.printStackTrace();
					}
				} else {
					Toast.makeText(UploadVideosFragment.this.getActivity(),
							"Please try again", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.uploadvideos, container, false);

		TextView txtupVideoView = rootView
				.findViewById(R.id.txtupvideo);
		titleInput = rootView.findViewById(R.id.etvidtitle);
		linkInput = rootView.findViewById(R.id.etvidlnk);
		uploadButton = rootView.findViewById(R.id.btnupvideos);

		selectAllView = rootView.findViewById(R.id.select_all);

		// The link field starts with the last saved "video_url" preference, so the user may only
		// need to add a title.
		linkInput.setText(UserPreferences.getPreference(getActivity(),"video_url"));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.act, R.id.ac_textView1, recipientOptions);

		classSpinner = rootView
				.findViewById(R.id.autocompleteselstuabs);

		prefs = getActivity().getSharedPreferences("AppId",
				Context.MODE_PRIVATE);
		// If no key was ever stored, the literal fallback string is what reaches the server.
		parentApiKey = prefs.getString("pkey", "user not defined");

		viewVideosButton = rootView
				.findViewById(R.id.uploadvideosviewbtn);

		viewVideosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ShowCase_updated.class));
			}
		});

		// Reads the first row of SchoolUser into userId, schoolId and userType before the class
		// request is built. On failure the ids stay "" and userType stays null, and the request is
		// still sent.
		try {

			// From JELLY_BEAN_MR1 on, dataDir is used; older versions reach the same folder
			// through the parent of the files directory.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				databaseDir = getActivity().getApplicationInfo().dataDir + "/databases/";
			} else {
				databaseDir = getActivity().getFilesDir().getParentFile()
						.getPath() + "/databases/";
			}
			databasePath = databaseDir + databaseName;

			database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
			Cursor cursor = database.rawQuery(
					"select school_id,uid,utype from SchoolUser", null);

			cursor.moveToFirst();
			userId = cursor.getString(cursor.getColumnIndex("uid"));
			schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
			userType = cursor.getString(cursor.getColumnIndex("utype"));
			cursor.close();
			database.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The class list is fetched once per view creation; offline, the spinner stays empty and a
		// toast is shown.
		if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("school_id", schoolId);
				jobj.put("user_id", userId);
				jobj.put("user_type", userType);

				Log.e("json_data", jobj.toString());
				loadClasses(jobj, getString(R.string.Link) + "getclasses.php");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), "Please Check your internet connection",
					Toast.LENGTH_LONG).show();
		}

		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title and link are validated before the network check, so empty fields are
				// reported even when offline.
				if (TextUtils.isEmpty(titleInput.getText().toString().trim())
						|| TextUtils.isEmpty(linkInput.getText().toString()
								.trim())) {
					Toast.makeText(getActivity(),
							"Title and link Should not be empty",
							Toast.LENGTH_LONG).show();
				} else {
					connectionChecker = new ConnectivityHelper(getActivity());
					UploadVideosFragment.this.connected = connectionChecker.isNetworkAvailable();
					boolean connected = new ConnectivityHelper(getActivity())
							.isNetworkAvailable();
					if (!connected) {

						Toast.makeText(getActivity(),
								"Please Check your internet connection",
								Toast.LENGTH_LONG).show();
					} else {
						try {
							StringBuilder sb = new StringBuilder();
							// Example: "Class A, Class B" splits and trims to two names, mapped
							// through classIdMap to "4,9,". The substring below drops the final
							// comma, so "classes" is sent as "4,9".
							String[] selectedNames = classSpinner.getSelectedItemsAsString().split(",");

							for (int i = 0; i < selectedNames.length; i++) {
								selectedNames[i] = selectedNames[i].trim();
								sb.append(classIdMap.get(selectedNames[i]));
								sb.append(",");
							}

							Log.e("student ids", sb.toString());
							selectedClassIds = sb.toString();
							JSONObject json = new JSONObject();
							json.put("school_id", schoolId);
							json.put("user_type", userType);
							json.put("updated_by", userId);
							json.put("video_link", linkInput.getText()
											.toString().trim());
							json.put("title", titleInput.getText().toString()
											.trim());

							json.put("classes", selectedClassIds.substring(0,
									selectedClassIds.length() - 1));
							// The key read from preferences goes with every upload alongside the
							// user and school ids.
							json.put("parent_api_key", parentApiKey);
							Log.e("uploadVideosJson", json.toString());
							postNotification(json, getString(R.string.Link)
									+ "postnotifications.php");

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		});

		return rootView;
	}
}
