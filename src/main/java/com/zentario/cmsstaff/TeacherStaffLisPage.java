/*
 * Shows a teacher or employee attendance list, chosen by the "type" intent extra: "1" means
 * teachers and any other value means employees. onCreate reads school_id from the first row of the
 * local SchoolUser SQLite table and posts it to the matching PHP endpoint. loadAttendance then
 * turns the JSON reply into one row per person. A SimpleAdapter subclass colours each name by that
 * person's attendance status.
 */
package com.zentario.cmsstaff;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherStaffLisPage extends AppCompatActivity {
	SQLiteDatabase db;
	String path;
	/**
	 * DB_PATH is static and rebuilt on every onCreate. The table queried has the same name as the
	 * database file.
	 */
	private static String DB_PATH = "";
	private static String DB_NAME = "SchoolUser";
	ListView lv;
	List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
	/**
	 * Stays empty when the database read fails, and the empty id is still sent.
	 */
	String schoolid="";
	/**
	 * Only status "1" rebuilds the list. aList is cleared and refilled from teacher_details (first
	 * and last name joined by a space) or from employee_details (employee_name). Status "2" shows
	 * the server's message, and any other status shows the status text itself. Parse errors, such
	 * as a missing key, are logged, and the list view keeps its previous adapter.
	 */
	public void loadAttendance(JSONObject object, String link) {
		new JsonPostTask(this,object,link, new StringCallback() { 
			
			@Override
			public void onResult(String result){
				if (result != null && !result.equals("")) {
					try {

						JSONObject jsonobject = new JSONObject(result);
						String status = jsonobject.getString("status");
						if (status.equals("1")) {
							JSONArray details;
							aList.clear();

							if(getIntent().getStringExtra("type").equals("1")){
								details = jsonobject.getJSONArray("teacher_details");

								for (int i = 0; i < details.length(); i++) {
									JSONObject person = details.getJSONObject(i);
									HashMap<String, String> hm = new HashMap<String, String>();
									hm.put("txtRecieptNo", person.getString("first_name") +" "+ person.getString("last_name"));
									// The amount field is always blank, so each row shows only the
									// name.
									hm.put("txtAmount", "");
									hm.put("status", person.getString("attendance_status"));
									aList.add(hm);
								}
							}else {
								details = jsonobject.getJSONArray("employee_details");
								for (int i = 0; i < details.length(); i++) {
									JSONObject person = details.getJSONObject(i);
									HashMap<String, String> hm = new HashMap<String, String>();
									hm.put("txtRecieptNo", person.getString("employee_name"));
									hm.put("txtAmount", "");
									hm.put("status", person.getString("attendance_status"));
									aList.add(hm);
								}
							}
							// Only the name and the empty amount are bound to views. The status
							// key is read separately in getView.
							String[] from = { "txtRecieptNo", "txtAmount" };
							int[] to = { R.id.txtRecieptNo, R.id.txtAmount };
							SimpleAdapter adapter = new SimpleAdapter(TeacherStaffLisPage.this, aList, R.layout.feedescription, from,
								to) {
								@Override
								public View getView(int pos, View convertView, ViewGroup parent) {

									// Rows may be recycled, so both branches set a colour on every
									// call. Otherwise a reused row could keep the colour of its
									// earlier entry.
									View v = super.getView(pos, convertView, parent);
									TextView nameView = v
											.findViewById(R.id.txtRecieptNo);

									// Present entries in green, everything else in red
									if (aList.get(pos).get("status").equals("present")) {
										nameView.setTextColor(Color.parseColor("#2f8137"));
									} else {
										nameView.setTextColor(Color.RED);
									}

									return v;
								}
							};
							lv.setAdapter(adapter);
						} else if (status.equals("2")) {
							Toast.makeText(
								TeacherStaffLisPage.this,
								"" + jsonobject.getString("message"),
								Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TeacherStaffLisPage.this, ""
								+ status, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.e("exception", e.toString());
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
						TeacherStaffLisPage.this,
						"Please try again ",
						Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_staff_lis_page);
		// This id is looked up in the activity's own layout and used as the page title.
		TextView titleView = findViewById(R.id.txtRecieptNo);

		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
			} else {
				DB_PATH = this.getFilesDir().getParentFile().getPath() + "/databases/";
			}
			path = DB_PATH + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(path, null);

			Cursor cursor = db.rawQuery(
				"select teacher_name,school_id, school_name, utype,logo from "
					+ DB_NAME + "", null);

			// Only the first row is read. On an empty table the getString calls throw, the catch
			// absorbs the error, and schoolid stays empty.
			cursor.moveToFirst();
			String schoolName = cursor.getString(cursor
				.getColumnIndex("school_name"));
			String teacherName = cursor.getString(cursor.getColumnIndex("teacher_name"));
			String userType = cursor.getString(cursor.getColumnIndex("utype"));
			schoolid = cursor.getString(cursor.getColumnIndex("school_id"));

			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lv = findViewById(R.id.feeDetails);

		if (new ConnectivityHelper(this).isNetworkAvailable()) {
			try {
				JSONObject requestData = new JSONObject();
				requestData.put("school_id", schoolid);
				// The type extra picks both the endpoint and the title. A missing extra throws
				// here and is caught by the surrounding handler, so no request is sent.
				if(getIntent().getStringExtra("type").equals("1")){
					String url = getString(R.string.Link)+"getTeachersAttendance.php";
					Log.e("exception",requestData.toString()+"  "+url);
					loadAttendance(requestData, url);
					titleView.setText("Teachers Attendance ");

				}else {
					String url = getString(R.string.Link)+"getEmployeesAttendance.php";
					Log.e("exception",requestData.toString()+"  "+url);
					loadAttendance(requestData, url);
					titleView.setText("Staff Attendance ");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "Please Check Your Internet connectivity! ",
				Toast.LENGTH_SHORT).show();
		}

	}

}
