/*
 * Lets a staff user pick a recipient group, write a subject and message, optionally attach a file,
 * and send the result to the school server as a notification. onCreateView first reads the sender,
 * school and user type from the first row of a local SQLite table. The position chosen in the
 * recipient spinner then sets contentType. For the individual types it also loads classes,
 * students, parents or teachers into a shared multi-select spinner, whose Add button turns the
 * chosen names into id strings. The submit button builds a sendto string from whichever of those
 * fields matches contentType. It then either posts JSON through sendNotification and
 * postNotification or, when an attachment name is shown, starts a multipart upload.
 */
package com.zentario.cmsstaff;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all compose state in instance fields that the recipient listeners, the Add buttons and the
 * network callbacks read and overwrite in turn, so the order in which the user picks a type,
 * presses Add and submits decides what is sent.
 */
public class ComposeNotificationFragment extends Fragment {
    Spinner recipientSpinner;
    Spinner classSpinner;
    TextView toView;
    EditText subjectBox;
    Button submitButton;
    EditText messageBox;
    /**
     * A single multi-select list serves classes, students, parents and faculty; each recipient
     * type refills it with setItems, so its current selection only has meaning for the list loaded
     * last.
     */
    Compose_MultiSelectSpinner multiSelectSpinner;
    Button addButton;


    /**
     * Read from the AppId preferences under pkey in onCreateView, falling back to the literal text
     * user not defined, and sent with both the JSON request and the multipart upload.
     */
    String parentApiKey;

    /**
     * senderId, schoolId and userType come from the first SchoolUser row in onCreateView and stay
     * null if that read throws.
     */
    String senderId;
    String schoolId;
    String userType;
    /**
     * Set from the recipient spinner position and compared by both send paths to choose the sendto
     * format; it is null until a non-zero position is picked, and the submit button is hidden
     * until then.
     */
    String contentType;
    private Uri selectedUri;

    String dbPath;
    /**
     * Static, so every instance shares it; onCreateView rebuilds it each time before use.
     */
    private static String databasePath = "";
    /**
     * Serves both as the database file name under databasePath and as the table name in the query.
     */
    private static String schoolUserTable = "SchoolUser";
    SQLiteDatabase database;

    String filePath;
    File attachmentFile;
    /**
     * Built by the Add Classes button as one 3-id entry plus a comma per chosen class; both send
     * paths strip the trailing comma.
     */
    String classIds;
    /**
     * studentIds holds the ids from the latest Add press, for parents as well as students, while
     * studentIdsFinal joins every student batch since Individual Students was last chosen.
     */
    String studentIds, studentIdsFinal = null;
    String parentIdsFinal = null;
    String selectedStudents, selectedParents;

    ConnectivityHelper networkChecker;
    List<String> classNames;
    /**
     * The switch in onItemSelected acts on the position, not the text, so entries 1 to 7 must stay
     * in this order to match their cases; entry 0 is the prompt that hides the compose fields.
     */
    private String[] recipientOptions = {"Select Recipient", "All Students", "All Parents", "All Faculty",
            "Individual Classes", "Individual Students", "Individual Parents", "Individual Faculty"};
    ArrayList<String> selectedRecipients = new ArrayList<>();
    /**
     * Filled from the classes response in loadContentDetails; if two classes share a name, the id
     * read last wins.
     */
    HashMap<String, String> classIdByName = new HashMap<>();
    SharedPreferences prefs;


    /**
     * Posts school_id and content_type to getdetails.php and reads the classes array only when the
     * reply has status success, a non-zero count and content_type 3. type selects the target: 0
     * fills the multi-select spinner for Individual Classes, 1 fills the single class spinner used
     * to load students or parents, and any other value stores the classes without showing them.
     */
    public void loadContentDetails(final String content_type, final int type) {
        String url = getString(R.string.Link) + "getdetails.php";

        JSONObject inputObj = new JSONObject();
        // A failure to put a key is only printed; the request still goes out with whatever keys
        // were added before it.
        try {
            inputObj.put("school_id", schoolId);
            inputObj.put("content_type", content_type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonPostTask indivDetailTask = new JsonPostTask(getActivity(), inputObj, url, new StringCallback() {

            String responseContentType;
            // Copies type into the callback so the right spinner is filled when the reply arrives.
            int mode = type;

            @Override
            public void onResult(String result) {
                int count = 0;
                // A null or empty reply only shows a retry toast; no spinner or map changes.
                if (result == null || result.equals("")) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {

                        JSONObject response = new JSONObject(result);
                        Log.e("IndividualDataResponse", response.toString());
                        // getInt and getString throw when the key is missing, which skips to the
                        // catch and leaves every list as it was.
                        count = response.getInt("count");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            if (count == 0) {
                                Toast.makeText(getActivity(), "no data found", Toast.LENGTH_LONG).show();
                            } else {
                                classNames = new ArrayList<>();
                                classNames.clear();
                                responseContentType = response.getString("content_type");
                                // Only a class list is handled; a successful reply with any other
                                // content_type is parsed and then ignored.
                                if (responseContentType.equals("3")) {

                                    JSONArray classDetails = response.getJSONArray("classes");
                                    for (int i = 0; i < classDetails.length(); i++) {
                                        JSONObject classObj = classDetails.getJSONObject(i);
                                        String className = classObj.getString("class_name");
                                        String classId = classObj.getString("class_id");

                                        classIdByName.put(className, classId);

                                        classNames.add(className);
                                        // Each class is also saved under its name in the
                                        // class_details preferences, because the class spinner
                                        // listeners in cases 5 and 6 look ids up there, not in
                                        // classIdByName; commit writes synchronously once per
                                        // class.
                                        SharedPreferences prefs = getActivity().getSharedPreferences("class_details",
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString(className, classId);
                                        editor.commit();
                                    }


                                    if (mode == 0) {
                                        multiSelectSpinner.setItems(classNames);
                                    } else if (mode == 1) {
                                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                                                android.R.layout.simple_spinner_item, classNames);
                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        classSpinner.setAdapter(adapter);
                                    }

                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("exception", ex.toString());
                        ex.printStackTrace();
                    }

                }
            }

        });
        indivDetailTask.execute();
    }

    /**
     * Name-to-id maps for the people lists, keyed by trimmed first name, so two people with the
     * same first name share one key and the id stored later wins.
     */
    HashMap<String, String> teacherIdByName = new HashMap<>();
    HashMap<String, String> studentIdByName = new HashMap<>();
    HashMap<String, String> parentIdByName = new HashMap<>();
    String teacherIds;
    ArrayList<String> teacherNames = new ArrayList<>();
    ArrayList<String> studentNames = new ArrayList<>();
    ArrayList<String> parentNames = new ArrayList<>();
    /**
     * Used only by the All types, each of which stores one entry of the form code-code such as
     * 9-9; the send paths turn it into sendto when contentType has no branch of its own.
     */
    ArrayList<String> recipientCodes = new ArrayList<>();
    ArrayList<String> selectedNames = new ArrayList<>();
    /**
     * Holds one id string per Add press for students or parents so picks from several classes can
     * be combined; choosing either type clears it.
     */
    ArrayList<String> allRecipientIds = new ArrayList<>();
    String facultyIds;

    public ComposeNotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, then hides everything but the recipient spinner until a recipient type
        // is chosen.
        View view = inflater.inflate(R.layout.notfcompose, container, false);
        recipientSpinner = view.findViewById(R.id.spinnercomp);
        classSpinner = view.findViewById(R.id.spinnerclasses);
        toView = view.findViewById(R.id.tvtocompforto);
        subjectBox = view.findViewById(R.id.tvtocompforsub);
        submitButton = view.findViewById(R.id.submitcomp);
        messageBox = view.findViewById(R.id.etcompmes);
        multiSelectSpinner = view.findViewById(R.id.multiselectSpinner);
        attachmentView = view.findViewById(R.id.attachment);
        addButton = view.findViewById(R.id.add_class);
        // The fragment object can outlive its view, so these lists are emptied each time the view
        // is built again.
        selectedRecipients.clear();
        recipientCodes.clear();
        prefs = getActivity().getSharedPreferences("AppId", Context.MODE_PRIVATE);
        parentApiKey = prefs.getString("pkey", "user not defined");
        // INVISIBLE rather than GONE keeps the To line's space in the layout while it is hidden.
        toView.setVisibility(View.INVISIBLE);

        messageBox.setVisibility(View.GONE);

        subjectBox.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);


        attachmentView.setVisibility(View.GONE);
        classSpinner.setVisibility(View.GONE);
        networkChecker = new ConnectivityHelper(getActivity());
        networkChecker.isNetworkAvailable();


        // Opens the SchoolUser database file by full path. openOrCreateDatabase creates an empty
        // file if none exists; the query on it then throws, and the catch leaves senderId,
        // schoolId and userType null.
        try {
            // On API 17 and up the data directory comes from ApplicationInfo, and on older
            // versions from the parent of the files directory; both paths end in databases/.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
            }

            dbPath = databasePath + schoolUserTable;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

            String query = "select school_id,uid,utype from SchoolUser";
            Cursor cursor = database.rawQuery(query, null);
            // Only the first row is read; with no rows moveToFirst returns false, getString throws
            // and control lands in the catch.
            cursor.moveToFirst();


            senderId = cursor.getString(cursor.getColumnIndex("uid"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            userType = cursor.getString(cursor.getColumnIndex("utype"));


            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("userType_compo", "" + userType);

        ArrayAdapter recipientAdapter = new ArrayAdapter
                (getActivity(), R.layout.act, R.id.ac_textView1, recipientOptions);
        recipientSpinner.setAdapter(recipientAdapter);
        recipientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, final int position, long id) {

                final String selectedItemName = (String) recipientSpinner.getSelectedItem();

                // Position 0 only hides the compose fields; the lists, id strings and contentType
                // keep their last values.
                if (selectedItemName.equals("Select Recipient") || position == 0) {
                    toView.setVisibility(View.INVISIBLE);
                    messageBox.setVisibility(View.GONE);

                    subjectBox.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    attachmentView.setVisibility(View.GONE);
                } else {
                    toView.setVisibility(View.VISIBLE);
                    messageBox.setVisibility(View.VISIBLE);

                    subjectBox.setVisibility(View.VISIBLE);

                    submitButton.setVisibility(View.VISIBLE);

                    attachmentView.setVisibility(View.VISIBLE);


                    switch (position) {

                        // The All types need no list: recipientCodes is reset to a single entry
                        // built from the code, 9-9 here, and the To line shows the option text so
                        // the empty-field check passes.
                        case 1:
                            multiSelectSpinner.setVisibility(View.GONE);
                            classSpinner.setVisibility(View.GONE);
                            addButton.setVisibility(View.GONE);
                            selectedRecipients.add(selectedItemName);
                            recipientCodes.clear();
                            subjectBox.setText("");
                            messageBox.setText("");
                            contentType = "9";
                            recipientCodes.add(contentType + "-" + contentType);
                            selectedRecipients.toString();
                            Log.e("selectedItemName", selectedItemName + contentType);

                            toView.setText(selectedItemName);
                            break;
                        // Same steps as case 1 with code 1, giving the entry 1-1.
                        case 2:
                            multiSelectSpinner.setVisibility(View.GONE);
                            classSpinner.setVisibility(View.GONE);
                            addButton.setVisibility(View.GONE);
                            selectedRecipients.add(selectedItemName);
                            recipientCodes.clear();

                            subjectBox.setText("");
                            messageBox.setText("");


                            contentType = "1";
                            recipientCodes.add(contentType + "-" + contentType);

                            selectedRecipients.toString();
                            Log.e("selectedItemName", selectedItemName + contentType);


                            toView.setText(selectedItemName);
                            break;

                        // Same steps with code 2, giving the entry 2-2.
                        case 3:
                            multiSelectSpinner.setVisibility(View.GONE);
                            classSpinner.setVisibility(View.GONE);
                            addButton.setVisibility(View.GONE);
                            subjectBox.setText("");
                            messageBox.setText("");
                            recipientCodes.clear();
                            selectedRecipients.add(selectedItemName);
                            contentType = "2";
                            recipientCodes.add(contentType + "-" + contentType);
                            selectedRecipients.toString();
                            Log.e("selectedItemName", selectedItemName + contentType);

                            toView.setText(selectedItemName);
                            break;
                        // Individual Classes: loadContentDetails in mode 0 fills the multi-select
                        // spinner with class names, and the Add button converts the chosen names
                        // into classIds.
                        case 4:

                            classSpinner.setVisibility(View.GONE);

                            multiSelectSpinner.setVisibility(View.VISIBLE);
                            toView.setVisibility(View.VISIBLE);
                            addButton.setVisibility(View.VISIBLE);
                            addButton.setText(" Add Classes");

                            contentType = "3";
                            Log.e("selectedItemName", selectedItemName);
                            toView.setText("");
                            subjectBox.setText("");
                            messageBox.setText("");

                            loadContentDetails(contentType, 0);

                            // Each time this position is chosen a fresh listener replaces the old
                            // one, so Add always serves the type currently selected.
                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toView.setText("");
                                    // The chosen names arrive as one comma-separated string, are
                                    // split and trimmed, and each is looked up in classIdByName; a
                                    // name missing from the map appends 3-null. For classes A and
                                    // B with ids 11 and 12 the result is 3-11,3-12, and the send
                                    // paths later drop the final comma.
                                    String array_selected_classes = multiSelectSpinner.getSelectedItemsAsString();

                                    Log.e("array_selected_classes", array_selected_classes);

                                    toView.setText(array_selected_classes);

                                    StringBuilder Selected_Class_ids = new StringBuilder();

                                    String[] selectedIds = array_selected_classes.split(",");
                                    for (int j = 0; j < selectedIds.length; j++) {
                                        selectedIds[j] = selectedIds[j].trim();
                                        Selected_Class_ids.append("3-" + classIdByName.get(selectedIds[j]));
                                        Selected_Class_ids.append(",");
                                    }
                                    Log.e("Selected_Class_ids", Selected_Class_ids.toString());
                                    // Replaced on every press, not accumulated, so only the last
                                    // Add selection is sent.
                                    classIds = Selected_Class_ids.toString();

                                }
                            });


                            break;

                        // Individual Students: the class spinner is filled through mode 1,
                        // choosing a class loads its students, and each Add press appends the
                        // chosen ids to allRecipientIds so students can be gathered across
                        // classes. All student and parent state is cleared first so switching
                        // between the two types starts empty.
                        case 5:

                            classSpinner.setVisibility(View.VISIBLE);
                            multiSelectSpinner.setVisibility(View.VISIBLE);
                            toView.setVisibility(View.VISIBLE);
                            addButton.setVisibility(View.VISIBLE);
                            addButton.setText("Add Students");
                            recipientCodes.clear();
                            contentType = "10";

                            allRecipientIds.clear();
                            selectedNames.clear();
                            studentIdByName.clear();
                            studentNames.clear();
                            parentIdByName.clear();
                            parentNames.clear();

                            toView.setText("");
                            subjectBox.setText("");
                            Log.e("selectedItemName", selectedItemName + contentType);

                            // Passes 3 rather than contentType because the list needed here is of
                            // classes; contentType stays 10 for the send paths.
                            loadContentDetails("3", 1);
                            // When loadContentDetails later sets the adapter, the spinner normally
                            // reports its first class, so that class's students load without the
                            // user touching this spinner.
                            classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String className = parent.getItemAtPosition(position).toString();
                                    SharedPreferences prefs = getActivity().getSharedPreferences("class_details",
                                            Context.MODE_PRIVATE);
                                    // The id comes from the class_details preferences written in
                                    // loadContentDetails; a name not stored there sends an empty
                                    // class_id.
                                    String classId = prefs.getString(className, "");
                                    Log.d("ClassName&Id", className + " " + classId);
                                    // An exception while building the request is swallowed, and no
                                    // list loads for that class.
                                    try {
                                        JSONObject inputObj = new JSONObject();
                                        String url = getString(R.string.Link) + ApiEndpoints.classWiseStudents;
                                        inputObj.put("school_id", schoolId);
                                        inputObj.put("class_id", classId);
                                        Log.e("selectStudent_url", url);
                                        Log.e("selectStudent_Params", inputObj.toString());

                                        loadPeople(inputObj, url);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }

                                // Posts school_id and class_id to classWiseStudents and, on status
                                // success with a non-empty students array, rebuilds studentNames
                                // and refills the multi-select spinner. studentIdByName is only
                                // added to, so ids from earlier classes stay available to later
                                // Add presses.
                                private void loadPeople(final JSONObject inputObj, final String url) {
                                    JsonRequestTask indivDetailTask = new JsonRequestTask(getContext(), inputObj, url, new StringCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            try {
                                                if (result == null || TextUtils.isEmpty(result)) {
                                                    Toast.makeText(getContext(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Log.e("getStudentsResponse", result);

                                                    JSONObject jsonObject = new JSONObject(result);
                                                    String statusIs = jsonObject.getString("status");
                                                    if (statusIs.equals("success")) {
                                                        Log.e("statusIs", statusIs);
                                                        JSONArray jsonArray = jsonObject.getJSONArray("students");
                                                        Log.e("jsonArray", jsonArray + "");
                                                        // isNull(0) is true for an empty array, so a class
                                                        // without students shows the dialog instead of an
                                                        // empty list.
                                                        if (!jsonArray.isNull(0)) {
                                                            studentNames = new ArrayList<>();
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject personObj = jsonArray.getJSONObject(i);
                                                                String student_name = personObj.getString("first_name").trim();
                                                                String student_id = personObj.getString("student_id");

                                                                studentIdByName.put(student_name, student_id);
                                                                studentNames.add(student_name);
                                                            }


                                                            // setItems replaces the choices, so names picked
                                                            // from one class must be added with Add before
                                                            // another class is chosen.
                                                            multiSelectSpinner.setItems(studentNames);
                                                        } else {
                                                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                            builder.setMessage("Students not available");
                                                            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // OK leaves this screen for NotifTabsActivity;
                                                                    // CLEAR_TOP removes any activities above an existing
                                                                    // instance of it.
                                                                    Intent intent = new Intent(getContext(), NotifTabsActivity.class);
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    startActivity(intent);
                                                                }
                                                            });
                                                            builder.show();

                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                        }
                                    });
                                    indivDetailTask.execute();
                                }
                            });

                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toView.setText("");
                                    selectedStudents = multiSelectSpinner.getSelectedItemsAsString();
                                    Log.e("array_selected_students", selectedStudents);
                                    StringBuilder Selected_Students_ids = new StringBuilder();
                                    String[] selectedIds = selectedStudents.split(",");
                                    for (int j = 0; j < selectedIds.length; j++) {
                                        selectedIds[j] = selectedIds[j].trim();
                                        Selected_Students_ids.append(studentIdByName.get(selectedIds[j]));
                                        Selected_Students_ids.append(",");
                                    }

                                    Log.e("Selected_Students_ids", Selected_Students_ids.toString());
                                    studentIds = Selected_Students_ids.toString();
                                    allRecipientIds.add(studentIds);

                                    // ArrayList.toString joins batches with a comma and space.
                                    // With batches 101,102, and 103, it prints [101,102,, 103,];
                                    // removing the brackets and the doubled comma gives 101,102,
                                    // 103,. Submit then drops the last character and adds the 10-
                                    // prefix.
                                    studentIdsFinal = allRecipientIds.toString().replace("[", "").
                                            replace("]", "").replace(",,", ",");

                                    Log.e("final_student_ids", studentIdsFinal);
                                    selectedNames.add(selectedStudents);

                                    toView.setText(selectedNames.toString().replace("[", "").
                                            replace("]", ""));

                                }
                            });


                            break;

                        // Individual Parents follows case 5 with code 4 and its own name map and
                        // list, also reading class ids from class_details. The parent list comes
                        // from the same classWiseStudents endpoint and students array, keyed by
                        // first_name with ids from student_id.
                        case 6:
                            classSpinner.setVisibility(View.VISIBLE);
                            multiSelectSpinner.setVisibility(View.VISIBLE);
                            toView.setVisibility(View.VISIBLE);
                            addButton.setVisibility(View.VISIBLE);
                            addButton.setText("Add Parents");

                            recipientCodes.clear();
                            contentType = "4";

                            allRecipientIds.clear();
                            selectedNames.clear();
                            studentIdByName.clear();
                            studentNames.clear();
                            parentIdByName.clear();
                            parentNames.clear();

                            toView.setText("");
                            subjectBox.setText("");
                            Log.e("selectedItemName", selectedItemName + contentType);


                            loadContentDetails("3", 1);
                            classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                                @Override

                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String className = parent.getItemAtPosition(position).toString();
                                    SharedPreferences prefs = getActivity().getSharedPreferences("class_details",
                                            Context.MODE_PRIVATE);
                                    String classId = prefs.getString(className, "");
                                    Log.d("ClassName&Id", className + " " + classId);
                                    try {
                                        JSONObject inputObj = new JSONObject();
                                        String url = getString(R.string.Link) + ApiEndpoints.classWiseStudents;
                                        inputObj.put("school_id", schoolId);
                                        inputObj.put("class_id", classId);
                                        Log.e("selectStudent_url", url);
                                        Log.e("selectStudent_Params", inputObj.toString());

                                        loadPeople(inputObj, url);
                                    } catch (Exception e) {
                                    }

                                }


                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {


                                }


                                // Same flow as the student loader in case 5, writing parentNames
                                // and parentIdByName and showing a Parents not available dialog
                                // when the array is empty.
                                private void loadPeople(final JSONObject inputObj, final String url) {
                                    JsonRequestTask indivDetailTask = new JsonRequestTask(getContext(), inputObj, url, new StringCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            try {
                                                if (result == null || TextUtils.isEmpty(result)) {
                                                    Toast.makeText(getContext(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Log.e("getparentsResponse", result);

                                                    JSONObject jsonObject = new JSONObject(result);
                                                    String statusIs = jsonObject.getString("status");
                                                    if (statusIs.equals("success")) {
                                                        Log.e("statusIs", statusIs);
                                                        JSONArray jsonArray = jsonObject.getJSONArray("students");
                                                        Log.e("jsonArray", jsonArray + "");
                                                        if (!jsonArray.isNull(0)) {
                                                            parentNames = new ArrayList<>();
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject personObj = jsonArray.getJSONObject(i);
                                                                String parent_name = personObj.getString("first_name").trim();
                                                                String parent_id = personObj.getString("student_id");

                                                                parentIdByName.put(parent_name, parent_id);
                                                                parentNames.add(parent_name);
                                                            }


                                                            multiSelectSpinner.setItems(parentNames);

                                                        } else {
                                                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                            builder.setMessage("Parents not available");
                                                            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    Intent intent = new Intent(getContext(), NotifTabsActivity.class);
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    startActivity(intent);
                                                                }
                                                            });
                                                            builder.show();

                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                        }
                                    });
                                    indivDetailTask.execute();
                                }

                            });


                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toView.setText("");
                                    selectedParents = multiSelectSpinner.getSelectedItemsAsString();

                                    Log.e("array_selected_parents", selectedParents);

                                    StringBuilder Selected_parents_ids = new StringBuilder();
                                    String[] selectedIds = selectedParents.split(",");
                                    for (int j = 0; j < selectedIds.length; j++) {
                                        selectedIds[j] = selectedIds[j].trim();
                                        Selected_parents_ids.append(parentIdByName.get(selectedIds[j]));
                                        Selected_parents_ids.append(",");
                                    }

                                    Log.e("Selected_parents_ids", Selected_parents_ids.toString());
                                    studentIds = Selected_parents_ids.toString();

                                    // This is the same list that case 5 fills with student ids;
                                    // choosing either type clears it.
                                    allRecipientIds.add(studentIds);

                                    // Same joining as for students; the send paths add the 4-
                                    // prefix and drop the final character.
                                    parentIdsFinal = allRecipientIds.toString().replace("[", "").
                                            replace("]", "").replace(",,", ",");

                                    Log.e("final_parents_ids", parentIdsFinal);


                                    selectedNames.add(selectedParents);

                                    toView.setText(selectedNames.toString().replace("[", "").
                                            replace("]", ""));


                                }
                            });

                            break;
                        // Individual Faculty clears neither recipientCodes nor the other lists; it
                        // checks the network itself, loads teachers through loadTeachers, and Add
                        // turns the chosen names into teacherIds.
                        case 7:
                            classSpinner.setVisibility(View.GONE);
                            multiSelectSpinner.setVisibility(View.VISIBLE);
                            toView.setVisibility(View.VISIBLE);
                            addButton.setVisibility(View.VISIBLE);
                            addButton.setText(" Add Faculty");

                            contentType = "5";

                            toView.setText("");
                            subjectBox.setText("");
                            messageBox.setText("");
                            Log.e("selectedItemName", selectedItemName + contentType);

                            ConnectivityHelper connectivityHelper = new ConnectivityHelper(getActivity());
                            // Offline, no list loads, but the Add listener below is still
                            // installed.
                            if (connectivityHelper.isNetworkAvailable()) {
                                try {
                                    JSONObject teacherParams = new JSONObject();
                                    teacherParams.put("school_id", schoolId);
                                    teacherParams.put("content_type", contentType);

                                    Log.e("indiTeachersSending", teacherParams.toString());

                                    // Faculty are fetched from the teachers endpoint with
                                    // content_type 5.
                                    loadTeachers(teacherParams, getString(R.string.Link) + ApiEndpoints.teachers);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    toView.setText("");
                                    String array_selected_teachers = multiSelectSpinner.getSelectedItemsAsString();

                                    Log.e("selected_Teachers", array_selected_teachers);

                                    toView.setText(array_selected_teachers);

                                    StringBuilder Selected_Teachers_ids = new StringBuilder();

                                    String[] selectedIds = array_selected_teachers.split(",");
                                    for (int j = 0; j < selectedIds.length; j++) {
                                        selectedIds[j] = selectedIds[j].trim();
                                        Selected_Teachers_ids.append(teacherIdByName.get(selectedIds[j]));
                                        Selected_Teachers_ids.append(",");
                                    }
                                    Log.e("Selected_Teachers_ids", Selected_Teachers_ids.toString());
                                    // Replaced on each press like classIds. For ids 7 and 9 it
                                    // holds 7,9, with a trailing comma, which the send paths turn
                                    // into 5-7,9.
                                    teacherIds = Selected_Teachers_ids.toString();

                                }
                            });


                            break;

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }


        });
        // Requests read storage permission and opens the file picker at once without waiting for
        // the answer. The picker uses request code 1, but onActivityResult does not check it.
        // Offline, only a toast appears.
        attachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityHelper connectivityHelper = new ConnectivityHelper(getActivity());
                if (connectivityHelper.isNetworkAvailable()) {
                    requestStoragePermission();

                    Intent intentFiles = new Intent(Intent.ACTION_GET_CONTENT);
                    intentFiles.setType("*/*");
                    intentFiles.addCategory(Intent.CATEGORY_OPENABLE);
                    // EXTRA_LOCAL_ONLY asks the picker to offer only content already on the
                    // device.
                    intentFiles.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

                    startActivityForResult(Intent.createChooser(intentFiles, "Select File"), 1);
                } else {

                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }

            }

        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subject, message and the To text must all be non-empty. For the individual types
                // the To text is set only by an Add press, so that press is what makes sending
                // possible.
                if (subjectBox.length() == 0 || messageBox.length() == 0 | toView.length() == 0) {
                    Toast.makeText(getActivity(), "Fields Should not be empty", Toast.LENGTH_LONG).show();
                } else {
                    ConnectivityHelper connectivityHelper = new ConnectivityHelper(getActivity());
                    if (connectivityHelper.isNetworkAvailable()) {
                        String sendTo = "";
                        // The attachment label chooses the path: empty text means the JSON
                        // request, any text means the multipart upload using attachmentPath.
                        if (attachmentView.getText().toString().isEmpty()) {
                            sendNotification();
                        } else {

                            try {
                                // For an All type recipientCodes prints as [9-9]. With start 0 and
                                // end 4, the final else takes substring(1, 4), giving 9-9; with
                                // several entries, the comma-space joins become plain commas
                                // first.
                                String arraysent = recipientCodes.toString().replaceAll(", ", ",");

                                int start = arraysent.indexOf("[");
                                int end = arraysent.lastIndexOf("]");


                                // This chain must match the one in sendNotification so both paths
                                // send the same sendto. An id string still null because Add was
                                // never pressed makes substring throw, and the catch stops the
                                // send with only a stack trace.
                                if (contentType.equals("3")) {
                                    sendTo = classIds.substring(0, classIds.length() - 1);
                                } else if (contentType.equals("4")) {
                                    sendTo = "4-" + parentIdsFinal.substring
                                            (0, parentIdsFinal.length() - 1);
                                } else if (contentType.equals("10")) {
                                    sendTo = "10-" + studentIdsFinal.substring
                                            (0, studentIdsFinal.length() - 1);
                                } else if (contentType.equals("5")) {
                                    sendTo = "5-" + teacherIds.substring
                                            (0, teacherIds.length() - 1);
                                } else if (contentType.equals("8")) {
                                    sendTo = facultyIds.substring(0, facultyIds.length() - 1);
                                } else {
                                    sendTo = arraysent.substring(start + 1, end);
                                }
                                upload(sendTo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }

            // Runs the multipart request in an AsyncTask. onPreExecute shows a non-cancelable
            // progress dialog, doInBackground builds and starts the upload, and onPostExecute
            // dismisses the dialog and leaves the screen only when an upload id came back.
            private void upload(final String sendTo) {
                @SuppressLint("StaticFieldLeak")
                class UploadFile extends AsyncTask<Void, Void, String> {

                    /**
                     * Created when UploadFile is constructed in upload, so it exists before
                     * onPreExecute shows it.
                     */
                    ProgressDialog progress = new ProgressDialog(getActivity());

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progress.setMessage("Please wait...Sending Notification");
                        progress.setIndeterminate(false);
                        progress.setCancelable(false);
                        progress.show();
                    }

                    @Override
                    protected void onPostExecute(String uploadResponse) {
                        super.onPostExecute(uploadResponse);
                        progress.dismiss();
                        if (uploadResponse != null) {

                            Log.e("uploadRespone", uploadResponse);
                            Toast.makeText(getActivity(), "Sent Notification Successfully", Toast.LENGTH_LONG).show();
                            // Only a started upload moves on; otherwise the composed message stays.
                            startActivity(new Intent(getActivity(), GridActivity.class));
                        }
                    }

                    @Override
                    protected String doInBackground(Void... params) {

                        String uploadUrl = getString(R.string.Link) + ApiEndpoints.composeNotifications;

                        // attachmentPath starts as a single space, so this is true only after
                        // onActivityResult stored a null from FilePathUtils.getPath; a toast then
                        // reports the failure and null is returned.
                        if (attachmentPath == null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Sorry,Unable Sent Notification.. please Try Again", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            try {
                                // A random id names this upload in the upload library.
                                String uploadId = UUID.randomUUID().toString();
                                MultipartUploadRequest uploadRequest = new MultipartUploadRequest(getActivity(), uploadId, uploadUrl);
                                uploadRequest.setMethod("POST");

                                // The file goes in the multipart field files, and the text
                                // parameters use the same keys as the JSON body built in
                                // sendNotification.
                                uploadRequest.addFileToUpload(attachmentPath, "files");
                                uploadRequest.addParameter("school_id", schoolId);
                                uploadRequest.addParameter("user_type", userType);

                                uploadRequest.addParameter("sender_id", senderId);
                                uploadRequest.addParameter("parent_api_key", parentApiKey);
                                uploadRequest.addParameter("subject", subjectBox.getText().toString().trim());
                                uploadRequest.addParameter("message_body", messageBox.getText().toString().trim());
                                uploadRequest.addParameter("sendto", sendTo);


                                // The upload library retries a failed transfer up to two more
                                // times.
                                uploadRequest.setMaxRetries(2);


                                // startUpload hands the request to the library's upload service
                                // and returns its id without waiting for the transfer, so a
                                // non-null result means the upload was queued, not finished.
                                return uploadRequest.startUpload();
                            } catch (final Exception exc) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        return null;
                    }
                }
                UploadFile uploadFile = new UploadFile();
                uploadFile.execute();

            }

        });
        return view;
    }

    /**
     * Returns at once if read storage access is already granted; otherwise requests it with code
     * 0, the code that onRequestPermissionsResult checks.
     */
    private void requestStoragePermission() {
        int hasReadPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadPermission == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                0);

    }

    /**
     * Posts the faculty request and, on success with a non-zero count, rebuilds teacherNames and
     * fills the multi-select spinner. teacherIdByName is never cleared, so a repeated name takes
     * the id from the newest response. Each entry needs first_name, teacher_id and teacher_reg_id,
     * or getString throws and the catch skips setItems.
     */
    private void loadTeachers(JSONObject input_obj, String url) {
        JsonPostTask indivDetailsTask = new JsonPostTask(getActivity(), input_obj, url, new StringCallback() {
            int count = 0;

            @Override
            public void onResult(String result) {
                if (result == null || result.equals("")) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {

                        JSONObject response = new JSONObject(result);
                        Log.e("TeachersDataResponse", response.toString());
                        count = response.getInt("count");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            if (count == 0) {
                                Toast.makeText(getActivity(), "no data found", Toast.LENGTH_LONG).show();
                            } else {

                                JSONArray teachers = response.getJSONArray("teachers");
                                teacherNames.clear();
                                for (int i = 0; i < teachers.length(); i++) {
                                    JSONObject teacherObj = teachers.getJSONObject(i);
                                    String name = teacherObj.getString("first_name").trim();
                                    String teacherId = teacherObj.getString("teacher_id");
                                    String regId = teacherObj.getString("teacher_reg_id");
                                    teacherIdByName.put(name, teacherId);
                                    // Each name is inserted at index i and the whole list is then
                                    // reversed, so the server order A, B, C is shown as C, B, A.
                                    teacherNames.add(i, name);
                                }
                                Collections.reverse(teacherNames);
                                multiSelectSpinner.setItems(teacherNames);

                            }
                        }
                    } catch (Exception ex) {
                        Log.e("exception", ex.toString());
                        ex.printStackTrace();
                    }

                }
            }
        });
        indivDetailsTask.execute();
    }


    /**
     * Builds the JSON body from the shared fields and hands it to postNotification. Any exception,
     * such as a null id string when Add was never pressed, is printed and nothing is sent.
     */
    private void sendNotification() {
        try {
            String arraysent = recipientCodes.toString().replaceAll(", ", ",");

            int start = arraysent.indexOf("[");
            int end = arraysent.lastIndexOf("]");

            JSONObject composeObj = new JSONObject();

            composeObj.put("school_id", schoolId);
            composeObj.put("user_type", userType);
            composeObj.put("sender_id", senderId);

            String sendTo;

            if (contentType.equals("3")) {
                sendTo = classIds.substring(0, classIds.length() - 1);
            } else if (contentType.equals("4")) {
                sendTo = "4-" + parentIdsFinal.substring(0, parentIdsFinal.length() - 1);
            } else if (contentType.equals("10")) {
                sendTo = "10-" + studentIdsFinal.substring(0, studentIdsFinal.length() - 1);
            } else if (contentType.equals("5")) {
                sendTo = "5-" + teacherIds.substring(0, teacherIds.length() - 1);
            } else if (contentType.equals("8")) {
                sendTo = facultyIds.substring(0, facultyIds.length() - 1);
            } else {
                sendTo = arraysent.substring(start + 1, end);
            }
            composeObj.put("sendto", sendTo);
            composeObj.put("subject", subjectBox.getText().toString().trim());
            composeObj.put("message_body", messageBox.getText().toString().trim());

            // Logged before the API key is added so the key stays out of the log
            Log.e("ComposeNotif_sentData", composeObj.toString());
            composeObj.put("parent_api_key", parentApiKey);
            Log.e("contentType", contentType);
            // The JSON path posts to composeNotificationsLatest, while the upload path uses
            // composeNotifications.
            String strUrl = getString(R.string.Link) + ApiEndpoints.composeNotificationsLatest;
            postNotification(composeObj, strUrl);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    TextView attachmentView;
    /**
     * Kept across picks, so a later pick whose name cannot be read shows the earlier name; if the
     * first pick yields no name, the label stays empty and submit uses the JSON path.
     */
    String attachmentName = null;
    /**
     * Starts as a single space rather than null, so it is never null before a file is picked.
     */
    String attachmentPath = " ";

    /**
     * Handles any result whatever its requestCode. On RESULT_OK it stores the Uri, the path
     * resolved for the upload and a display name for the label; any other result changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            selectedUri = data.getData();
            // Every version, API 23 included, resolves the path through FilePathUtils.getPath.
            attachmentPath = FilePathUtils.getPath(getActivity(), selectedUri);
            filePath = selectedUri.toString();
            Log.e("FileName", filePath);
            attachmentFile = new File(filePath);
            attachmentView.setText("");

            if (filePath.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getActivity().getContentResolver().query(selectedUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        attachmentName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        Log.d("pdfnameeeee>>>>  ", attachmentName);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (filePath.startsWith("file://")) {
                attachmentName = attachmentFile.getName();
                Log.d("pdfFilenameeeee>>>>  ", attachmentName);
            }
            attachmentView.setText(attachmentName);

        }

        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Sends the JSON body with JsonPostTask. On status success it shows a toast and starts
     * GridActivity; any other status shows a failure toast and leaves the form filled, so the user
     * can resend.
     */
    public void postNotification(final JSONObject inputObj, final String url) {
        JsonPostTask notifcallTask = new JsonPostTask(getActivity(), inputObj, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                Log.e("url Calling", url);
                Log.e("result_latest", result);
                if (result == null || result.equals("")) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {

                        JSONObject jsonObject = new JSONObject(result);

                        String status = jsonObject.getString("status");
                        // getString throws if status is missing, which only logs the error and
                        // shows no toast.
                        if (status.equals("success")) {
                            Toast.makeText(getActivity(), "Notification sent successfully!", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getActivity(), GridActivity.class));
                        } else {
                            Toast.makeText(getActivity(), "Failed,Please try Again", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        Log.e("exception", ex.toString());
                        ex.printStackTrace();
                    }
                }
            }

        });
        notifcallTask.execute();


    }

    /**
     * Handles only request code 0, the code used by requestStoragePermission. The toast reflects
     * the first grant result, and an empty result array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 0) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


}
