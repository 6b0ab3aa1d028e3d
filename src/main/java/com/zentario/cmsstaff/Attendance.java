/*
 * Lets staff mark students absent for a class on a chosen date and post that list to a server.
 * onCreate reads the school id, user id and user type from the local SchoolUser SQLite table, then
 * loadClasses posts them to fetch class names and stores each name-to-id pair in the
 * "Class_Details" preferences. Picking a class looks up its id there and calls loadStudents with
 * the date text; that fills the multi-select spinner and studentIdByName and preselects students
 * already marked absent. Submit maps the chosen labels back to ids and sends them through
 * submitAttendance, and the student lists are cleared whenever the date or class changes.
 */
package com.zentario.cmsstaff;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attendance extends AppCompatActivity
{
	EditText dateEditText;
	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	String schoolId = "";
	Button submitButton;
	Spinner classSpinner;
	String classId = "";
	/**
	 * Multi-select list whose item labels are the "reg id (first name)" strings built in
	 * loadStudents; submit reads its selection back as one comma-joined string.
	 */
	MultiSelectionSpinner studentSpinner;
	ConnectivityHelper connectionChecker;
	SharedPreferences appPreferences;
	String parentApiKey = "";
	String studentIds;
	String userId = "";
	String userType = "";

	private ArrayList<String> classNames = new ArrayList<String>();
	ArrayList<String> selectedNames=new ArrayList<String>();
	ArrayList<String> studentNames = new ArrayList<>();
	/**
	 * Kept index-aligned with studentNames, so entry i is the server's attendance value for the
	 * student label at position i.
	 */
	ArrayList<String> attendanceStatuses = new ArrayList<>();
	HashMap<String, String> classCache = new HashMap<String, String>();

	/**
	 * Maps each spinner label to the server's student_id; since the label is the key, two students
	 * with the same label keep only the last id put.
	 */
	HashMap<String,String>studentIdByName;
	HashMap<String,String>attendanceByName=new HashMap<>();


	private DatePickerDialog.OnDateSetListener dateSetListener;
	SQLiteDatabase database;
	private static String databaseName = "SchoolUser";
	private static String databaseDir = "";
	String databasePath;
	public Attendance()
	{
		this.studentIdByName = new HashMap<String, String>();
		// DatePicker reports 0-based months, so 1 is added here because setDate formats a 1-based
		// month.
		this.dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
				Attendance.this.setDate(year, monthOfYear + 1, dayOfMonth);
			}
		};
	}

	/**
	 * Zero-pads day and month to two digits and writes day/month/year, e.g. day 7 and month 3
	 * become "07/03/" followed by the year. It clears the student lists but does not reload them;
	 * the next class selection fetches students for the new date.
	 */
	private void setDate(final int year, final int month, final int day) {
		final String monthString = String.valueOf(month);
		final String dayString = String.valueOf(day);
		final String monthFinal = (month < 10) ? ("0" + month) : monthString;
		final String dayFinal = (day < 10) ? ("0" + day) : dayString;
		this.dateEditText.setText(new StringBuilder().append(dayFinal).append("/").append(monthFinal).append("/").append(year));
		this.studentNames.clear();
		this.attendanceStatuses.clear();
	}
	/**
	 * Posts the absentee payload; on status "success" it shows the status and opens GridActivity,
	 * any other status is only shown as a toast, and a null or empty reply asks the user to retry.
	 * Parse errors are only logged.
	 */
	public void submitAttendance(JSONObject json,String url)
	{
		JsonPostTask s = new JsonPostTask(Attendance.this,json,url, new StringCallback() {
			@Override
			public void onResult(String result) {
				if (result == null || result.equals("")) {
					Toast.makeText(Attendance.this, "Please try again", Toast.LENGTH_SHORT).show();
				} else {
						try {
							final JSONObject resultS=new JSONObject(result);
							if(resultS.getString("status").equals("success"))
							{
									Toast.makeText(Attendance.this.getApplicationContext(), resultS.getString("status"), Toast.LENGTH_LONG).show();
									Intent i=new Intent(Attendance.this,GridActivity.class);
									startActivity(i);
							}
							else
							{
								Toast.makeText(Attendance.this.getApplicationContext(), resultS.getString("status"), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Log.e("exception", e.toString());
							e.printStackTrace();
						}
				}
			}
		});
		s.execute();
	}
	public void loadClasses(JSONObject json,String url)
	{
		// Resetting first keeps repeated loads from duplicating names; the placeholder at index 0
		// is what the class listener skips.
		classNames.clear();
		classNames.add("Select Class");
		JsonPostTask s = new JsonPostTask(Attendance.this,json,url, new StringCallback() {
			@Override
			public void onResult(String result) {
				if (result == null || result.equals("")) {
					Toast.makeText(Attendance.this, "Please try again", Toast.LENGTH_SHORT).show();
				} else {
					try
					{
						Log.e("ClassesResult",result.toString());
						JSONObject resultS=new JSONObject(result);
						// count is read before status, so a reply without a count field throws and
						// ends in the catch below.
						int count=resultS.getInt("count");
						if(resultS.getString("status").equals("success"))
						{
							if(count!=0)
							{
								JSONArray classes=resultS.getJSONArray("classes");
								for(int i=0;i<classes.length();++i)
								{
									JSONObject classObject=classes.getJSONObject(i);
									Log.e("jobj","jobj "+classObject);
									String className=classObject.getString("class_name");
									String classid=classObject.getString("class_id");

									SharedPreferences sharedpreferences=Attendance.this.getSharedPreferences("Class_Details",Context.MODE_PRIVATE);
									SharedPreferences.Editor e=sharedpreferences.edit();

									// The class name is the preferences key, so two classes
									// sharing a name keep only the last id, and entries from
									// earlier loads stay stored.
									e.putString(className,classid).apply();
									classNames.add(className);
								}
								// The adapter is only set when count is non-zero; otherwise the
								// spinner's adapter is left as it was.
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, classNames);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								classSpinner.setAdapter(adapter);
							}
						}
					}
					catch (Exception e)
					{
						Log.e("exception", e.toString());
						e.printStackTrace();
					}
				}
			}
		});
		s.execute();
	}

	public void loadStudents(JSONObject json,String url)
	{
		JsonPostTask s = new JsonPostTask(Attendance.this,json,url, new StringCallback() {
			@Override
			public void onResult(String result) {
				if (result == null || result.equals("")) {
					Toast.makeText(Attendance.this, "Please try again", Toast.LENGTH_SHORT).show();
				} else {
					{
						Log.e("studentsResponse",result);
						try {
							String name ="";
							JSONObject resultS=new JSONObject(result);
							int count=resultS.getInt("count");
							if(resultS.getString("status").equals("success"))
							{
								if(count==0)
								{
									Toast.makeText(Attendance.this.getApplicationContext(),"Students Not Found",Toast.LENGTH_LONG).show();
									submitButton.setVisibility(View.GONE);
									studentSpinner.setVisibility(View.GONE);
								}
								else
								{
									submitButton.setVisibility(View.VISIBLE);
									JSONArray students=resultS.getJSONArray("students");
									for(int i=0;i<students.length();++i)
									{
										JSONObject studentObj=students.getJSONObject(i);
										name=studentObj.getString("student_reg_id") + " ("+studentObj.getString("first_name").trim() +")";
										String studentid =studentObj.getString("student_id");
										String attendanceSatus = studentObj.getString("attendance");
										studentIdByName.put(name,studentid);
										// Inserting at index i matches the JSON order, which
										// relies on the class listener having cleared both lists
										// before this request.
										studentNames.add(i,name);
										attendanceStatuses.add(i,attendanceSatus);

									}
									studentSpinner.setVisibility(View.VISIBLE);
									studentSpinner.setItems(studentNames);
									// Preselect the students already marked absent for this date
									List<String> markedAbsentStudentNames = new ArrayList<String>();
									for (int i = 0; i < studentNames.size(); i++) {
										if(attendanceStatuses.get(i).equals("absent")){
											markedAbsentStudentNames.add(studentNames.get(i));
											studentSpinner.setSelection(markedAbsentStudentNames);
										}
									}

								}
							}
						} catch (Exception e) {
							Log.e("exception", e.toString());
							e.printStackTrace();
						}
					}
				}
			}
		});
		s.execute();
	}
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.absenteeism);
		studentNames.clear();
		ActionBar actionBar = this.getSupportActionBar();
		// Title bar styling and a back arrow, which onOptionsItemSelected handles.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
		actionBar.setTitle("Absenteeism");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		appPreferences = this.getApplicationContext().getSharedPreferences("AppId", Context.MODE_PRIVATE);
		// Parent API key saved elsewhere under "pkey"; it is sent unchanged with each submit.
		parentApiKey = appPreferences.getString("pkey", "user not defined");
		this.classSpinner = this.findViewById(R.id.select_class);
		this.classNames.add("Select Class");
		this.studentSpinner = this.findViewById(R.id.autocompleteselstuabs);
		this.studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				((TextView)view).setTextColor(Color.BLACK);
			}

			public void onNothingSelected(final AdapterView<?> parent) {
			}
		});
		this.dateEditText = this.findViewById(R.id.editTextcalenderabs);
		this.submitButton = this.findViewById(R.id.submitabs);
		// Not focusable in touch mode, so a tap fires the click listener that opens the date
		// dialog rather than the keyboard.
		this.dateEditText.setFocusableInTouchMode(false);
		this.studentSpinner.setVisibility(View.GONE);
		this.calendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based.
		this.year = this.calendar.get(Calendar.YEAR);
		// These fields also seed the DatePickerDialog, which expects the 0-based month as stored
		// here.
		this.month = this.calendar.get(Calendar.MONTH);
		this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
		final String monthString = String.valueOf(this.month);
		final String dayString = String.valueOf(this.day);
		final String monthFinal = (this.month < 10) ? ("0" + this.month) : monthString;
		final String dayFinal = (this.day < 10) ? ("0" + dayString) : dayString;
		// This text is replaced straight away by the setDate call below, which is given month + 1.
		this.dateEditText.setText(dayFinal + "/" + monthFinal + "/" + this.year);
		setDate(year, month + 1, day);
		try {
			SQLiteDatabase db;
			// From API 17 the app data directory comes from ApplicationInfo; older versions take
			// the parent of the files directory.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				databaseDir = this.getApplicationInfo().dataDir + "/databases/";
			} else {
				databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";

			}
			this.databasePath = Attendance.databaseDir + Attendance.databaseName;
			this.database = db = SQLiteDatabase.openOrCreateDatabase(this.databasePath, null);
			// Only the first row is read; if the table is missing or empty an exception lands in
			// the catch and the three ids stay "".
			final Cursor cursor = db.rawQuery("select school_id,uid,utype from SchoolUser", null);
			cursor.moveToFirst();
			this.schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
			this.userId = cursor.getString(cursor.getColumnIndex("uid"));
			this.userType = cursor.getString(cursor.getColumnIndex("utype"));
			cursor.close();
			this.database.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		selectedNames.clear();
		classCache.clear();
		this.connectionChecker = new ConnectivityHelper(this.getApplicationContext());
		this.connectionChecker.isNetworkAvailable();
		if (new ConnectivityHelper(this).isNetworkAvailable()) {
			try {
				final JSONObject json_data = new JSONObject();
				json_data.put("school_id", this.schoolId);
				json_data.put("user_id", this.userId);
				json_data.put("user_type", this.userType);
				Log.e("json_dataclasses", json_data.toString());
				// The base URL from the Link string resource is joined with the script name.
				loadClasses(json_data, getString(R.string.Link) + "getclasses.php");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		else {
			Toast.makeText(this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}
		this.dateEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Id 999 is the only id onCreateDialog answers with a date picker.
				Attendance.this.showDialog(999);
			}
		});
		this.classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
					if (new ConnectivityHelper(Attendance.this.getApplicationContext()).isNetworkAvailable()) {
						// The placeholder entry triggers no request, which also covers the first
						// automatic selection after the adapter is set.
						if (!Attendance.this.classSpinner.getSelectedItem().toString().equals("Select Class")) {
							Attendance.this.studentNames.clear();
							Attendance.this.attendanceStatuses.clear();
							final String selectClass = Attendance.this.classSpinner.getSelectedItem().toString();
							SharedPreferences sharedpreferences; sharedpreferences=Attendance.this.getSharedPreferences("Class_Details",Context.MODE_PRIVATE);
							// Falls back to "" when no id was stored under this class name.
							Attendance.this.classId=sharedpreferences.getString(selectClass,"");
							Log.e("select_class", selectClass+Attendance.this.classId);
							try {
								final JSONObject json_data = new JSONObject();
								json_data.put("school_id", Attendance.this.schoolId);
								json_data.put("class_id", Attendance.this.classId);
								// The date is sent exactly as shown in the field, in
								// day/month/year form.
								json_data.put("date", Attendance.this.dateEditText.getText().toString().trim());
								Log.e("json_data", json_data.toString() + "  " + getString(R.string.Link) + "getstudentsinfo.php");
								loadStudents(json_data, getString(R.string.Link) + "getstudentsinfo.php");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					else {
						Toast.makeText(Attendance.this.getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
					}
				}

				public void onNothingSelected(final AdapterView<?> parent) {
				}
			});

		this.submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				Toast toast;
				if (new ConnectivityHelper(Attendance.this).isNetworkAvailable()) {
					// classId stays "" until a real class has been selected.
					if (Attendance.this.classId == "") {
						toast = Toast.makeText(Attendance.this, "Please Select Class", Toast.LENGTH_LONG);
					}
					else {
						final StringBuilder nameIds=new StringBuilder();
						// The selected labels come back as one comma-joined string; each part is
						// trimmed so it matches a studentIdByName key.
						final String student_names=Attendance.this.studentSpinner.getSelectedItemsAsString();
						String [] student_nameId=student_names.split(",");
						if(student_nameId.length>0){
							for(int i=0;i<student_nameId.length;++i){
								student_nameId[i]=student_nameId[i].trim();
								Log.e("nameId",student_nameId[i]+studentIdByName.get(student_nameId[i]));
								// An unknown label makes get return null, which StringBuilder
								// appends as the text "null". Every id is followed by a comma,
								// e.g. ids 12 and 15 give "12,15,".
								nameIds.append(studentIdByName.get(student_nameId[i])).append(",");
							}
							studentIds =nameIds.toString();
							try {
								Log.e("stu_ids", Attendance.this.studentIds);
								// This catches both an unmatched label and an empty selection,
								// because splitting an empty string yields one empty element that
								// maps to null.
								if (Attendance.this.studentIds.contains("null")) {
									Toast.makeText(Attendance.this, "Please Select Students", Toast.LENGTH_LONG).show();
									return;
								} else {
									final JSONObject json_data = new JSONObject();
									json_data.put("school_id", Attendance.this.schoolId);
									json_data.put("class_id", classId);
									json_data.put("date", dateEditText.getText().toString());
									json_data.put("user_type", userType);
									json_data.put("student_ids", studentIds);
									json_data.put("parent_api_key", parentApiKey);
									// The payload combines the user data from SQLite, the chosen
									// class and date, the id list with its trailing comma and the
									// parent key.
									submitAttendance(json_data, getString(R.string.Link) + "absents.php");
									Log.e("attaning", getString(R.string.Link) + "absents.php");
									return;
								}
							} catch (Exception e3) {
								e3.printStackTrace();
								return;
							}
						}
						toast = Toast.makeText(Attendance.this, "Please Select Students", Toast.LENGTH_LONG);
					}
				}
				else {
					toast = Toast.makeText(Attendance.this, "Please Check your internet connection", Toast.LENGTH_LONG);
				}
				// Shared exit for the branches that only set a message toast; the request branches
				// return before reaching it.
				toast.show();
			}
		});
	}
	/**
	 * Only id 999 gets a dialog. It opens at the stored year, month and day, which are set once in
	 * onCreate and not changed by later picks.
	 */
	protected Dialog onCreateDialog(final int id) {
		if (id == 999) {
			return new DatePickerDialog(this, this.dateSetListener, this.year, this.month, this.day);
		}
		return null;
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		// The action bar home arrow acts like the back button, and the event is still passed to
		// the superclass.
		if (item.getItemId()==android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}


}
