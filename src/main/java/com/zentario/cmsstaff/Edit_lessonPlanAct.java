/*
 * Edits one existing lesson plan: stored user details and the plan's values from the launching
 * Intent fill the date, objective and description, then the class list is requested and the plan's
 * class is preselected. Each spinner choice starts the request for the next level (class, subject,
 * chapter, topic), and each listener registers the next level's listener. The response callbacks
 * fill shared name lists and name-to-id maps. The selection listeners read those maps into the id
 * fields that the submit handler validates and posts. A successful update returns to
 * LessonPlanActivity.
 */
package com.zentario.cmsstaff;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in fields because the nested listeners and the network callbacks all read and
 * write it; the id strings are the only record of the current choice that the submit handler sees.
 */
public class Edit_lessonPlanAct extends androidx.appcompat.app.AppCompatActivity {

    TextView dateView;
    Spinner classSpinner, subjectSpinner, chapterSpinner, topicSpinner;
    EditText objectiveField, descriptionField;
    Button submitButton;
    /**
     * The five cascade ids start as "" and go back to "" whenever a placeholder is selected;
     * submit refuses to send while any of them is still in that state.
     */
    String schoolId, userId, userType, lessonPlanId, intentDate,
            classId = "", subjectId = "", masterClassSubjectId = "",
            chapterId = "", topicId = "";
    /**
     * Class name passed in by the caller, used once the class list arrives to preselect the plan's
     * class in the spinner.
     */
    String selectedClass;
    /**
     * apiDate is the yyyy-MM-dd form sent to the server and displayDate is the dd/MM/yyyy form
     * shown on screen; the picker callback writes both together.
     */
    String objective, description, apiDate, displayDate;

    /**
     * Filled by the class response and read by the class listener to turn the shown name back into
     * the class id sent in later requests.
     */
    HashMap<String, String> classIdByName = new HashMap<>();
    /**
     * Holds each class's index in the server's array, not its spinner index; the spinner index is
     * one higher because of the placeholder at index 0.
     */
    HashMap<String, Integer> classPositionByName = new HashMap<>();
    /**
     * Resolves the selected subject name to its subject id, which is only an intermediate key into
     * masterIdBySubjectId.
     */
    HashMap<String, String> subjectIdByName = new HashMap<>();
    /**
     * Keyed by subject id, not name; its value is the id that the chapter request and the final
     * submit send.
     */
    HashMap<String, String> masterIdBySubjectId = new HashMap<>();
    HashMap<String, String> chapterIdByName = new HashMap<>();
    /**
     * This map holds each topic's id, keyed by topic name.
     */
    HashMap<String, String> topicIdByName = new HashMap<>();
    /**
     * Objective and description per topic name, copied into the edit fields when that topic is
     * picked so the user edits the topic's text.
     */
    HashMap<String, String> objectiveByTopic = new HashMap<>();
    HashMap<String, String> descriptionByTopic = new HashMap<>();

    /**
     * Backing lists of the spinner adapters; callbacks clear and refill them in place so
     * notifyDataSetChanged on an existing adapter shows the new items.
     */
    ArrayList<String> classNames = new ArrayList<>();
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> chapterNames = new ArrayList<>();
    ArrayList<String> topicNames = new ArrayList<>();
    androidx.appcompat.app.ActionBar actionBar;
    // month is kept 1-based; the picker is given month - 1
    private int year, month, dayOfMonth;
    private Calendar calendar;

    /**
     * Wires the whole screen: header and views, the prefilled values, the date picker, the class
     * request, the class-to-topic listener chain and the submit handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the create screen's layout; the button is relabelled below so the same form reads
        // as an edit.
        setContentView(R.layout.activity_create_lesson_plan);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(" Edit Lesson Plan");
        // The up arrow shown here is handled in onOptionsItemSelected, which treats it as a back
        // press.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        dateView = findViewById(R.id.tv_date);
        classSpinner = findViewById(R.id.sp_class);
        subjectSpinner = findViewById(R.id.sp_subject);
        chapterSpinner = findViewById(R.id.sp_chapter);
        topicSpinner = findViewById(R.id.sp_topic);
        objectiveField = findViewById(R.id.obj);
        descriptionField = findViewById(R.id.desc);
        submitButton = findViewById(R.id.submit);
        submitButton.setText("UPDATE");

        // Every request needs these three values; a missing key gives "", which is sent as it is.
        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        schoolId = sharedPreferences.getString("school_id", "");
        userId = sharedPreferences.getString("User_id", "");
        userType = sharedPreferences.getString("userType", "");

        // The plan's own values come from the extras set by the screen that opened this one.
        if (getIntent() != null) {
            selectedClass = getIntent().getStringExtra("class");
            getIntent().getStringExtra("subject");
            getIntent().getStringExtra("chapter");
            getIntent().getStringExtra("topic");
            objective = getIntent().getStringExtra("object");
            description = getIntent().getStringExtra("description");
            // lessonPlanId is sent back unchanged in the update payload so the server knows which
            // plan to change.
            lessonPlanId = getIntent().getStringExtra("lessonPlanId");
            intentDate = getIntent().getStringExtra("date");
        }

        SimpleDateFormat readingDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The incoming date is read in yyyy-MM-dd form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dateInput = null;
        try {
            dateInput = simpleDateFormat.parse(intentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The parsed date is re-printed as dd/MM/yyyy for the screen, so an incoming "yyyy-MM-dd"
        // value shows as "dd/MM/yyyy".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String displayedDate = dateFormat.format(dateInput);

        // apiDate keeps the incoming string as it is, so if the user never opens the picker the
        // original date is posted back in the same form.
        apiDate = intentDate;
        dateView.setText(displayedDate);
        objectiveField.setText(objective);
        descriptionField.setText(description);

        // Tapping the date opens a picker; the chosen date replaces both the shown text and
        // apiDate.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();

                DatePickerDialog datePickerDialog = new DatePickerDialog(Edit_lessonPlanAct.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's monthOfYear is zero-based, so it is shifted to the 1-based
                        // month kept in the field; picking the third month gives monthOfYear 2 and
                        // month 3.
                        month = monthOfYear + 1;
                        Edit_lessonPlanAct.this.year = year;
                        Edit_lessonPlanAct.this.dayOfMonth = dayOfMonth;
                        String date, month_fig;
                        date = String.valueOf(Edit_lessonPlanAct.this.dayOfMonth);
                        month_fig = String.valueOf(month);
                        // Month and day are zero-padded to two digits, so day 7 of month 3 in year
                        // Y becomes "07" and "03".
                        if (month < 10) {
                            month_fig = "0" + month;
                        }
                        if (Edit_lessonPlanAct.this.dayOfMonth < 10) {
                            date = "0" + Edit_lessonPlanAct.this.dayOfMonth;
                        }
                        // The same parts give two forms: "07/03/Y" for display and "Y-03-07" for
                        // the server.
                        displayDate = date + "/" + month_fig + "/" + Edit_lessonPlanAct.this.year;
                        apiDate = Edit_lessonPlanAct.this.year + "-" + month_fig + "-" + date;
                        dateView.setText(displayDate);
                    }
                }, year, month - 1, dayOfMonth);

                // The picker blocks any day before today, so a new date can only be today or
                // later.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // The class request is only started when the network check passes; otherwise only a toast
        // is shown and the spinners stay empty.
        if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {
            try {

                // The class list is scoped by school, user type and user id.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                jsonObject.put("user_type", userType);
                jsonObject.put("user_id", userId);

                Log.e("Classes_jsonData", jsonObject.toString());
                // Every endpoint URL is the base string resource followed by an ApiEndpoints path.
                String url = getString(R.string.Link) + ApiEndpoints.classes;
                loadClasses(jsonObject, url);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // Top of the cascade: a real class choice requests that class's subjects and installs the
        // subject listener; the placeholder clears all lower levels.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {
                    // "Select Class" must match the placeholder text added in loadClasses exactly,
                    // or the placeholder would be looked up as a class name.
                    if (classSpinner.getSelectedItem().toString().equals("Select Class")) {
                        classId = "";
                        objectiveField.setText("");
                        descriptionField.setText("");
                        subjectNames.clear();
                        chapterNames.clear();
                        topicNames.clear();
                        subjectNames.add("Select Subject");
                        chapterNames.add("Select Chapter");
                        topicNames.add("Select Topic");
                        // The lower lists have just been reduced to their placeholders; refreshing
                        // makes the spinners that already have adapters show that.
                        refreshSpinners(subjectSpinner, chapterSpinner, topicSpinner);
                    } else {
                        String selectClass = classSpinner.getSelectedItem().toString();
                        // The spinner shows only names, so the id comes from the map filled by the
                        // class response.
                        classId = classIdByName.get(selectClass).trim();
                        Log.e("select_class", selectClass + "     " + classId);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("school_id", schoolId);
                            jsonObject.put("user_type", userType);
                            jsonObject.put("user_id", userId);
                            jsonObject.put("class_id", classId);
                            Log.e("Subjectsjson_data", jsonObject.toString());
                            String url = getString(R.string.Link) + ApiEndpoints.classSubjects;
                            loadSubjects(jsonObject, url);

                            // This listener is set again on every class choice, replacing the
                            // previous one, so it always reads the maps for the current class.
                            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Picking the subject placeholder resets both subject ids and
                                    // the chapter and topic lists without a request.
                                    if (parent.getItemAtPosition(position).toString().equals("Select Subject")) {
                                        subjectId = "";
                                        masterClassSubjectId = "";
                                        objectiveField.setText("");
                                        descriptionField.setText("");
                                        chapterNames.clear();
                                        topicNames.clear();
                                        chapterNames.add("Select Chapter");
                                        topicNames.add("Select Topic");
                                        refreshSpinners(chapterSpinner, topicSpinner);
                                    } else {
                                        String selectSubject = subjectSpinner.getSelectedItem().toString();
                                        // Two lookups in sequence: name to subject id, then
                                        // subject id to master class-subject id; both maps are
                                        // filled by the same subject response.
                                        subjectId = subjectIdByName.get(selectSubject).trim();
                                        masterClassSubjectId = masterIdBySubjectId.get(subjectId).trim();
                                        try {
                                            JSONObject chapterSendingJson = new JSONObject();
                                            chapterSendingJson.put("school_id", schoolId);
                                            // Chapters are requested by the master class-subject
                                            // id, not by subject or class id.
                                            chapterSendingJson.put("master_class_subject_id", masterClassSubjectId);

                                            Log.e("chapterSendingJson", chapterSendingJson.toString());
                                            String chapterUrl = getString(R.string.Link) + ApiEndpoints.subjectChapters;
                                            loadChapters(chapterSendingJson, chapterUrl);

                                            // Set again on each subject choice, so its chapter
                                            // lookups match the chapters loaded for that subject.
                                            chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    // The chapter placeholder clears only the topic
                                                    // level and the edit fields.
                                                    if (parent.getItemAtPosition(position).toString().equals("Select Chapter")) {
                                                        chapterId = "";
                                                        objectiveField.setText("");
                                                        descriptionField.setText("");
                                                        topicNames.clear();
                                                        topicNames.add("Select Topic");
                                                        refreshSpinners(topicSpinner);
                                                    } else {
                                                        String selectedChapter = chapterSpinner.getSelectedItem().toString();
                                                        // Chapter ids come from the map filled by
                                                        // loadChapters, where they were read from each
                                                        // chapter's "id" field.
                                                        chapterId = chapterIdByName.get(selectedChapter).trim();
                                                        Log.e("selected_chapter_id", selectedChapter + "    " + chapterId);
                                                        try {
                                                            JSONObject TopicSendingJson = new JSONObject();
                                                            TopicSendingJson.put("school_id", schoolId);
                                                            TopicSendingJson.put("chapter_id", chapterId);

                                                            Log.e("TopicSendingJson", TopicSendingJson.toString());
                                                            String topicUrl = getString(R.string.Link) + ApiEndpoints.chapterTopics;
                                                            loadTopics(TopicSendingJson, topicUrl);
                                                            // Last level: no further request, only the topic id
                                                            // and the topic's texts are taken.
                                                            topicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                @Override
                                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                                    // Picking the topic placeholder empties the topic id
                                                                    // and both fields, so submit stops at the topic
                                                                    // check.
                                                                    if (parent.getItemAtPosition(position).toString().equals("Select Topic")) {
                                                                        topicId = "";
                                                                        objectiveField.setText("");
                                                                        descriptionField.setText("");
                                                                    } else {
                                                                        String selectedTopic = topicSpinner.getSelectedItem().toString();
                                                                        // All three values are keyed by the same topic name,
                                                                        // filled together in loadTopics.
                                                                        topicId = topicIdByName.get(selectedTopic).trim();
                                                                        objective = objectiveByTopic.get(selectedTopic).trim();
                                                                        description = descriptionByTopic.get(selectedTopic).trim();
                                                                        Log.e("Selected_topic", selectedTopic + "    " + topicId + "   " + objective + "  " + description);
                                                                        // The topic's stored objective and description
                                                                        // overwrite what is in the fields; the user edits
                                                                        // from there.
                                                                        objectiveField.setText(objective);
                                                                        descriptionField.setText(description);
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
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {

                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("selected_subject", selectSubject + subjectId + "  " + masterClassSubjectId);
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
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Submit checks the network, then the date, then each id from class down to topic, then
        // the two text fields; only the first failing check is reported.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {
                    // The date text is set in onCreate from the incoming date, so this check only
                    // fails if that text ends up empty.
                    if (dateView.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Select Date", Toast.LENGTH_SHORT).show();
                    } else if (classId == "") {
                        Toast.makeText(getApplicationContext(), "Please Select class", Toast.LENGTH_SHORT).show();
                    } else if (subjectId == "") {
                        Toast.makeText(getApplicationContext(), "Please Select Subject", Toast.LENGTH_SHORT).show();
                    } else if (chapterId == "") {
                        Toast.makeText(getApplicationContext(), "Please Select Chapter", Toast.LENGTH_SHORT).show();
                    } else if (topicId == "") {
                        Toast.makeText(getApplicationContext(), "Please Select Topic", Toast.LENGTH_SHORT).show();
                    } else {
                        // Text fields are checked only after every id is set; an empty field shows
                        // an inline error rather than a toast.
                        if (objectiveField.getText().toString().equals("")) {
                            objectiveField.setError("Objective Shouldn't be Empty");
                        } else if (descriptionField.getText().toString().equals("")) {
                            descriptionField.setError("Description Shouldn't be Empty");
                        } else {
                            try {
                                // The payload carries the ids picked through the cascade, the
                                // edited texts and apiDate in yyyy-MM-dd form.
                                JSONObject createLessonplanJSON = new JSONObject();
                                createLessonplanJSON.put("school_id", schoolId);
                                createLessonplanJSON.put("class_id", classId);
                                createLessonplanJSON.put("master_class_subject_id", masterClassSubjectId);
                                createLessonplanJSON.put("chapter_id", chapterId);
                                createLessonplanJSON.put("topic_id", topicId);
                                createLessonplanJSON.put("objective", objectiveField.getText().toString());
                                createLessonplanJSON.put("description", descriptionField.getText().toString());
                                createLessonplanJSON.put("date", apiDate);
                                // Including the plan's id is what separates this update request
                                // from a plain create with the same fields.
                                createLessonplanJSON.put("lessonplan_id", lessonPlanId);
                                Log.e("createLessonplanJSON", createLessonplanJSON.toString());
                                // The update is posted to the addLessonPlan endpoint.
                                String updateUrl = getString(R.string.Link) + ApiEndpoints.addLessonPlan;
                                updateLessonPlan(createLessonplanJSON, updateUrl);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the class request; the response rebuilds the class list, preselects the plan's class
     * and so starts the rest of the cascade.
     */
    private void loadClasses(JSONObject jsonObject, String url) {
        JsonPostTask postTask = new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String string) {
                Log.e("ClassesResponse", string.toString());
                // Every load callback blanks the two text fields; they are refilled only when a
                // topic is selected.
                objectiveField.setText("");
                descriptionField.setText("");
                classNames.clear();
                subjectNames.clear();
                chapterNames.clear();
                topicNames.clear();
                // Placeholders go in at index 0 before any server item, which is why the spinner
                // index of a class is its array index plus one.
                classNames.add("Select Class");
                subjectNames.add("Select Subject");
                chapterNames.add("Select Chapter");
                // A null or empty response only shows a retry toast; the lists keep just their
                // placeholders.
                if (string != null && !string.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        Log.e("ClassesResponse", jsonObject.toString());
                        // "count" is read before the status is checked, so a response without it
                        // throws and is caught and logged below.
                        int resultCount = jsonObject.getInt("count");
                        if (jsonObject.getString("status").equals("success")) {
                            if (resultCount == 0) {
                                Toast.makeText(Edit_lessonPlanAct.this, "Classes Not Available", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("classes");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject classesObject = jsonArray.getJSONObject(i);
                                    String classesName = classesObject.getString("class_name");
                                    String classesId = classesObject.getString("class_id");
                                    // The maps are never cleared, so entries from earlier
                                    // responses remain; a name that comes again overwrites its id.
                                    classIdByName.put(classesName, classesId);
                                    // Stores the array index i, not the spinner position.
                                    classPositionByName.put(classesName, i);
                                    classNames.add(classesName);
                                }
                                Log.e("classlist", classNames.toString());
                                // A new adapter is built over the refilled list on each successful
                                // response.
                                ArrayAdapter<String> classNamesAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, classNames);
                                classNamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                classSpinner.setAdapter(classNamesAdapter);
                                // The plan's class name gives its array index; if it is third in
                                // the array (i = 2), the list is placeholder, c0, c1, that class,
                                // so the spinner index is 3.
                                int position = classPositionByName.get(selectedClass);
                                Log.e("class position", "  " + position);
                                // setSelection fires the class listener registered in onCreate,
                                // which requests subjects for the preselected class.
                                classSpinner.setSelection(position + 1);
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
        });
        postTask.execute();
    }

    /**
     * Posts the subject request for one class and rebuilds the subject list, clearing chapters and
     * topics because they belonged to the previous subject.
     */
    public void loadSubjects(JSONObject jsonObject, String url) {
        JsonPostTask postTask = new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String string) {
                objectiveField.setText("");
                descriptionField.setText("");
                subjectNames.clear();
                chapterNames.clear();
                topicNames.clear();
                subjectNames.add("Select Subject");
                // The lists are reset and the current adapters notified before parsing, so stale
                // lower levels disappear even if the response fails.
                refreshSpinners(subjectSpinner, chapterSpinner, topicSpinner);
                if (string != null && !string.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String responseStatus = jsonObject.getString("status");
                        Log.e("getSubjectsRespone", jsonObject.toString());
                        // Only "success" fills the list; "failed" shows a toast and any other
                        // status leaves just the placeholder.
                        if (responseStatus.equals("success")) {
                            JSONArray subjects = jsonObject.getJSONArray("subjects");
                            for (int i = 0; i < subjects.length(); i++) {
                                JSONObject subjectObject = subjects.getJSONObject(i);
                                String subjectId, subjectName, masterClassSubjectId;
                                subjectName = subjectObject.getString("subject_name");
                                subjectId = subjectObject.getString("subject_id");
                                masterClassSubjectId = subjectObject.getString("master_class_subject_id");
                                // Both maps get one entry per subject; the second is keyed by
                                // subject id because the listener looks it up after resolving the
                                // name.
                                subjectIdByName.put(subjectName, subjectId);
                                masterIdBySubjectId.put(subjectId, masterClassSubjectId);
                                subjectNames.add(subjectName);
                            }
                            // The subject spinner gets a fresh adapter; the chapter and topic
                            // spinners keep theirs with only placeholders or emptied lists.
                            ArrayAdapter<String> subjectsAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, subjectNames);
                            subjectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            subjectSpinner.setAdapter(subjectsAdapter);
                        } else if (responseStatus.equals("failed")) {
                            Toast.makeText(getApplicationContext(), "Subjects Not Found ", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Edit_lessonPlanAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        postTask.execute();
    }

    /**
     * Posts the chapter request for one master class-subject id and rebuilds the chapter list,
     * clearing topics.
     */
    public void loadChapters(JSONObject jsonObject, String url) {
        JsonPostTask postTask = new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String string) {
                objectiveField.setText("");
                descriptionField.setText("");
                chapterNames.clear();
                topicNames.clear();
                chapterNames.add("Select Chapter");
                // Clears stale chapters and topics on screen before the response is parsed.
                refreshSpinners(chapterSpinner, topicSpinner);
                if (string != null && !string.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String responseStatus = jsonObject.getString("status");
                        Log.e("getChapters respone", jsonObject.toString());
                        // On success every chapter is added by name; "failed" shows a toast and
                        // leaves only the placeholder.
                        if (responseStatus.equals("success")) {
                            String chapterName, chapterId;
                            JSONArray chapters = jsonObject.getJSONArray("chapters");
                            for (int i = 0; i < chapters.length(); i++) {
                                JSONObject chapterObject = chapters.getJSONObject(i);
                                chapterName = chapterObject.getString("chapter_name");
                                chapterObject.getString("master_class_subject_id");
                                // The chapter id is the object's "id" field, stored under the
                                // chapter name for the chapter listener.
                                chapterId = chapterObject.getString("id");
                                chapterObject.getString("created_date");
                                chapterObject.getString("modified_date");
                                chapterIdByName.put(chapterName, chapterId);
                                chapterNames.add(chapterName);
                            }
                            Log.e("ChaptersArray", chapterNames.toString());
                            ArrayAdapter<String> chaptersAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, chapterNames);
                            chaptersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            chapterSpinner.setAdapter(chaptersAdapter);
                        } else if (responseStatus.equals("failed")) {
                            Toast.makeText(getApplicationContext(), "Chapters Not Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Edit_lessonPlanAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        postTask.execute();
    }

    /** Tells each spinner that already has a list that the list behind it has changed. */
    private void refreshSpinners(Spinner... spinners) {
        for (Spinner spinner : spinners) {
            if (spinner.getAdapter() != null) {
                ((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts the topic request for one chapter and rebuilds the topic list together with the
     * per-topic objective and description maps.
     */
    private void loadTopics(JSONObject jsonObject, String url) {
        JsonPostTask postTask = new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String string) {
                Log.e("getTopicresponse", string.toString());
                objectiveField.setText("");
                descriptionField.setText("");
                topicNames.clear();
                // The topic placeholder is added here, before parsing, so an empty or failed
                // response still leaves one selectable item.
                topicNames.add("Select Topic");
                refreshSpinners(topicSpinner);
                if (string != null && !string.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String responseStatus = jsonObject.getString("status");
                        Log.e("getTopicresponse", jsonObject.toString());
                        if (responseStatus.equals("success")) {
                            String topicName, topicChapterId, objective, description;
                            JSONArray jsonArray = jsonObject.getJSONArray("topics");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject topicsObject = jsonArray.getJSONObject(i);
                                topicName = topicsObject.getString("topic_name");
                                topicChapterId = topicsObject.getString("chapter_id");
                                topicsObject.getString("id");
                                objective = topicsObject.getString("objective");
                                description = topicsObject.getString("description");
                                topicsObject.getString("created_date");
                                topicsObject.getString("modified_date");
                                // Topic ids, objectives and descriptions are all keyed by topic
                                // name; two topics with the same name keep only the later one's
                                // values.
                                topicIdByName.put(topicName, topicsObject.getString("id"));
                                objectiveByTopic.put(topicName, objective);
                                descriptionByTopic.put(topicName, description);
                                topicNames.add(topicName);
                            }
                            ArrayAdapter<String> topicAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, topicNames);
                            topicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            topicSpinner.setAdapter(topicAdapter);
                        } else if (responseStatus.equals("failed")) {
                            Toast.makeText(getApplicationContext(), "Topics Not Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Edit_lessonPlanAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        postTask.execute();
    }

    /**
     * Posts the edited plan; the response decides whether to go back to the plan list or stay and
     * report failure.
     */
    private void updateLessonPlan(JSONObject jsonObject, String url) {
        JsonPostTask postTask = new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String string) {
                Log.e("updateplanResponse", string.toString());
                // An empty response leaves the user on this screen with a retry toast and the form
                // as filled.
                if (string != null && !string.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String responseStatus = jsonObject.getString("status");
                        // Only status "success" counts as saved; any other status shows the
                        // failure toast.
                        if (responseStatus.equals("success")) {
                            Toast.makeText(getApplicationContext(), "LessonPlan Updated Successfully", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Edit_lessonPlanAct.this, LessonPlanActivity.class);
                            // CLEAR_TOP brings an existing LessonPlanActivity to the front and
                            // finishes the activities above it, this one included.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Failed to Update Plan, Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Edit_lessonPlanAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        postTask.execute();
    }

    /**
     * Only the up arrow is handled here; every item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow acts like the back button, so this screen closes without saving.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
