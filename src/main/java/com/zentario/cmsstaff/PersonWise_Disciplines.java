/*
 * Lets the user pick a student (through a class), a teacher or a staff member, and lists that
 * person's discipline records. The "report_for" extra decides which spinners are shown and which
 * list is fetched first: classes, teachers or employees. Each list comes back through a network
 * task's callback, which fills name lists and name-to-id maps that the spinner listeners later
 * read. Picking a name turns it into an id and posts it to the disciplinary endpoint, and
 * loadDisciplines rebuilds the record list and the recycler's adapter. Students need one more
 * step: choosing a class fetches its students through loadStudents before a student can be picked.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.DisciplineFileAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.DisciplineRecord;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all selection state in fields because the spinner listeners and network callbacks created
 * in onCreate read and write it later, outside the method that set them up.
 */
public class PersonWise_Disciplines extends AppCompatActivity {

    Spinner classSpinner;
    Spinner studentSpinner;
    Spinner employeeSpinner;
    Spinner staffSpinner;
    TextView
            infoText;
    LinearLayout studentTab;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    DisciplineFileAdapter adapter;
    DisciplineRecord currentRecord;
    /**
     * reportFor and reportType come from the launching intent. reportType starts as "0" so
     * onBackPressed has a value to compare even when no extras were passed.
     */
    String reportFor, userId, schoolId, userType,reportType = "0";
    /**
     * An empty id means nothing is chosen yet. The class listener puts selectedClassId back to ""
     * whenever the placeholder is selected.
     */
    String selectedClassName, selectedClassId = "", selectedStudentId = "", selectedStudentName;
    String selectedTeacherName, selectedTeacherId = "", selectedStaffName, selectedStaffId = "";

    ArrayList<DisciplineRecord> records = new ArrayList<>();
    /**
     * Keyed by class_name, so if two classes share a name, only the id put last is kept.
     */
    HashMap<String, String> classIdsByName = new HashMap<>();
    /**
     * Items for classSpinner, with the "Select Class" placeholder ahead of the real names. Both
     * onCreate and loadClasses add that placeholder.
     */
    ArrayList<String> classNames = new ArrayList<>();
    ArrayList<String> studentNames = new ArrayList<>();
    /** The listed students' ids, in the order of studentNames after its placeholder. */
    ArrayList<String> studentIds = new ArrayList<>();
    /**
     * Keyed by first_name. If two teachers share a first name, the later id replaces the earlier
     * one, and either entry then sends that id.
     */
    HashMap<String, String> teacherIdsByName = new HashMap<>();
    List<String> teacherNames = new ArrayList<>();
    /**
     * Keyed by employee_name and filled by loadEmployees, as the teacher map is by loadTeachers.
     */
    HashMap<String, String> staffIdsByName = new HashMap<>();
    List<String> staffNames = new ArrayList<>();
    ActionBar actionBar;

    /**
     * findViewById searches the layout given to setContentView, so this has to run after it, as
     * onCreate does.
     */
    private void bindViews() {
        classSpinner = findViewById(R.id.sp_class);
        studentSpinner = findViewById(R.id.sp_student);
        employeeSpinner = findViewById(R.id.sp_employee);
        staffSpinner = findViewById(R.id.sp_staff);
        recyclerView = findViewById(R.id.rv_student);
        studentTab = findViewById(R.id.tab_student);
        infoText = findViewById(R.id.tv_stu_class);
    }

    /**
     * Posts jsonObject to phpUrl. On a "success" reply it fills classNames and classIdsByName from
     * the "classes" array, using class_name and class_id. Both name lists are reset to their
     * placeholders first, so a reload does not stack old names. The map is not cleared, so names
     * from an earlier reply keep their ids.
     */
    private void loadClasses(JSONObject jsonObject,String phpUrl){
        new JsonPostTask(PersonWise_Disciplines.this, jsonObject,phpUrl, new StringCallback() {
            @Override
            public void onResult(String result) {

                Log.e("ClassesResponse",result.toString());
                // Reset before the reply is checked, so even a failed reply leaves just the two
                // placeholders.
                classNames.clear();
                studentNames.clear();
                classNames.add("Select Class");
                studentNames.add("Select Student");
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject mainObject = new JSONObject(result);
                        Log.e("ClassesResponse",mainObject.toString());
                        // count is read before status, so a reply without "count" throws here and
                        // the catch skips the rest.
                        int count = mainObject.getInt("count");
                        String status = mainObject.getString("status");
                        if (status.equals("success")) {
                            // A successful reply with count 0 only shows a toast. The lists keep
                            // just their placeholders.
                            if (count==0) {
                                Toast.makeText(PersonWise_Disciplines.this, "Classes Not Available", Toast.LENGTH_SHORT).show();
                            }else {
                                JSONArray mainJsonArray = mainObject.getJSONArray("classes");
                                for (int i = 0; i < mainJsonArray.length(); i++) {
                                    JSONObject classObject = mainJsonArray.getJSONObject(i);
                                    String name = classObject.getString("class_name");
                                    String class_id = classObject.getString("class_id");
                                    // Name and id are stored together so the class listener can
                                    // turn the chosen text back into class_id.
                                    classIdsByName.put(name, class_id);
                                    classNames.add(name);
                                }
                                Log.e("classlist", classNames.toString());
                            }

                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    // Reached when the reply is empty. The lists have already been reset to their
                    // placeholders above.
                    Toast.makeText(PersonWise_Disciplines.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

        }).execute();
    }
    /**
     * Posts a person's id and report_for to the disciplinary endpoint and shows the records that
     * come back. On success with a nonzero count, records is cleared and refilled from
     * "disciplinary". A new DisciplineFileAdapter is then built from records, schoolId and the
     * reply's images_path, and it replaces the recycler's adapter on each such load.
     */
    private void loadDisciplines(JSONObject jsonObject,String phpUrl,int tag){
        new JsonPostTask(PersonWise_Disciplines.this, jsonObject,phpUrl, new StringCallback() {
            // A field of the callback object that holds the count from this reply.
            int count = 0;
            @Override
            public void onResult(String result) {

                if (result != null && !result.equals("")) {
                    try {
                        JSONObject mainObject = new JSONObject(result);
                        Log.e("DisciplineDataResponse",mainObject.toString());
                        String status = mainObject.getString("status");

                        if (status.equals("success")) {
                            count = mainObject.getInt("count");
                            // images_path is read before count is checked, so a success reply
                            // without it throws and is dropped by the catch, even when count is 0.
                            String imagesPath = mainObject.getString("images_path");
                            // A count of 0 hides studentTab and shows a toast. records is not
                            // cleared in this branch.
                            if (count==0) {
                                studentTab.setVisibility(View.GONE);
                                Toast.makeText(PersonWise_Disciplines.this.getApplicationContext(), "no data found", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                // Cleared before isNull(0) is checked. So a reply with count 2 but
                                // an empty array still empties records: isNull returns true for an
                                // index past the end, and the toast shows.
                                records.clear();
                                studentTab.setVisibility(View.VISIBLE);
                                JSONArray mainJsonArray = mainObject.getJSONArray("disciplinary");
                                if (mainJsonArray.isNull(0)) {
                                    Toast.makeText(PersonWise_Disciplines.this.getApplicationContext(), "no data found", Toast.LENGTH_LONG).show();
                                } else {
                                    for (int i = 0; i < mainJsonArray.length(); i++) {
                                        JSONObject fileObject = mainJsonArray.getJSONObject(i);
                                        currentRecord = new DisciplineRecord();
                                        currentRecord.setDate(fileObject.getString("date"));
                                        currentRecord.setTime(fileObject.getString("time"));
                                        // getInt accepts a number or a numeric string. Any other
                                        // value throws, and the whole reply is dropped by the
                                        // catch.
                                        currentRecord.setDisciplineType(fileObject.getInt("discipline_type"));
                                        currentRecord.setCameraPic(fileObject.getString("camera_pic"));
                                        records.add(currentRecord);
                                    }

                                    // The layout manager and adapter are rebuilt on every
                                    // successful load rather than refreshed. setHasFixedSize tells
                                    // RecyclerView that changes to the items do not change its own
                                    // size.
                                    layoutManager = new LinearLayoutManager(PersonWise_Disciplines.this,LinearLayoutManager.VERTICAL, false);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setHasFixedSize(true);
                                    // The adapter receives the records field itself, the same list
                                    // that is cleared at the start of the next successful load.
                                    adapter = new DisciplineFileAdapter(PersonWise_Disciplines.this, records,schoolId,imagesPath);
                                    recyclerView.setAdapter(adapter);
                                }
                         }
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PersonWise_Disciplines.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

        }).execute();
    }

    /**
     * Posts jsonObject to phpUrl. On a "success" reply with a nonzero count it appends "Select
     * Faculty" and each teacher's first_name to teacherNames, fills teacherIdsByName, and attaches
     * a new adapter to employeeSpinner. teacherNames is not cleared here. On a single load the
     * placeholder sits at index 0, ahead of the names in reply order.
     */
    private void loadTeachers(JSONObject jsonObject,String phpUrl){
        new JsonPostTask(PersonWise_Disciplines.this, jsonObject,phpUrl, new StringCallback() {
            int count =0;
            @Override
            public void onResult(String result) {

                if (result != null && !result.equals("")) {
                    try {
                        JSONObject mainObject = new JSONObject(result);
                        Log.e("TeachersDataResponse",mainObject.toString());
                        count = mainObject.getInt("count");
                        String status = mainObject.getString("status");
                        if (status.equals("success")) {
                            if (count==0) {

                                Toast.makeText(PersonWise_Disciplines.this.getApplicationContext(), "no data found", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray mainJsonArray = mainObject.getJSONArray("teachers");
                                teacherNames.add("Select Faculty");
                                for (int i = 0; i < mainJsonArray.length(); i++) {
                                    JSONObject teacherObject = mainJsonArray.getJSONObject(i);
                                    String name = teacherObject.getString("first_name");
                                    String teacher_id = teacherObject.getString("teacher_id");
                                    // The value is thrown away, but the call still throws if
                                    // teacher_reg_id is missing, which sends the whole reply to
                                    // the catch.
                                    teacherObject.getString("teacher_reg_id");
                                    teacherIdsByName.put(name, teacher_id);
                                    teacherNames.add(name);
                                }

                                // employeeSpinner gets its items only here. Until a successful
                                // reply arrives it has no adapter and offers nothing to select.
                                ArrayAdapter<String> teacherAdapter = new ArrayAdapter<>(PersonWise_Disciplines.this.getApplicationContext(), android.R.layout.simple_spinner_item, teacherNames);
                                teacherAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                employeeSpinner.setAdapter(teacherAdapter);
                            }
                        }
                        } catch(Exception e){
                            Log.e("exception", e.toString());
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(PersonWise_Disciplines.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }

            }).execute();
    }
    /**
     * Does for staff what loadTeachers does for teachers. It reads the "employees" array, keys
     * staffIdsByName by employee_name and attaches the list to staffSpinner. Unlike the teacher
     * list, staffNames is cleared at the start of each parse, so the placeholder is added once per
     * load.
     */
    private void loadEmployees(JSONObject jsonObject,String phpUrl){
        new JsonPostTask(PersonWise_Disciplines.this, jsonObject,phpUrl, new StringCallback() {
            int count =0;
            @Override
            public void onResult(String result) {

                if (result != null && !result.equals("")) {
                    try {
                        // Cleared before the reply is parsed, so a reply that fails to parse
                        // leaves staffNames empty.
                        staffNames.clear();
                        JSONObject mainObject = new JSONObject(result);
                        Log.e("EmployeeDataResponse",mainObject.toString());
                        count = mainObject.getInt("count");
                        String status = mainObject.getString("status");
                        if (status.equals("success")) {
                            if (count==0) {

                                Toast.makeText(PersonWise_Disciplines.this.getApplicationContext(), "no data found", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray mainJsonArray = mainObject.getJSONArray("employees");
                                staffNames.add("Select Staff");
                                for (int i = 0; i < mainJsonArray.length(); i++) {
                                    JSONObject staffObject = mainJsonArray.getJSONObject(i);
                                    String name = staffObject.getString("employee_name");
                                    String employee_id = staffObject.getString("employee_id");
                                    // Both values are thrown away, but each call still throws if
                                    // its key is absent, which aborts the parse.
                                    staffObject.getString("employee_registered_id");
                                    staffObject.getString("user_type");
                                    staffIdsByName.put(name, employee_id);
                                    staffNames.add(name);
                                }

                                ArrayAdapter<String> staffAdapter = new ArrayAdapter<>(PersonWise_Disciplines.this.getApplicationContext(), android.R.layout.simple_spinner_item, staffNames);
                                staffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                staffSpinner.setAdapter(staffAdapter);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PersonWise_Disciplines.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

        }).execute();
}
    /**
     * Back returns to the matching overview screen beneath (CLEAR_TOP, which closes this one)
     * instead of calling super. A "type" of "2" goes to the teacher view. Any other value,
     * including the default "0" used when no "report_for" extra came in, goes to ViewDisciplineAct.
     */
    @Override
    public void onBackPressed()
    {
        if (reportType.equals("2")) {
            startActivity(new Intent(PersonWise_Disciplines.this, ViewDisciplineAct_teacher.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            startActivity(new Intent(PersonWise_Disciplines.this, ViewDisciplineAct.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
    /**
     * Sets up the layout and action bar, binds the views, reads the extras and stored user
     * details, shows the spinners for the chosen mode, starts that mode's first fetch, and then
     * attaches the spinner listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personwise_discipline);

        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Discipline");
        // The Up arrow is drawn here. onOptionsItemSelected sends its click to onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);


        bindViews();

        Intent intent = getIntent();
        // "type" is read only when "report_for" is present. Otherwise reportType keeps its default
        // "0".
        if (intent.hasExtra("report_for")) {
            reportFor = intent.getStringExtra("report_for");
            reportType = intent.getStringExtra("type");
        }
        // These three values come from the "userDetails" preferences, with "" when a key is
        // absent, and go into the requests below.
        SharedPreferences sp = getSharedPreferences("userDetails", MODE_PRIVATE);
        schoolId = sp.getString("school_id", "");
        userId = sp.getString("User_id", "");
        userType = sp.getString("userType", "");
        Log.e("report_for", reportFor.toString());
        // "1" shows the class and student spinners, "2" the teacher spinner and "3" the staff
        // spinner. Any other value leaves the layout's own visibility as it is.
        if (reportFor.equals("1")) {
            employeeSpinner.setVisibility(View.GONE);
            staffSpinner.setVisibility(View.GONE);
            classSpinner.setVisibility(View.VISIBLE);
            studentSpinner.setVisibility(View.VISIBLE);
        } else if (reportFor.equals("2")) {
            employeeSpinner.setVisibility(View.VISIBLE);
            classSpinner.setVisibility(View.GONE);
            studentSpinner.setVisibility(View.GONE);
            staffSpinner.setVisibility(View.GONE);
        } else if (reportFor.equals("3")) {
            classSpinner.setVisibility(View.GONE);
            studentSpinner.setVisibility(View.GONE);
            employeeSpinner.setVisibility(View.GONE);
            staffSpinner.setVisibility(View.VISIBLE);
        }
        // Connectivity is checked once here. With no network nothing is fetched and only a toast
        // is shown. The listeners below are still attached.
        if (new ConnectivityHelper(PersonWise_Disciplines.this.getApplicationContext()).isNetworkAvailable()) {
            try {
                // The same three report_for values pick which list to request, each with its own
                // payload and endpoint.
                if (reportFor.equals("1")) {
                    JSONObject jsonDataClasses = new JSONObject();
                    jsonDataClasses.put("school_id", schoolId);
                    jsonDataClasses.put("user_type", userType);
                    jsonDataClasses.put("user_id", userId);
                    Log.e("Classes_jsonData", jsonDataClasses.toString());

                    loadClasses(jsonDataClasses, getString(R.string.Link) + ApiEndpoints.classes);
                } else if (reportFor.equals("2")) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("school_id", schoolId);
                    jsonData.put("content_type", "5");
                    Log.e("indiTeachersSending", jsonData.toString());
                    loadTeachers(jsonData, getString(R.string.Link) + ApiEndpoints.teachers);

                } else if (reportFor.equals("3")) {
                    JSONObject jsonDataEmployees = new JSONObject();
                    jsonDataEmployees.put("school_id", schoolId);
                    jsonDataEmployees.put("content_type", "8");
                    Log.e("indiEmpSending", jsonDataEmployees.toString());
                    loadEmployees(jsonDataEmployees, getString(R.string.Link) + ApiEndpoints.employees);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // Placeholders are added after the class fetch has been started. loadClasses' callback
        // clears both lists before adding its own, so once it has run each list holds one
        // placeholder.
        classNames.add("Select Class");
        studentNames.add("Select Student");

        // The adapter wraps the classNames field itself, the same list that loadClasses later
        // clears and refills.
        ArrayAdapter<String> classAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, classNames);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classAdapter);

        // Selecting the placeholder clears the class id and the student names. Selecting a real
        // class looks up its id, requests that class's students, and attaches a new student
        // listener each time.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {
                    // The choice is made by comparing the item text, so the placeholder is
                    // recognised wherever it sits in the list.
                    if (classSpinner.getSelectedItem().toString().equals("Select Class")) {
                        selectedClassId = "";
                        studentNames.clear();
                        studentNames.add("Select Student");
                    } else {
                        selectedClassName = classSpinner.getSelectedItem().toString();
                        // The chosen name is expected in classIdsByName, which loadClasses fills
                        // in the same loop as classNames.
                        selectedClassId = classIdsByName.get(selectedClassName).trim();
                        Log.e("select_class", selectedClassName + "     " + selectedClassId);
                        try {
                            JSONObject jsonData = new JSONObject();
                            jsonData.put("school_id", schoolId);
                            jsonData.put("user_type", userType);
                            jsonData.put("user_id", userId);
                            jsonData.put("class_id", selectedClassId);
                            Log.e("Studentjson_data", jsonData.toString());
                            // loadStudents replaces studentNames, studentIds and the student
                            // spinner's adapter in its callback.
                            loadStudents(jsonData, getString(R.string.Link) + ApiEndpoints.classWiseStudents);
                            // The student listener is attached once a class has been chosen
                            studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String selectedItem = parent.getItemAtPosition(position).toString();
                                    if (selectedItem.equals("Select Student")) {
                                        selectedStudentId = "";
                                    } else {
                                        selectedStudentName = studentSpinner.getSelectedItem().toString();
                                        // Looked up by position, so students with the same first
                                        // name each keep their own id.
                                        selectedStudentId = studentIds.get(position - 1).trim();
                                        // The header reads as "<student>-<class>", using the class
                                        // name saved when the class was chosen.
                                        infoText.setText(selectedStudentName + "-" + selectedClassName);
                                        try {
                                            JSONObject jsonDataStudent = new JSONObject();
                                            // "1" tells the endpoint the id belongs to a student.
                                            // The teacher and staff listeners send "2" and "3",
                                            // matching the report_for modes.
                                            jsonDataStudent.put("report_for", "1");
                                            jsonDataStudent.put("user_id", selectedStudentId);
                                            jsonDataStudent.put("school_id", schoolId);
                                            Log.e("jsonStudent", jsonDataStudent.toString());

                                            loadDisciplines(jsonDataStudent, getString(R.string.Link) + ApiEndpoints.disciplinary, 1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("selected_student", selectedStudentName + selectedStudentId + " " + selectedStudentName);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Unlike the student listener, this is attached once in onCreate and works from
        // teacherNames and teacherIdsByName as loadTeachers filled them.
        employeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selectedItem = parent.getItemAtPosition(position).toString();
                // The placeholder sets the id to null and sends no request, so infoText and the
                // list keep showing the previous person.
                if (selectedItem.equals("Select Faculty")) {
                    selectedTeacherId = null;
                } else {
                    selectedTeacherName = employeeSpinner.getSelectedItem().toString();
                    infoText.setText(selectedTeacherName);
                    // The id is looked up by the displayed first name, so it follows the map's
                    // keep-the-last rule for repeated names.
                    selectedTeacherId = teacherIdsByName.get(selectedTeacherName);
                    try {
                        JSONObject jsonDataTeacher = new JSONObject();
                        jsonDataTeacher.put("report_for", "2");
                        jsonDataTeacher.put("user_id", selectedTeacherId);
                        jsonDataTeacher.put("school_id", schoolId);
                        Log.e("jsonTeacher", jsonDataTeacher.toString());

                        loadDisciplines(jsonDataTeacher, getString(R.string.Link) + ApiEndpoints.disciplinary, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("selected_teacher", selectedTeacherName + selectedTeacherId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Works the same way for staff, reading staffIdsByName and sending report_for "3".
        staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                if (selectedItem.equals("Select Staff")) {
                    selectedStaffId = null;
                } else {
                    selectedStaffName = staffSpinner.getSelectedItem().toString();
                    infoText.setText(selectedStaffName);
                    // The id is looked up by employee_name, so two staff with the same name
                    // resolve to whichever id was stored last.
                    selectedStaffId = staffIdsByName.get(selectedStaffName);

                    try {
                        JSONObject jsonDataStaff = new JSONObject();
                        jsonDataStaff.put("report_for", "3");
                        jsonDataStaff.put("user_id", selectedStaffId);
                        jsonDataStaff.put("school_id", schoolId);
                        Log.e("jsonStaff", jsonDataStaff.toString());

                        loadDisciplines(jsonDataStaff, getString(R.string.Link) + ApiEndpoints.disciplinary, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("selected_employee", selectedStaffName + selectedStaffId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        }

    /**
     * Requests a class's students through JsonRequestTask. Before parsing it resets studentNames
     * to the placeholder and empties studentIds, so the two stay aligned: studentNames at k+1
     * pairs with studentIds at k. For example, a reply with students A (id 11) and B (id 12) gives
     * names [Select Student, A, B] and ids [11, 12]. Picking position 2 then reads
     * studentIds.get(1), which is 12.
     */
    public void loadStudents(JSONObject jsonObject,String phpUrl){
        new JsonRequestTask(this, jsonObject,phpUrl, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {

                    studentNames.clear();
                    studentNames.add("Select Student");
                    studentIds.clear();
                    // TextUtils.isEmpty also returns true for null, so this single test covers
                    // both the null and the empty reply.
                    if (result != null && !TextUtils.isEmpty(result)) {
                        Log.e("getStudentsResponse",result);

                        JSONObject mainObject = new JSONObject(result);
                        String status = mainObject.getString("status");
                        int count = mainObject.getInt("count");

                        if (status.equals("success")) {
                            Log.e("statusIs",status);

                            // With count 0 no new adapter is set. The toast tells the user the
                            // selected class has no students.
                            if (count==0) {
                                Log.e("jsonArray",mainObject.getString("students"));

                                studentNames.clear();
                                studentNames.add("Select Student");
                                Toast.makeText(getApplicationContext(), "No Students found for Selected Class", Toast.LENGTH_SHORT).show();

                            }
                            else {
                                JSONArray mainJsonArray = mainObject.getJSONArray("students");

                                for (int i = 0; i < mainJsonArray.length(); i++) {
                                    JSONObject studentObject = mainJsonArray.getJSONObject(i);
                                    String name = studentObject.getString("first_name");
                                    String student_id = studentObject.getString("student_id");
                                    // The id and name are added in the same iteration, which keeps
                                    // their positions matched for the lookup by position in the
                                    // student listener.
                                    studentIds.add(student_id);
                                    studentNames.add(name);
                                }

                                    // A fresh adapter is set on each successful load, so the
                                    // student spinner starts again from the placeholder.
                                    ArrayAdapter<String> studentAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, studentNames);
                                    studentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    studentSpinner.setAdapter(studentAdapter);
                                }
                            }
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"Unable to contact server.Please Try Again",Toast.LENGTH_LONG).show();

                    }
                } catch(Exception ex) { ex.printStackTrace(); }

            }
        }).execute();
    }



    /**
     * The Up arrow runs the same navigation as the back button. The call then still goes on to
     * super, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
