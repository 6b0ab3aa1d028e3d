/*
 * Screen for creating a lesson plan. On start it posts the saved school and user details to fetch
 * classes. Each pick in the class, subject, chapter and topic spinners then posts another request,
 * and that request's callback rebuilds the next list down, so a lower list can only load after the
 * one above it has a real selection. The name lists, the name-to-id maps and the chosen id fields
 * are shared by all the callbacks and listeners, and submit reads the ids from them. Submit checks
 * the form and posts the plan as JSON; if a file was picked, it then uploads that file in a
 * multipart request tagged with the returned plan id, and finally opens GridActivity.
 */
package com.zentario.cmsstaff;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import net.gotev.uploadservice.MultipartUploadRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity keeps all form state in fields so that the nested spinner listeners, the network
 * callbacks and the submit handler can all read the current selection without passing values
 * between them.
 */
public class CreateLessonPlanActivity extends AppCompatActivity {

    TextView dateText,attachmentText;
    Spinner classSpinner,subjectSpinner,chapterSpinner,topicSpinner;
    EditText objectiveEdit,descriptionEdit,outcomeEdit,assessmentEdit;
    Button submitButton;
    ActionBar actionBar;
    SimpleDateFormat displayDateFormat,apiDateFormat;
    /**
     * pickedDate and apiDate hold the same chosen day in two forms, dd/MM/yyyy for display and
     * yyyy-MM-dd for the request. Only apiDate is sent on submit, and onCreate sets it to today so
     * a plan can be sent without opening the picker.
     */
    String pickedDate, schoolId,userId,userType,apiDate,todayDate, topicObjective, topicDescription,filePath;
    /**
     * These ids are set when a real spinner entry is chosen and reset to "" when a placeholder is
     * chosen; the submit handler checks them in order and sends them.
     */
    String classId = "", subjectId = "", masterClassSubjectId="",chapterId="",topicId = "";
    private Calendar calendar;
    /**
     * selectedMonth is stored 1-based because onDateSet adds one to the picker's 0-based month.
     * The click handler subtracts one again before reopening the dialog.
     */
    private int selectedYear,selectedMonth,selectedDay;
    /**
     * Each map is keyed by the name shown in the spinner. HashMap.put replaces on a repeated key,
     * so if two entries share a name, the later one's id wins.
     */
    HashMap<String, String> classIdByName = new HashMap<>();
    HashMap<String, String> subjectIdByName = new HashMap<>();
    /**
     * This map is keyed by subject id rather than by name, so the subject id must be looked up
     * first; the value is the id that the chapter request and submit actually send.
     */
    HashMap<String, String> masterClassSubjectIdBySubjectId = new HashMap<>();
    HashMap<String, String> chapterIdByName = new HashMap<>();
    HashMap<String, String> topicIdByName = new HashMap<>();
    /**
     * The objective and description stored here are copied into the two edit fields when their
     * topic is chosen.
     */
    HashMap<String, String> topicObjectiveByName = new HashMap<>();
    HashMap<String, String> topicDescriptionByName = new HashMap<>();
    /**
     * Each list keeps its placeholder at index 0. The adapters are built on these same list
     * objects, so refreshSpinners can redraw a spinner after a list is cleared in place.
     */
    ArrayList<String> classNames = new ArrayList<>();
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> chapterNames = new ArrayList<>();
    ArrayList<String> topicNames = new ArrayList<>();
    /**
     * fileUri and attachmentName come from the picker result. uploadPath is the local path the
     * multipart upload reads, and it is replaced each time a file is picked.
     */
    private Uri fileUri;
    File attachmentFile;
    String attachmentName = null,uploadPath =" ";


    /**
     * Returns at once when read access is already granted. Otherwise it asks with request code 0,
     * and the answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;
        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
    }
    /**
     * Posts the finished plan. On a "success" status it reads lessonplan_id, because the
     * attachment upload needs that id to link the file to the plan. Any other status gives a "Plan
     * Not Created" toast. A null or empty reply asks the user to retry, and a parse error is only
     * logged.
     */
    private void submitLessonPlan(JSONObject jsonObject,String url) {
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        String lessonPlanId = "";
                        JSONObject jsonObject_response = new JSONObject(result);
                        Log.e("LessonPlanResponse",jsonObject_response.toString());
                        String status = jsonObject_response.getString("status");
                        if (status.equals("success")) {
                                lessonPlanId = jsonObject_response.getString("lessonplan_id");
                                // attachmentText only gets text in onActivityResult, so an empty
                                // label means no file was picked and the flow ends here. Otherwise
                                // uploadAttachment handles the success toast and the navigation.
                                if (attachmentText.getText().toString().equals(""))
                                {
                                    Toast.makeText(getApplicationContext(),"LessonPlan Created Successfully",Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getApplicationContext(),GridActivity.class));

                                }
                                else {
                                    uploadAttachment(lessonPlanId);
                                }

                        } else {
                            Toast.makeText(getApplicationContext(), "Plan Not Created", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The request goes through JsonPostTask with this activity as context, and the reply is
        // delivered to the callback above.
        JsonPostTask jsonPostTask = new JsonPostTask(this, jsonObject, url, stringCallback);
        jsonPostTask.execute();
    }
    /**
     * Runs only after the plan exists on the server, since the upload carries the lessonplan_id
     * returned by submitLessonPlan.
     */
    private void uploadAttachment(String lessonPlanId){

        // Local AsyncTask: onPreExecute shows a blocking dialog, doInBackground builds and starts
        // the multipart request, and onPostExecute dismisses the dialog and always opens
        // GridActivity.
        @SuppressLint("StaticFieldLeak")
        class UploadPdfTask extends AsyncTask<Void, Void, String> {

            /**
             * The dialog is created with the activity as context, so it can be shown over this
             * screen.
             */
            ProgressDialog progressDialog = new ProgressDialog(CreateLessonPlanActivity.this);

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // result is null when no upload path was resolved or when building the request
                // threw. The success toast is skipped then, but the navigation below still runs.
                if (result !=null){
                    Log.e("LessonPlanRespone", result);
                    Toast.makeText(getApplicationContext(),"LessonPlan Created Successfully", Toast.LENGTH_LONG).show();
                }
                startActivity(new Intent(getApplicationContext(),GridActivity.class));
            }

            @Override
            protected String doInBackground(Void... params) {
                // A fresh random id per upload lets the upload library tell this request apart
                // from any others.
                String uploadId = UUID.randomUUID().toString();
                String url = getString(R.string.Link);

                // The full URL is the base address from the string resource followed by the
                // attachment endpoint.
                String totalUrl =url + ApiEndpoints.addLessonPlanAttachment;
                // Covers a picked file for which no local path was resolved; without a path there
                // is nothing to attach, so the task returns null.
                if(uploadPath==null){
                    // toasts must be shown on the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"Sorry,Unable to Create LessonPlan.. please Try Again",Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
                try {
                    MultipartUploadRequest uploadRequest =
                            new MultipartUploadRequest(getApplicationContext(), uploadId, totalUrl);
                    // The file goes in the part named upload_file. The school_id and lessonplan_id
                    // parameters let the server attach it to the plan just created.
                    uploadRequest.setMethod("POST")
                            .addFileToUpload(uploadPath, "upload_file");

                    uploadRequest .addParameter("school_id", schoolId);

                    uploadRequest .addParameter("lessonplan_id", lessonPlanId);
                    // The library may retry a failed upload up to two more times before giving up.
                    uploadRequest.setMaxRetries(2);

                    // send the request!
                    return uploadRequest.startUpload();
                } catch (final Exception exc) {
                    // doInBackground runs off the main thread, so the exception message is posted
                    // to the UI thread before it is toasted.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog cannot be cancelled, which keeps the user on this screen until the
                // upload task finishes and navigates away.
                progressDialog.setMessage("Please wait...Creating Plan");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
        UploadPdfTask uploadFile = new UploadPdfTask();
        uploadFile.execute();
    }
    /**
     * Fetches the classes for the saved school and user. Its callback clears every list, clears
     * the objective and description fields, and refills classNames and classIdByName in server
     * order after the placeholder.
     */
    private void loadClasses(JSONObject jsonObject,String url) {
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResult(String result) {
                Log.e("ClassesResponse",result.toString());
                objectiveEdit.setText("");
                descriptionEdit.setText("");
                classNames.clear();
                subjectNames.clear();
                chapterNames.clear();
                topicNames.clear();
                // Placeholders go back in first so that index 0 is always the "Select" entry the
                // listeners test for.
                classNames.add("Select Class");
                subjectNames.add("Select Subject");
                chapterNames.add("Select Chapter");
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject_response = new JSONObject(result);
                        Log.e("ClassesResponse",jsonObject_response.toString());
                        // count is read before status, and getInt throws on a missing key, so a
                        // reply without count falls into the catch even when its status is
                        // success.
                        int count = jsonObject_response.getInt("count");
                        String status = jsonObject_response.getString("status");
                        if (status.equals("success")) {
                            // A success reply with zero classes only shows a toast; the class list
                            // keeps just its placeholder.
                            if (count == 0) {
                                Toast.makeText(CreateLessonPlanActivity.this, "Classes Not Available", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray classListArray = jsonObject_response.getJSONArray("classes");
                                for (int i = 0; i < classListArray.length(); i++) {
                                    JSONObject objectClass = classListArray.getJSONObject(i);
                                    String className = objectClass.getString("class_name");
                                    String _ClassId = objectClass.getString("class_id");
                                    // The name is the map key because the listener later gets back
                                    // only the selected text.
                                    classIdByName.put(className, _ClassId);
                                    classNames.add(className);
                                }
                                Log.e("classlist", classNames.toString());
                            }
                        }

                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        };
        JsonPostTask jsonPostTask = new JsonPostTask(this, jsonObject, url, stringCallback);
        jsonPostTask.execute();
    }
    /** Tells each spinner that already has a list that the list behind it has changed. */
    private void refreshSpinners(Spinner... spinners) {
        for (Spinner spinner : spinners) {
            // Spinners without an adapter are skipped. The subject, chapter and topic spinners get
            // one only after their first successful load.
            if (spinner.getAdapter() != null) {
                ((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the topic list and gives topicSpinner a new adapter. For every topic it records its
     * id, objective and description under the topic name for later lookup when the topic
     * is selected.
     */
    private void loadTopics(JSONObject jsonObject,String url) {
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResult(String result) {
                Log.e("getTopicresponse",result.toString());

                objectiveEdit.setText("");
                descriptionEdit.setText("");
                // The list is reset and redrawn before the reply is parsed, so topics from the
                // previous chapter disappear even if this request fails.
                topicNames.clear();
                topicNames.add("Select Topic");
                refreshSpinners(topicSpinner);
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject_response = new JSONObject(result);
                        String status = jsonObject_response.getString("status");

                        Log.e("getTopicresponse",jsonObject_response.toString());
                        if (status.equals("success")) {
                            // getString throws on any missing key, so one incomplete topic ends
                            // the loop, and the code that sets the new adapter below it does not
                            // run.
                            JSONArray StudentTopics = jsonObject_response.getJSONArray("topics");
                            for (int i = 0; i < StudentTopics.length(); i++) {
                                JSONObject object = StudentTopics.getJSONObject(i);
                                String topic_name = object.getString("topic_name");
                                String chapter_id = object.getString("chapter_id");
                                String id = object.getString("id");
                                String objective = object.getString("objective");
                                String description = object.getString("description");
                                String created_date = object.getString("created_date");
                                String modified_date = object.getString("modified_date");

                                // Example: a topic with name "Fractions" and id "12" makes
                                // topicIdByName map "Fractions" to "12", and the objective and
                                // description maps gain the same key.
                                topicIdByName.put(topic_name, id);
                                topicObjectiveByName.put(topic_name, objective);
                                topicDescriptionByName.put(topic_name, description);
                                topicNames.add(topic_name);
                            }
                            // The topic spinner gets a new adapter built on topicNames each time
                            // the load succeeds.
                            ArrayAdapter<String> topic_adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, topicNames);
                            topic_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            topicSpinner.setAdapter(topic_adapter);
                        }
                        else if (status.equals("failed"))
                        {
                            Toast.makeText(getApplicationContext(),"Topics Not Found",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CreateLessonPlanActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        };
        JsonPostTask jsonPostTask = new JsonPostTask(this, jsonObject, url, stringCallback);
        jsonPostTask.execute();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {



        // Any result with RESULT_OK is handled. The only activity started for a result here is the
        // file picker with request code 1.
        if (resultCode == RESULT_OK) {
            fileUri = data.getData();
            // Every level, API 23 included, resolves the path through FilePathUtils. The result is
            // the local path the multipart upload reads from.
            uploadPath = FilePathUtils.getPath(getApplicationContext(), fileUri);
            filePath = fileUri.toString();
            Log.e("FileName",filePath);
            attachmentFile = new File(filePath);
            attachmentText.setText("");

                    if (filePath.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = getApplicationContext().getContentResolver().query(fileUri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                attachmentName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                Log.d("pdfnameeeee>>>>  ",attachmentName);
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (filePath.startsWith("file://")) {
                        attachmentName = attachmentFile.getName();
                        Log.d("pdfFilenameeeee>>>>  ",attachmentName);
                    }
                // The label now shows the picked name, and submitLessonPlan reads a non-empty
                // label as "upload an attachment".
                attachmentText.setText(attachmentName);

        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does not call super, so Back opens GridActivity instead of just closing this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_lesson_plan);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#27547e"));
        // The action bar gets a fixed background colour and an up arrow whose press is routed
        // through onOptionsItemSelected.
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(" Create Lesson Plan");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        dateText = findViewById(R.id.tv_date);
        classSpinner = findViewById(R.id.sp_class);
        subjectSpinner = findViewById(R.id.sp_subject);
        chapterSpinner = findViewById(R.id.sp_chapter);
        topicSpinner = findViewById(R.id.sp_topic);
        objectiveEdit = findViewById(R.id.obj);
        descriptionEdit = findViewById(R.id.desc);
        outcomeEdit = findViewById(R.id.exp_output);
        assessmentEdit = findViewById(R.id.assessment);
        attachmentText = findViewById(R.id.attachment);
        submitButton = findViewById(R.id.submit);
        submitButton.setText("SUBMIT");
        // The saved user details default to "" when missing. school_id is sent in every request,
        // and user_type and user_id are also sent in the class and subject requests.
        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        schoolId = sharedPreferences.getString("school_id","");
        userId = sharedPreferences.getString("User_id","");
        userType = sharedPreferences.getString("userType","");
        // Both formats start at today, so the label shows today and submit has an API date even if
        // the picker is never opened.
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = displayDateFormat.format(new Date());
        apiDate = apiDateFormat.format(new Date());
        dateText.setText(todayDate);
        // The class placeholder is added before the adapter is built, so the spinner shows "Select
        // Class" until the class reply arrives.
        classNames.add("Select Class");
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                // The stored values are fed back into the dialog so it reopens on the last picked
                // day; month is turned back to the 0-based form DatePickerDialog uses.
                int year = selectedYear;
                int month = selectedMonth - 1;
                int day = selectedDay;
                DatePickerDialog datePickerDialog = new DatePickerDialog(CreateLessonPlanActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                // Example: day 5 with picker month index 2 in year Y gives
                                // selectedMonth 3, and so "05/03/Y" for display and "Y-03-05" for
                                // the API.
                                selectedMonth = month + 1;
                                selectedYear = year;
                                selectedDay = dayOfMonth;


                                String dayText = String.valueOf(selectedDay);
                                String monthText = String.valueOf(selectedMonth);
                                // Zero padding keeps both strings at two-digit month and day,
                                // which the yyyy-MM-dd form expects.
                                if (selectedMonth < 10) {
                                    monthText = "0" + selectedMonth;
                                }
                                if (selectedDay < 10) {
                                    dayText = "0" + selectedDay;
                                }
                                pickedDate = dayText + "/" + monthText + "/" + selectedYear;
                                apiDate = selectedYear + "-" + monthText + "-" + dayText;
                                dateText.setText(pickedDate);
                            }
                        }, year, month, day);
                // Days before today cannot be picked; today is still allowed because the minimum
                // is the current moment.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
            }

        });


        // The network is checked before the class request; with no network the user only gets a
        // toast and the class list stays at its placeholder.
        ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
        Boolean connected = connectivityHelper.isNetworkAvailable();
        if (connected) {
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                jsonObject.put("user_type", userType);
                jsonObject.put("user_id", userId);
                Log.e("Classes_jsonData",jsonObject.toString());
                // Every request URL is the base address from the Link string resource followed by
                // an ApiEndpoints path.
                String classUrl = getString(R.string.Link) + ApiEndpoints.classes;
                loadClasses(jsonObject,classUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // This adapter is built on the classNames list that loadClasses fills.
        ArrayAdapter<String> aa = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, classNames);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(aa);
        // The listeners are nested: picking a class requests subjects and installs the subject
        // listener, picking a subject installs the chapter listener, and so on. Each new pick
        // replaces the listener on the spinner below it, because setOnItemSelectedListener keeps
        // only one.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
                Boolean connected = connectivityHelper.isNetworkAvailable();
                if (connected) {
                    // The placeholder is detected by its text, so choosing it clears classId, both
                    // edit fields and every lower list without sending a request.
                    if (classSpinner.getSelectedItem().toString().equals("Select Class")) {
                        classId = "";
                        objectiveEdit.setText("");
                        descriptionEdit.setText("");
                        subjectNames.clear();
                        chapterNames.clear();
                        topicNames.clear();
                        subjectNames.add("Select Subject");
                        chapterNames.add("Select Chapter");
                        topicNames.add("Select Topic");
                        refreshSpinners(subjectSpinner, chapterSpinner, topicSpinner);
                    } else {
                        String selectClass = classSpinner.getSelectedItem().toString();
                        // Any non-placeholder name was put in classIdByName by loadClasses at the
                        // same time it was added to classNames.
                        classId = classIdByName.get(selectClass).trim();
                        Log.e("select_class", selectClass + "     " + classId);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("school_id", schoolId);
                            jsonObject.put("user_type", userType);
                            jsonObject.put("user_id", userId);
                            jsonObject.put("class_id", classId);
                            Log.e("Subjectsjson_data", jsonObject.toString());

                            String classSubjectsUrl = getString(R.string.Link) + ApiEndpoints.classSubjects;
                            // The subject request is sent before the subject listener is set; the
                            // listener only acts on picks made in the spinner.
                            loadSubjects(jsonObject, classSubjectsUrl);
                            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (adapterView.getItemAtPosition(i).toString().equals("Select Subject")) {
                                        subjectId = "";
                                        masterClassSubjectId ="";
                                        objectiveEdit.setText("");
                                        descriptionEdit.setText("");
                                        chapterNames.clear();
                                        topicNames.clear();
                                        chapterNames.add("Select Chapter");
                                        topicNames.add("Select Topic");
                                        refreshSpinners(chapterSpinner, topicSpinner);
                                    }
                                    else {
                                        String selectedSubject = subjectSpinner.getSelectedItem().toString();
                                        subjectId = subjectIdByName.get(selectedSubject).trim();
                                        // The subject's master_class_subject_id, not its
                                        // subject_id, is what the chapter request and the final
                                        // plan send.
                                        masterClassSubjectId = masterClassSubjectIdBySubjectId.get(subjectId).trim();
                                        try {
                                            JSONObject chapterRequest = new JSONObject();
                                            chapterRequest.put("school_id", schoolId);
                                            // Chapters are requested by school and master
                                            // class-subject id only.
                                            chapterRequest.put("master_class_subject_id", masterClassSubjectId);
                                            Log.e("chapterSendingJson", chapterRequest.toString());

                                            String url = getString(R.string.Link) + ApiEndpoints.subjectChapters;
                                            loadChapters(chapterRequest, url);
                                            chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                    // Choosing the chapter placeholder clears chapterId,
                                                    // the edit fields and the topic list, but keeps the
                                                    // chosen subject.
                                                    if (adapterView.getItemAtPosition(i).toString().equals("Select Chapter")) {
                                                        chapterId = "";
                                                        objectiveEdit.setText("");
                                                        descriptionEdit.setText("");
                                                        topicNames.clear();
                                                        topicNames.add("Select Topic");
                                                        refreshSpinners(topicSpinner);
                                                    }
                                                    else {
                                                        String chapterName = chapterSpinner.getSelectedItem().toString();
                                                        chapterId = chapterIdByName.get(chapterName).trim();
                                                        Log.e("selected_chapter_id", chapterName + "    " + chapterId);
                                                        try {
                                                            JSONObject topicRequest = new JSONObject();
                                                            topicRequest.put("school_id", schoolId);
                                                            // Topics are requested by school and chapter id
                                                            // only.
                                                            topicRequest.put("chapter_id", chapterId);
                                                            Log.e("TopicSendingJson", topicRequest.toString());

                                                            String topicUrl = getString(R.string.Link) + ApiEndpoints.chapterTopics;
                                                            loadTopics(topicRequest, topicUrl);
                                                            topicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                @Override
                                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                                    // Choosing the topic placeholder clears topicId and
                                                                    // empties both edit fields.
                                                                    if (adapterView.getItemAtPosition(i).toString().equals("Select Topic")) {
                                                                        topicId = "";
                                                                        objectiveEdit.setText("");
                                                                        descriptionEdit.setText("");
                                                                    }
                                                                    else {
                                                                        String topic_name = topicSpinner.getSelectedItem().toString();
                                                                        topicId = topicIdByName.get(topic_name).trim();
                                                                        topicObjective = topicObjectiveByName.get(topic_name).trim();
                                                                        topicDescription = topicDescriptionByName.get(topic_name).trim();
                                                                        Log.e("Selected_topic", topic_name + "    " + topicId + "   " + topicObjective + "  " + topicDescription);
                                                                        // The server's objective and description fill the
                                                                        // fields. The user may edit them, and submit sends
                                                                        // the edited text.
                                                                        objectiveEdit.setText(topicObjective);
                                                                        descriptionEdit.setText(topicDescription);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onNothingSelected(AdapterView<?> adapterView) {

                                                                }
                                                            });

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> adapterView) {

                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("selected_subject", selectedSubject + subjectId+"  "+masterClassSubjectId);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // The permission request and the picker launch happen in the same click, so the picker
        // opens without waiting for the user's answer to the permission prompt.
        attachmentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
                Boolean connected = connectivityHelper.isNetworkAvailable();
                if(connected){
                   requestStoragePermission();

                    // Any file type is accepted. CATEGORY_OPENABLE limits the picker to items that
                    // can be opened as a stream, and request code 1 returns the choice to
                    // onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
                                }
                else{
                    Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();

                }
            }
        });
        // The checks run in a fixed order and the first one that fails picks the single toast
        // shown at the end. The objective and description checks instead set an error on their
        // field and return without a toast.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
                Boolean connected = connectivityHelper.isNetworkAvailable();
                // toast stays unassigned only on paths that return before toast.show is reached.
                Toast toast;
                if(connected) {

                    if (dateText.getText().toString().equals("")) {
                        toast = Toast.makeText(getApplicationContext(), "Please Select Date", Toast.LENGTH_SHORT);
                    } else if (classId == "") {
                        toast = Toast.makeText(getApplicationContext(), "Please Select class", Toast.LENGTH_SHORT);
                    } else if (subjectId == "") {
                        toast = Toast.makeText(getApplicationContext(), "Please Select Subject", Toast.LENGTH_SHORT);
                    } else if (chapterId == "") {
                        toast = Toast.makeText(getApplicationContext(), "Please Select Chapter", Toast.LENGTH_SHORT);
                    } else if (topicId == "") {
                        toast = Toast.makeText(getApplicationContext(), "Please Select Topic", Toast.LENGTH_SHORT);
                    } else if (objectiveEdit.getText().toString().equals("")) {
                        objectiveEdit.setError("Objective Shouldn't be Empty");
                        return;
                    } else if (descriptionEdit.getText().toString().equals("")) {
                        descriptionEdit.setError("Description Shouldn't be Empty");
                        return;
                    } else {
                        // The body sends the chosen ids and apiDate. Outcome and assessment are
                        // trimmed, while objective and description are sent as typed.
                        String url = getString(R.string.Link) + ApiEndpoints.addLessonPlan;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("school_id", schoolId);
                            jsonObject.put("class_id", classId);
                            jsonObject.put("master_class_subject_id", masterClassSubjectId);
                            jsonObject.put("chapter_id", chapterId);
                            jsonObject.put("topic_id", topicId);
                            jsonObject.put("objective", objectiveEdit.getText().toString());
                            jsonObject.put("description", descriptionEdit.getText().toString());
                            jsonObject.put("date", apiDate);
                            jsonObject.put("outcome", outcomeEdit.getText().toString().trim());
                            jsonObject.put("assessment", assessmentEdit.getText().toString().trim());
                            Log.e("createLessonplanJSON", url + " " + jsonObject.toString());

                            // Returning here skips toast.show below, since no toast was made on
                            // this path.
                            submitLessonPlan(jsonObject, url);
                            return;

                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                    }
                }
                else{
                      toast = Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG);
                }
                    toast.show();

            }
        });

    }

    /**
     * The view_button item uses an action view, and clicks on an action view do not reach
     * onOptionsItemSelected, so the listener is set on its layout; it opens LessonPlanActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view, menu);
        final MenuItem menuItem = menu.findItem(R.id.view_button);
        LinearLayout linearLayout = (LinearLayout) menuItem.getActionView();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CreateLessonPlanActivity.this, LessonPlanActivity.class));
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through onBackPressed, so it also leads to GridActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 0 matches requestStoragePermission. An empty result array, as when the
        // request is interrupted, is treated as a denial.
        if (requestCode == 0 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getApplicationContext(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches chapters for the chosen master class-subject id. Its callback clears the chapter and
     * topic lists and the edit fields, refills chapterNames and chapterIdByName, and gives
     * chapterSpinner a new adapter.
     */
    public void loadChapters(JSONObject jsonObject, String url) {

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResult(String result) {
                objectiveEdit.setText("");
                descriptionEdit.setText("");
                chapterNames.clear();
                topicNames.clear();
                chapterNames.add("Select Chapter");
                // Both spinners are redrawn before parsing, so the chapters and topics of the
                // previous subject vanish even if this request fails.
                refreshSpinners(chapterSpinner, topicSpinner);
                if (result != null && !result.equals("")) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        Log.e("getChapters respone",jsonObject.toString());
                        if (status.equals("success")) {
                            JSONArray chaptersListArray = jsonObject.getJSONArray("chapters");
                            // getString throws on any missing key, including the date fields, so
                            // one incomplete chapter ends the loop and leaves the spinner without
                            // the new adapter.
                            for (int i = 0; i < chaptersListArray.length(); i++) {
                                JSONObject objectSubject = chaptersListArray.getJSONObject(i);
                                String _chapterNames = objectSubject.getString("chapter_name");
                                String _master_class_subject_id = objectSubject.getString("master_class_subject_id");
                                String _chapter_id = objectSubject.getString("id");
                                String createdDate = objectSubject.getString("created_date");
                                String modifiedDate = objectSubject.getString("modified_date");

                                chapterIdByName.put(_chapterNames,_chapter_id);
                                chapterNames.add(_chapterNames);
                            }
                            Log.e("ChaptersArray",chapterNames.toString());

                            ArrayAdapter<String> chapters = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, chapterNames);
                            chapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            chapterSpinner.setAdapter(chapters);
                        }
                        else if (status.equals("failed"))
                        {
                            Toast.makeText(getApplicationContext(),"Chapters Not Found",Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(CreateLessonPlanActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                }


            }
        };
        JsonPostTask sendRequestToServer = new JsonPostTask(this, jsonObject, url, stringCallback);
        sendRequestToServer.execute();
    }

    /**
     * Fetches subjects for the chosen class. Its callback clears the subject, chapter and topic
     * lists and redraws them, then fills subjectNames, maps each name to its subject id, and maps
     * each subject id to its master class-subject id.
     */
    public void loadSubjects(JSONObject jsonObject, String url) {

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResult(String result) {
                objectiveEdit.setText("");
                descriptionEdit.setText("");
                subjectNames.clear();
                chapterNames.clear();
                topicNames.clear();
                subjectNames.add("Select Subject");
                refreshSpinners(subjectSpinner, chapterSpinner, topicSpinner);
                if (result != null && !result.equals("")) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        Log.e("getSubjectsRespone",jsonObject.toString());
                        if (status.equals("success")) {
                            JSONArray subjectListArray = jsonObject.getJSONArray("subjects");
                            for (int i = 0; i < subjectListArray.length(); i++) {
                                JSONObject objectSubject = subjectListArray.getJSONObject(i);
                                String _subjectNames = objectSubject.getString("subject_name");
                                String _subject_id = objectSubject.getString("subject_id");
                                String _master_class_subject_id = objectSubject.getString("master_class_subject_id");
                                subjectIdByName.put(_subjectNames, _subject_id);
                                // Example: a subject with subject_id "4" and
                                // master_class_subject_id "17" lets a later pick of its name
                                // resolve to "4" and then to "17", which is the value sent to the
                                // chapter request.
                                masterClassSubjectIdBySubjectId.put(_subject_id, _master_class_subject_id);
                                subjectNames.add(_subjectNames);
                            }
                            // The subject spinner gets a new adapter built on subjectNames once
                            // the list is filled.
                            ArrayAdapter<String> subjects = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, subjectNames);
                            subjects.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            subjectSpinner.setAdapter(subjects);
                        }
                        else if (status.equals("failed"))
                        {
                            Toast.makeText(getApplicationContext(),"Subjects Not Found ",Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(CreateLessonPlanActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                }


            }
        };
        JsonPostTask sendRequestToServer = new JsonPostTask(this, jsonObject, url, stringCallback);
        sendRequestToServer.execute();
    }

}
