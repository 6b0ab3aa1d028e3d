/*
 * Shows one student's fee details, picked by class and then by student. onCreate reads the school
 * id from the local SchoolUser SQLite table and, when the network is up, asks the server for the
 * classes. loadClasses saves each class name's id in the "ClassId" SharedPreferences.
 * ClassSelectionListener reads that id back and calls loadStudents, which fills the student
 * spinner and studentIds in the same order. StudentselectionListner maps the chosen position to an
 * id and calls loadStudentFees. That call builds FeeGroup lists for the RecyclerView and fills the
 * assigned, paid and balance totals.
 */
package com.zentario.cmsstaff.Fee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.adapter.QuestionListAdapter;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.model.ClassInfo;
import com.zentario.cmsstaff.model.FeeGroup;
import com.zentario.cmsstaff.model.FeeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network step is started only from the previous step's callback or listener, so the three
 * spinners and the list fill in order: classes, then students, then fees.
 */
public class StudentlevelFee_Activity extends AppCompatActivity {

    Spinner studentSpinner;
    Spinner classSpinner;
    /**
     * Both the file name under databaseDir and the table queried in onCreate.
     */
    private static String schoolUserDbName = "SchoolUser";
    /**
     * Static, and replaced in every onCreate before databasePath is built from it.
     */
    private static String databaseDir = "";
    String databasePath;
    SQLiteDatabase database;
    String schoolId = "";
    /**
     * Set from the "ClassId" preferences. It is empty when the chosen name has no saved id.
     */
    String selectedClassId;
    /**
     * Index 0 is always the "Select Class" placeholder, so class names start at position 1.
     */
    List<String> classNames = new ArrayList<>();
    List<String> studentNames = new ArrayList<>();
    /** The listed students' ids, in the order of studentNames after its placeholder. */
    List<String> studentIds = new ArrayList<>();
    ArrayAdapter<String> spinnerAdapter;
    /**
     * After loadStudentFees runs, it holds the items of the last key that rows.keys() returned,
     * and that list is what the adapter receives.
     */
    ArrayList<FeeItem> feeList;

    QuestionListAdapter feeAdapter;

    RecyclerView studentRecycler;
    /**
     * Built in onCreate as day-month-year, with two-digit day and month, joined by hyphens.
     * loadStudents sends it as the "date" field.
     */
    String date;
    ArrayList<ClassInfo> entryList;
    TextView balanceTotal, paidTotal, assignedTotal;
    /**
     * One FeeGroup per key of the response's "feeDetails" object, rebuilt on each fee load.
     */
    ArrayList<FeeGroup> feeGroups;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentlevel_fee_);
        studentRecycler = findViewById(R.id.student_recycler);
        balanceTotal = findViewById(R.id.balance_total);
        paidTotal=findViewById(R.id.paid_total);
        assignedTotal=findViewById(R.id.assigned_total);

        // The three separate formats give the same text as one "dd-MM-yyyy" pattern in the default
        // locale.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd");
        String formattedDate = df.format(c);
        SimpleDateFormat df1 = new SimpleDateFormat("MM");
        String formattedDate1 = df1.format(c);
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        String formattedDate2 = df2.format(c);

        date = formattedDate + "-" + formattedDate1 + "-" + formattedDate2;
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Student Level Fee ");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);


        classSpinner = findViewById(R.id.class_text);
        studentSpinner = findViewById(R.id.studentname_text);
        try {
            // From API 17 the app's dataDir is used. Older devices use the parent of
            // getFilesDir(), and both lead to the same databases folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }

            databasePath = databaseDir + schoolUserDbName;
            // Opening with openOrCreateDatabase creates an empty file if none exists. The query
            // then fails, the catch logs it, and schoolId stays "".
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String getDetails = "select teacher_name,school_id, school_name, utype,logo from SchoolUser";
            Cursor cr = database.rawQuery(getDetails, null);
            // Only the first row is read. With no rows, getString throws inside the try and
            // schoolId keeps its empty default.
            cr.moveToFirst();

            schoolId = cr.getString(cr.getColumnIndex("school_id"));
            cr.getString(cr.getColumnIndex("school_name"));
            cr.close();
            database.close();
        } catch (Exception tr) {
            tr.printStackTrace();
        }
        // Without a network the classes are never requested, so the class spinner stays without an
        // adapter. The listener below is still attached.
        ConnectivityHelper ch = new ConnectivityHelper(this);
        if (ch.isNetworkAvailable()) {
            try {

                loadClasses();


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check your internet Connectivity", Toast.LENGTH_SHORT).show();
        }

        // Set after loadClasses starts, and before its result arrives, so it is in place when the
        // adapter is later set on the spinner.
        classSpinner.setOnItemSelectedListener(new ClassSelectionListener());

    }

    /**
     * Opens GetFeeClassesActivity rather than running the default back handling. The action bar's
     * home button also comes here.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, GetFeeClassesActivity.class);
        startActivity(i);
    }

    /**
     * The display name is matched back to its id through the preferences that loadClasses wrote.
     * Names are the keys there, so if two classes share a name, the id written last wins.
     */
    public class ClassSelectionListener implements AdapterView.OnItemSelectedListener {
        String defaultItem = "Select Class";

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            // The placeholder is recognised by its text, so a class whose name equals "Select
            // Class" would be treated as no choice.
            if (parent.getItemAtPosition(position).toString().equals(defaultItem)) {
                Toast.makeText(StudentlevelFee_Activity.this, "Please Select Class", Toast.LENGTH_SHORT).show();
            } else {
                String value = parent.getItemAtPosition(position).toString();
                SharedPreferences sp = getApplicationContext().getSharedPreferences("ClassId", MODE_PRIVATE);
                // The "" default is passed on to loadStudents when the name was never saved.
                selectedClassId = sp.getString(value, "");
                studentSpinner.setVisibility(View.VISIBLE);
                loadStudents(selectedClassId);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Works only with studentIds and studentNames as loadStudents left them. Position 0 is the
     * placeholder and position n maps to studentIds index n-1.
     */
    private class StudentselectionListner implements AdapterView.OnItemSelectedListener {
        String defaultItem = "Select Student";

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // For the placeholder at position 0 no fee request is made.
            if (parent.getItemAtPosition(position).toString().equals(defaultItem)) {
                Toast.makeText(StudentlevelFee_Activity.this, "Please Select Class", Toast.LENGTH_SHORT).show();
            } else {
                String selectedValue = parent.getItemAtPosition(position).toString();
                // Looked up by position, so students sharing a first name each keep their own id.
                String student_id = studentIds.get(position - 1);
                loadStudentFees(student_id);
                Log.d("fname", selectedValue);
                Log.d("student_id", student_id);


            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    /**
     * Posts the school id to getclasses.php and, on success, rebuilds classNames and the class
     * spinner.
     */
    private void loadClasses() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", schoolId);
            String url = getString(R.string.Link) + "getclasses.php";
            Log.e("url", url);
            Log.e("sending", jo.toString());
            // The server's reply comes back as a String in onResult. A null or empty reply shows
            // the "Unable to contact server" toast.
            JsonRequestTask RequestGetRequests = new JsonRequestTask(StudentlevelFee_Activity.this, jo, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        // The status key's name comes from the R.string.resp resource. Any status
                        // other than "success" leaves the screen unchanged.
                        if (result != null && !TextUtils.isEmpty(result)) {
                            JSONObject jo = new JSONObject(result);
                            if (jo.getString(getString(R.string.resp)).equals("success")) {
                                // The count is compared as text, so only the exact string "0"
                                // hides the student spinner and list. Any other value shows them
                                // and reads the "classes" array.
                                if (jo.getString("count").equals("0")) {
                                    studentSpinner.setVisibility(View.GONE);
                                    studentRecycler.setVisibility(View.GONE);
                                } else {
                                    studentSpinner.setVisibility(View.VISIBLE);
                                    studentRecycler.setVisibility(View.VISIBLE);
                                    try {
                                        entryList = new ArrayList<>();
                                        studentNames.clear();
                                        classNames.clear();
                                        // The placeholder goes in first, so the class listener
                                        // sees it at position 0.
                                        classNames.add("Select Class");
                                        JSONArray classes = jo.getJSONArray("classes");
                                        for (int i = 0; i < classes.length(); i++) {
                                            String classId = classes.getJSONObject(i).getString("class_id");
                                            String name = classes.getJSONObject(i).getString("class_name");

                                            // Each id is written under its class name with
                                            // commit(), which finishes the write before the next
                                            // class is read. This keeps the map complete by the
                                            // time the user picks a class.
                                            SharedPreferences sp = getApplicationContext().getSharedPreferences("ClassId", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = sp.edit();
                                            edit.putString(name, classId);
                                            edit.commit();

                                            classNames.add(name);

                                        }
                                        // A new adapter is set, so the spinner's earlier list and
                                        // selection are replaced.
                                        spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                                android.R.layout.simple_spinner_item, classNames);
                                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        classSpinner.setAdapter(spinnerAdapter);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else
                            Toast.makeText(StudentlevelFee_Activity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            RequestGetRequests.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the students of a class for today's date and fills the student spinner. Their ids
     * are kept in studentIds, in the spinner's order, for the student listener.
     */
    private void loadStudents(String class_id) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", schoolId);
            jo.put("class_id", class_id);
            jo.put("date", date);
            String url = getString(R.string.Link) + "getstudentsinfo.php";
            Log.e("url", url);
            Log.e("sending", jo.toString());
            JsonRequestTask RequestGetRequests = new JsonRequestTask(StudentlevelFee_Activity.this, jo, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        if (result != null && !TextUtils.isEmpty(result)) {
                            JSONObject jo = new JSONObject(result);
                            if (jo.getString(getString(R.string.resp)).equals("success")) {

                                try {
                                    studentNames.clear();
                                    // The placeholder occupies position 0, and studentIds gets no
                                    // entry for it. This one-slot offset is what the student
                                    // listener relies on.
                                    studentNames.add("Select Student");
                                    studentIds.clear();
                                    JSONArray students = jo.getJSONArray("students");
                                    // Each student object must have first_name, student_id and
                                    // attendance. If one is missing, the JSONException ends the
                                    // loop before the adapter is set, and the spinner keeps its
                                    // previous list.
                                    for (int i = 0; i < students.length(); i++) {
                                        String fname = students.getJSONObject(i).getString("first_name");
                                        String sid = students.getJSONObject(i).getString("student_id");
                                        students.getJSONObject(i).getString("attendance");
                                        studentIds.add(sid);
                                        studentNames.add(fname);
                                    }

                                    spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                            android.R.layout.simple_spinner_item, studentNames);
                                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    studentSpinner.setAdapter(spinnerAdapter);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A fresh listener is attached after every successful student
                                // load, even when the student array could not be read.
                                studentSpinner.setOnItemSelectedListener(new StudentselectionListner());
                            }
                        } else
                            Toast.makeText(StudentlevelFee_Activity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            RequestGetRequests.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The home arrow is routed to onBackPressed. The result of the superclass call is still
     * returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {  // action bar back button
            onBackPressed();
        }

        // For the home item this runs after onBackPressed, so both the custom back handling and
        // the default handling get the event.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Posts school_id and student_id and, on success, rebuilds feeGroups, the fee list and the
     * three totals. Here the status is read from a literal "status" key, unlike the other two
     * requests.
     */
    private void loadStudentFees(String student_id) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", schoolId);
            jo.put("student_id", student_id);

            String url = getString(R.string.Link) + "get-student-level-fee-details.php";
            Log.e("url", url);
            Log.e("sending", jo.toString());
            JsonRequestTask RequestGetRequests = new JsonRequestTask(StudentlevelFee_Activity.this, jo, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        if (result != null && !TextUtils.isEmpty(result)) {
                            Log.e("response", result);
                            try {
                                JSONObject jObj = new JSONObject(result);
                                // Any failure in parsing, such as a missing key or a total that is
                                // not an integer, is caught by the inner catch. Whatever was
                                // updated before that point stays on screen.
                                if (jObj.getString("status").equals("success")) {
                                    JSONObject rows = jObj.getJSONObject("feeDetails");

                                    // Every key in "feeDetails" becomes one FeeGroup. The key is
                                    // the group name and its array holds that group's fee rows.
                                    feeGroups = new ArrayList();
                                    Iterator<String> iter = rows.keys();
                                    // Groups are added in the order rows.keys() yields them, and
                                    // each gets its own new feeList.
                                    while (iter.hasNext()) {
                                        FeeGroup feeGroup = new FeeGroup();
                                        String key = iter.next();
                                        feeGroup.setGroupName(key);
                                        System.out.println(key);
                                        JSONArray array = rows.getJSONArray(key);
                                        // The same list object is passed to setFeeItems after
                                        // every row. Each group therefore ends up with all of its
                                        // rows, and an empty array leaves its items unset.
                                        feeList = new ArrayList();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject full = array.getJSONObject(i);
                                            FeeItem model = new FeeItem();
                                            model.setGroupName(key);
                                            model.setFeeHead(full.getString("fee_head"));
                                            model.setTermName(full.getString("term_name"));
                                            model.setTotalFee(full.getString("total_fee"));
                                            model.setPaid(full.getString("paid"));
                                            feeList.add(model);
                                            feeGroup.setFeeItems(feeList);
                                            // The totals come from the top-level "total" object,
                                            // not from the rows. They are rewritten with the same
                                            // values for every row, and stay unchanged if all
                                            // groups are empty.
                                            JSONObject totalObj = jObj.getJSONObject("total");
                                            assignedTotal.setText(totalObj.getString("total_fee"));
                                            paidTotal.setText(totalObj.getString("paid"));
                                            // Both totals must parse as int. For example,
                                            // total_fee "1500" and paid "600" give balance 1500 -
                                            // 600 = 900, shown as "900". A value like "1500.00"
                                            // throws, which skips the rest of the parse.
                                            int total_fee = Integer.parseInt(totalObj.getString("total_fee"));
                                            int paid = Integer.parseInt(totalObj.getString("paid"));
                                            int balance = total_fee - paid;
                                            balanceTotal.setText(""+balance);
                                        }

                                        feeGroups.add(feeGroup);

                                    }
                                    // A new adapter and layout manager are set on each load, so
                                    // the previous student's list is fully replaced.
                                    feeAdapter = new QuestionListAdapter(StudentlevelFee_Activity.this, feeList, feeGroups);
                                    studentRecycler.setHasFixedSize(true);
                                    studentRecycler.setLayoutManager(new LinearLayoutManager
                                            (StudentlevelFee_Activity.this, LinearLayoutManager.VERTICAL, false));
                                    studentRecycler.setAdapter(feeAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else
                            Toast.makeText(StudentlevelFee_Activity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            RequestGetRequests.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
