/*
 * Builds and submits a form that creates an event or a holiday for the school of the user whose
 * ids are stored in the userDetails preferences. onCreate binds the views and attaches listeners
 * that depend on each other: the type spinner fills the target spinner, and the target choice
 * decides which extra section appears. Date and time pickers write formatted text into their
 * views. Class, subject and faculty lists come from JsonPostTask requests, whose callbacks fill
 * shared name-to-id maps and name lists that later listeners read. The submit button checks the
 * form in a fixed order, builds a JSON body from those fields and posts it, then opens
 * EventsHolidays when the reply reports success.
 */
package com.zentario.cmsstaff;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateEvent_HolidayAct extends AppCompatActivity {
    /**
     * Views bound in onCreate. The spinners depend on each other through their listeners: a type
     * must be picked before the target spinner has a list, and in the single-class branch a class
     * must be picked before the subject and faculty spinners are filled.
     */
    Spinner typeSpinner, targetSpinner, classSpinner, subjectSpinner;
    TextView startDateView, startTimeView, endDateView, endTimeView, selectedClassesView;
    EditText titleEdit, descriptionEdit;
    Button submitButton, addClassButton;
    LinearLayout multiSelectContainer, onlineContainer;
    ActionBar action_bar;
    MultiSelectionSpinner classMultiSpinner;
    /**
     * Replaced by a new adapter each time the type spinner picks Event or Holiday, so the target
     * spinner always shows the list for the current type.
     */
    ArrayAdapter<String> targetAdapter;


    String schoolId;
    private Calendar calendar;
    /**
     * Shared by all four pickers. Each dialog opens at whatever date or time the last picker
     * stored, so the end-date picker replaces the values the start-date picker left, and the two
     * time pickers do the same to each other.
     */
    private int pickedYear, pickedMonth, pickedDay, pickedHour, pickedMinute;
    /**
     * startDate starts empty because the end-date listener will not open until it holds text. It
     * then keeps the dd/MM/yyyy string that the end-date listener splits into numbers.
     */
    String startDate = "", endDate, userId, userType;
    /**
     * typeName and targetName hold the chosen spinner labels, which submit checks against the
     * prompts. typeCode and targetCode hold the codes sent as type and target_type.
     */
    String typeName, typeCode, targetCode, targetName;
    /**
     * Set by the class, faculty and subject spinners in the single-class branch and sent only when
     * targetCode is "6". Until a choice is made they keep these initial values.
     */
    String classId = " ", teacherId = " ", subjectId = "";
    /**
     * Rebuilt from nothing on each add-class tap, so it holds only the ids from the latest
     * selection.
     */
    JSONArray selectedClassIds = new JSONArray();

    /**
     * Keyed by display name, so two classes with the same name keep only the later id, while the
     * name list shows both entries.
     */
    HashMap<String, String> classIdsByName = new HashMap<>();
    /**
     * Each load rebuilds its name list so that the placeholder ends at position 0. The selection
     * listeners compare against that placeholder text to ignore the prompt.
     */
    List<String> classNames = new ArrayList<>();

    HashMap<String, String> subjectIdsByName = new HashMap<>();
    List<String> subjectNames = new ArrayList<>();

    HashMap<String, String> teacherIdsByName = new HashMap<>();
    List<String> teacherNames = new ArrayList<>();
    Spinner teacherSpinner;
    /**
     * Two separate lists with the same entries; the type listener hands one of them to the target
     * spinner, so each type has its own list.
     */
    List<String> eventTargets, holidayTargets;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event__holiday);
        action_bar = getSupportActionBar();
        ColorDrawable d = new ColorDrawable(Color.parseColor("#27547e"));
        action_bar.setBackgroundDrawable(d);
        action_bar.setTitle("Create Event / Holiday");
        action_bar.setDisplayHomeAsUpEnabled(true);
        action_bar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        action_bar.setDisplayShowHomeEnabled(true);
        action_bar.setDisplayShowTitleEnabled(true);

        typeSpinner = findViewById(R.id.type);
        targetSpinner = findViewById(R.id.target);
        classSpinner = findViewById(R.id.class_name);
        subjectSpinner = findViewById(R.id.sub_name);
        startDateView = findViewById(R.id.start_date);
        startTimeView = findViewById(R.id.start_time);
        endDateView = findViewById(R.id.end_date);
        endTimeView = findViewById(R.id.end_time);
        descriptionEdit = findViewById(R.id.desc);
        submitButton = findViewById(R.id.submit);
        multiSelectContainer = findViewById(R.id.ll_multiSelectSpinner);
        onlineContainer = findViewById(R.id.ll_online);
        classMultiSpinner = findViewById(R.id.multiselectSpinner);
        selectedClassesView = findViewById(R.id.tvforto);
        addClassButton = findViewById(R.id.add_class);
        teacherSpinner = findViewById(R.id.teacher_name);
        titleEdit = findViewById(R.id.title);


        // The type listener switches on the position in this list: 0 is the prompt, 1 is Event
        // with type code "1", and 2 is Holiday with code "2".
        final List<String> list = new ArrayList<>();
        list.add("Select Type");
        list.add("Event");
        list.add("Holiday");

        // The target listener maps positions to codes: 1 to "1", 2 to "2", 3 to "3". Position 0
        // leaves the earlier code in place, so submit rejects it by its label.
        eventTargets = new ArrayList<>();
        eventTargets.add("Select Target");
        eventTargets.add("All Classes");
        eventTargets.add("All Faculty");
        eventTargets.add("Individual Classes");

        holidayTargets = new ArrayList<>();
        holidayTargets.add("Select Target");
        holidayTargets.add("All Classes");
        holidayTargets.add("All Faculty");
        holidayTargets.add("Individual Classes");

        // Both optional sections start hidden; only the target listener shows one of them.
        multiSelectContainer.setVisibility(View.GONE);
        onlineContainer.setVisibility(View.GONE);


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateEvent_HolidayAct.this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(dataAdapter);

        // Read once here. schoolId, userId and userType go into every request body, and any
        // missing key becomes an empty string.
        SharedPreferences prefs = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        schoolId = prefs.getString("school_id", "");
        userId = prefs.getString("User_id", "");
        userType = prefs.getString("userType", "");

        startDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();

                DatePickerDialog startDateDialog = new DatePickerDialog(CreateEvent_HolidayAct.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // DatePicker months are zero-based, so index 2 becomes month 3 here; the
                        // dialog constructor subtracts 1 again when the picker reopens.
                        pickedMonth = i1 + 1;
                        pickedYear = i;
                        pickedDay = i2;

                        String month1 = String.valueOf(pickedMonth);
                        String day = String.valueOf(pickedDay);

                        // Pads day and month to two digits so the text always has the form
                        // dd/MM/yyyy: day 5 of month 3 gives "05/03/" followed by the year. The
                        // end-date listener relies on this fixed layout when it splits on "/".
                        if (pickedMonth < 10) {
                            month1 = "0" + pickedMonth;
                        }
                        if (pickedDay < 10) {
                            day = "0" + pickedDay;
                        }

                        startDate = day + "/" + month1 + "/" + pickedYear;
                        startDateView.setText(startDate);
                    }
                }, pickedYear, pickedMonth - 1, pickedDay);
                // Disables every day before the current moment, so no start date earlier than
                // today can be chosen.
                startDateDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                startDateDialog.show();
            }
        });

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                // The last argument false opens the dialog in 12-hour mode.
                mTimePicker = new TimePickerDialog(CreateEvent_HolidayAct.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        pickedHour = selectedHour;
                        pickedMinute = selectedMinute;

                        // Takes the current date and time, replaces only hour and minute, and uses
                        // the result just to format the time text.
                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, pickedHour);
                        datetime.set(Calendar.MINUTE, pickedMinute);
                        // Formats as 12-hour text with an AM/PM marker: hour 14 and minute 5 give
                        // "02:05 PM". This text is later sent unchanged as start_time.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                        String stringDateFormat = sdf.format(datetime.getTime());

                        startTimeView.setText(stringDateFormat);

                    }
                }, pickedHour, pickedMinute, false);
                mTimePicker.show();
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();

                // startDate stays empty until the start picker fires. Without this guard,
                // splitting an empty string gives one part, and reading parts[2] below would fail.
                if (startDate.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Select Start Date first", Toast.LENGTH_SHORT).show();
                } else {
                    DatePickerDialog endDateDialog = new DatePickerDialog(CreateEvent_HolidayAct.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                            pickedMonth = i1 + 1;
                            pickedYear = i;
                            pickedDay = i2;

                            String month1 = String.valueOf(pickedMonth);
                            String day = String.valueOf(pickedDay);

                            if (pickedMonth < 10) {
                                month1 = "0" + pickedMonth;
                            }
                            if (pickedDay < 10) {
                                day = "0" + pickedDay;
                            }

                            endDate = day + "/" + month1 + "/" + pickedYear;
                            endDateView.setText(endDate);
                        }
                    }, pickedYear, pickedMonth - 1, pickedDay);

                    // Turns the padded start text back into numbers: "05/03/" plus a year splits
                    // into day 5, month 3 and that year.
                    String[] parts = startDate.trim().split("/");
                    int stYear = Integer.parseInt(parts[2]);
                    int stMonth = Integer.parseInt(parts[1]);
                    int stDay = Integer.parseInt(parts[0]);

                    // The end date cannot be earlier than the chosen start date
                    Calendar minimumDate = Calendar.getInstance();
                    // Subtracts 1 to convert back to Calendar's zero-based months. The time of day
                    // stays at the current moment.
                    minimumDate.set(stYear, stMonth - 1, stDay);
                    endDateDialog.getDatePicker().setMinDate(minimumDate.getTimeInMillis());
                    endDateDialog.show();

                }
            }
        });

        // Writes into the same pickedHour and pickedMinute fields as the start-time picker, so it
        // opens at the start time if that picker was used last.
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(CreateEvent_HolidayAct.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        pickedHour = selectedHour;
                        pickedMinute = selectedMinute;

                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, pickedHour);
                        datetime.set(Calendar.MINUTE, pickedMinute);
                        // Same 12-hour format as the start time, so both times reach the server in
                        // matching text form.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                        String stringDateFormat = sdf.format(datetime.getTime());

                        endTimeView.setText(stringDateFormat);

                    }
                }, pickedHour, pickedMinute, false);
                mTimePicker.show();
            }
        });

        // Event and Holiday set the type code and give the target spinner its list. The prompt
        // only records its label so that submit can refuse it.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        // typeCode keeps its earlier value here; submit checks the "Select Type"
                        // label instead.
                        typeName = adapterView.getItemAtPosition(i).toString();
                        Log.e("selected Type", typeName);
                        break;
                    case 1:
                        typeName = adapterView.getItemAtPosition(i).toString();
                        Log.e("selected Type", typeName);
                        typeCode = "1";
                        targetAdapter = new ArrayAdapter<String>(CreateEvent_HolidayAct.this.getApplicationContext(), android.R.layout.simple_spinner_item, eventTargets);
                        targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        targetSpinner.setAdapter(targetAdapter);
                        break;
                    case 2:
                        typeName = adapterView.getItemAtPosition(i).toString();
                        Log.e("selected Type", typeName);
                        typeCode = "2";
                        targetAdapter = new ArrayAdapter<String>(CreateEvent_HolidayAct.this.getApplicationContext(), android.R.layout.simple_spinner_item, holidayTargets);
                        targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        targetSpinner.setAdapter(targetAdapter);
                        break;
                    default:

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Positions 0 to 2 break out of the switch to the shared tail, which hides both optional
        // sections. Positions 3 and 4 return early so their section stays visible.
        targetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                switch (i) {
                    case 0:
                        // Only the label changes; targetCode keeps the earlier value, so submit
                        // depends on the label check.
                        targetName = adapterView.getItemAtPosition(i).toString();
                        break;


                    case 1:
                        targetName = adapterView.getItemAtPosition(i).toString();
                        targetCode = "1";
                        break;
                    case 2:
                        targetName = adapterView.getItemAtPosition(i).toString();
                        targetCode = "2";
                        break;

                    case 3:
                        targetName = adapterView.getItemAtPosition(i).toString();
                        Log.e("selected TargetType", targetName);
                        targetCode = "3";
                        // Shows the multi-select section for choosing several classes and hides
                        // the single-class section.
                        multiSelectContainer.setVisibility(View.VISIBLE);
                        onlineContainer.setVisibility(View.GONE);
                        ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
                        // Classes are fetched only when a network is available; otherwise the
                        // multi-select keeps whatever items it already had.
                        if (connectivityHelper.isNetworkAvailable()) {

                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("school_id", schoolId);
                                jsonObject.put("user_id", userId);
                                jsonObject.put("user_type", userType);
                                Log.e("Classes_jsonData", jsonObject.toString());
                                // parentUser 0 tells loadClasses to fill the multi-select spinner
                                // rather than the single class spinner.
                                loadClasses(jsonObject, getString(R.string.Link) + ApiEndpoints.classes, 0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            Toast.makeText(CreateEvent_HolidayAct.this.getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                        // Registered again each time this target is chosen. The new listener
                        // replaces the earlier one, so one tap runs it once.
                        addClassButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                selectedClassesView.setText("");
                                selectedClassIds = new JSONArray();

                                // The selection comes back as a single comma-joined string of
                                // names. It is shown as is, then split to look up ids.
                                String items = classMultiSpinner.getSelectedItemsAsString();
                                Log.e("array_selected_classes", items);
                                selectedClassesView.setText(items);

                                // Extracting Class Ids for Selected Class Names
                                String[] classes_array = items.split(",");

                                // For example, "Class A, Class B" splits into "Class A" and "
                                // Class B"; trimming removes the leading space so the name matches
                                // its key in classIdsByName.
                                for (int i = 0; i < classes_array.length; i++) {
                                    classes_array[i] = classes_array[i].trim();
                                    String classId = classIdsByName.get(classes_array[i]);
                                    selectedClassIds.put(classId);
                                }
                                Log.e("Selected_Class_ids", selectedClassIds.toString());

                            }
                        });
                        // Returning skips the shared tail, which would hide the section just
                        // shown.
                        return;

                    case 4:
                        targetName = adapterView.getItemAtPosition(i).toString();
                        Log.e("selected TargetType", targetName);
                        // This branch sends target code "6" with a single class, subject and
                        // teacher, and shows the single-class section in place of the
                        // multi-select.
                        targetCode = "6";
                        multiSelectContainer.setVisibility(View.GONE);
                        onlineContainer.setVisibility(View.VISIBLE);
                        // Clears the subject list back to the placeholder before the classes
                        // reload.
                        subjectNames.clear();
                        subjectNames.add("Select Subject");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("school_id", schoolId);
                            jsonObject.put("user_id", userId);
                            jsonObject.put("user_type", userType);
                            Log.e("Classes_jsonData", jsonObject.toString());
                            // parentUser 1 makes loadClasses fill classSpinner with an ordinary
                            // adapter.
                            loadClasses(jsonObject, getString(R.string.Link) + ApiEndpoints.classes, 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each class choice starts two requests: subjects for that class on
                        // today's date, and the school's faculty list.
                        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                ConnectivityHelper helper = new ConnectivityHelper(getApplicationContext());
                                if (helper.isNetworkAvailable()) {

                                    // The placeholder has no entry in the map, so the lookup runs
                                    // only for a real class name.
                                    if (!classSpinner.getSelectedItem().toString().equals("Select Class")) {
                                        String item = classSpinner.getSelectedItem().toString();
                                        classId = classIdsByName.get(item).trim();
                                        Log.e("select_class", item + classId);

                                        try {

                                            // Builds today's date in the same padded dd/MM/yyyy
                                            // form that the pickers produce, for the subjects
                                            // request.
                                            Calendar tDate = Calendar.getInstance();
                                            int tYear = tDate.get(Calendar.YEAR);
                                            int tMonth = tDate.get(Calendar.MONTH) + 1;
                                            int tDay = tDate.get(Calendar.DAY_OF_MONTH);

                                            String month1 = String.valueOf(tMonth);
                                            String day = String.valueOf(tDay);

                                            if (tMonth < 10) {
                                                month1 = "0" + tMonth;
                                            }
                                            if (tDay < 10) {
                                                day = "0" + tDay;
                                            }

                                            String date = day + "/" + month1 + "/" + tYear;

                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("school_id", schoolId);
                                            jsonObject.put("class_id", classId);
                                            jsonObject.put("date", date);
                                            Log.e("Subjectsjson_data", jsonObject.toString());
                                            loadSubjects(jsonObject, getString(R.string.Link) + ApiEndpoints.subjects);
                                            // Set right after the request starts. The subject
                                            // adapter arrives later in loadSubjects' callback.
                                            // Choosing the placeholder leaves subjectId at its
                                            // earlier value.
                                            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                    if (!adapterView.getItemAtPosition(i).toString().equals("Select Subject")) {
                                                        String item = subjectSpinner.getSelectedItem().toString();
                                                        subjectId = subjectIdsByName.get(item).trim();
                                                        Log.e("selected_subject", item + subjectId);
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> adapterView) {

                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("school_id", schoolId);
                                            // The teachers request sends the school id together
                                            // with content_type fixed at "5".
                                            jsonObject.put("content_type", "5");
                                            Log.e("FacultySending", jsonObject.toString());

                                            loadFaculty(jsonObject, getString(R.string.Link) + ApiEndpoints.teachers);
                                            teacherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                    // Same placeholder rule as for subjects: "Select
                                                    // Faculty" leaves teacherId at its earlier value.
                                                    if (!adapterView.getItemAtPosition(i).toString().equals("Select Faculty")) {
                                                        String item = teacherSpinner.getSelectedItem().toString();
                                                        teacherId = teacherIdsByName.get(item).trim();
                                                        Log.e("selected_Faculty", item + teacherId);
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

                                } else {
                                    // Without a network, nothing is loaded and the chosen class id
                                    // is not recorded.
                                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        // Returning keeps the single-class section visible.
                        return;

                    default:
                        // Any other position leaves every field and section unchanged.
                        return;
                }

                // Reached only from positions 0, 1 and 2, which need neither optional section.
                Log.e("selected TargetType", targetName);
                multiSelectContainer.setVisibility(View.GONE);
                onlineContainer.setVisibility(View.GONE);

            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Checks the fields in a fixed order and stops at the first failure: type, target, start
        // date, start time, end date, end time, description, title. The last two mark the field
        // itself with an error; the others show a toast.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
                if (connectivityHelper.isNetworkAvailable()) {
                    if (typeName.equals("Select Type")) {

                        Toast.makeText(getApplicationContext(), "Please Select Type First", Toast.LENGTH_SHORT).show();

                    } else if (targetName.equals("Select Target")) {
                        Toast.makeText(getApplicationContext(), "Please Select Target type", Toast.LENGTH_SHORT).show();
                    } else if (startDateView.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Start Date Shouldn't be Empty", Toast.LENGTH_SHORT).show();
                    } else if (startTimeView.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Start Time Shouldn't be Empty", Toast.LENGTH_SHORT).show();
                    } else if (endDateView.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "End Date Shouldn't be Empty", Toast.LENGTH_SHORT).show();
                    } else if (endTimeView.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "End Time Shouldn't be Empty", Toast.LENGTH_SHORT).show();
                    } else if (descriptionEdit.getText().toString().equals("")) {
                        descriptionEdit.setError("Description Shouldn't be Empty");
                    } else if (titleEdit.getText().toString().equals("")) {
                        titleEdit.setError("Title Shouldn't be Empty");
                    } else {
                        // Dates and times are sent as the displayed text, dd/MM/yyyy and 12-hour
                        // time with an AM/PM marker, so the server receives exactly what the user
                        // sees.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("school_id", schoolId);
                            jsonObject.put("type", typeCode);
                            jsonObject.put("updated_by", userId);
                            jsonObject.put("title", titleEdit.getText().toString());
                            jsonObject.put("target_type", targetCode);
                            jsonObject.put("start_date", startDateView.getText().toString());
                            jsonObject.put("start_time", startTimeView.getText().toString());
                            jsonObject.put("end_date", endDateView.getText().toString());
                            jsonObject.put("end_time", endTimeView.getText().toString());
                            jsonObject.put("description", descriptionEdit.getText().toString());
                            // Compares by reference. It matches because targetCode is only ever
                            // assigned from string literals, and equal literals share one interned
                            // instance.
                            if (targetCode == "3") {
                                // For several classes, classes_id carries the JSON array of ids
                                // built by the add-class button; no teacher or subject is sent.
                                jsonObject.putOpt("classes_id", selectedClassIds);
                            } else if (targetCode == "6") {
                                // The single-class target sends one class, teacher and subject id
                                // each. submitEvent turns a code 3 reply that names class, subject
                                // or teacher into a prompt for that field.
                                jsonObject.put("classes_id", classId);
                                jsonObject.put("teacher_id", teacherId);
                                jsonObject.put("subject_id", subjectId);
                            }

                            Log.e("createEventJSON", jsonObject.toString());
                            submitEvent(jsonObject, getString(R.string.Link) + ApiEndpoints.createEvents);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the request, then in the callback rebuilds the faculty spinner from the "teachers"
     * array of the reply.
     */
    private void loadFaculty(final JSONObject jsonObject, String url) {
        JsonPostTask taskRunner = new JsonPostTask(CreateEvent_HolidayAct.this, jsonObject, url, new StringCallback() {
            int count = 0;

            @Override
            public void onResult(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("FacultysDataResponse", jsonObject.toString());
                        // A count of zero in a successful reply shows a message and leaves the
                        // faculty spinner as it was.
                        count = jsonObject.getInt("count");
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            if (count == 0) {
                                Toast.makeText(getApplicationContext(), "Faculty Not Available", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray array = jsonObject.getJSONArray("teachers");
                                teacherNames.clear();
                                teacherNames.add("Select Faculty");
                                // Each entry needs first_name, teacher_id and teacher_reg_id. A
                                // missing key throws JSONException, which the catch below logs,
                                // and the loop stops before the adapter is set.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String teacher_name = object.getString("first_name");
                                    String teacher_id = object.getString("teacher_id");
                                    String teacher_reg_id = object.getString("teacher_reg_id");
                                    teacherIdsByName.put(teacher_name, teacher_id);
                                    // Inserting at index i keeps the placeholder last; the reverse
                                    // below moves it first. Example: server order A, B gives [A,
                                    // B, Select Faculty], which reverses to [Select Faculty, B,
                                    // A].
                                    teacherNames.add(i, teacher_name);

                                    SharedPreferences sharedPreferences = getSharedPreferences("Teachers_Details", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Also saves each name-to-id pair in Teachers_Details
                                    // preferences; apply writes in the background.
                                    editor.putString(teacher_name, teacher_id).apply();
                                }
                                Collections.reverse(teacherNames);
                                // Creating adapter for spinner
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, teacherNames);
                                // Drop down layout style - list view with radio button
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // attaching data adapter to spinner
                                teacherSpinner.setAdapter(dataAdapter);
                            }
                        }

                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }

                } else {
                    // Reached on a null or empty reply.
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();

                }
            }
        });
        taskRunner.execute();
    }

    /**
     * Posts the completed form and chooses the outcome from the numeric success field of the
     * reply.
     */
    private void submitEvent(final JSONObject jsonObject, String url) {
        JsonPostTask taskRunner = new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                Log.e("EventCreation Respone", result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int success = jsonObject.getInt("success");
                    String message = jsonObject.getString("msg");

                    // Code 1 shows the server message and opens the EventsHolidays screen.
                    if (success == 1) {
                        Toast.makeText(CreateEvent_HolidayAct.this, message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CreateEvent_HolidayAct.this, EventsHolidays.class);
                        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if (success == 3) {
                        // The message is checked for keywords in the order class, subject,
                        // teacher. A message containing both "class" and "subject" therefore shows
                        // the class prompt.
                        if (message.contains("class")) {
                            Toast.makeText(CreateEvent_HolidayAct.this, "Please Select Class", Toast.LENGTH_SHORT).show();
                        } else if (message.contains("subject")) {
                            Toast.makeText(CreateEvent_HolidayAct.this, "Please Select Subject", Toast.LENGTH_SHORT).show();
                        } else if (message.contains("teacher")) {
                            Toast.makeText(CreateEvent_HolidayAct.this, "Please Select Faculty", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CreateEvent_HolidayAct.this, "Something went wrong, Please Try again", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(CreateEvent_HolidayAct.this, "Please Try Again and Make Sure to Fill All the Details", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskRunner.execute();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back button.
        if(item.getItemId()== android.R.id.home)
            this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    /**
     * parentUser chooses the target: 0 fills the multi-select spinner, 1 fills classSpinner, and
     * any other value parses and stores the classes but sets no spinner.
     */
    private void loadClasses(final JSONObject jsonObject, String url, int parentUser) {
        JsonPostTask taskRunner = new JsonPostTask(CreateEvent_HolidayAct.this, jsonObject, url, new StringCallback() {

            @Override
            public void onResult(String result) {
                Log.e("ClassesResponse", result.toString());
                if (result != null && !result.equals("")) {
                    try {
                        // Clears both lists before parsing, so a zero-count or failed reply leaves
                        // only the placeholders. Reloading classes also empties the subject list.
                        classNames.clear();
                        subjectNames.clear();
                        classNames.add("Select Class");
                        subjectNames.add("Select Subject");

                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("ClassesResponse", jsonObject.toString());
                        int count = jsonObject.getInt("count");
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            if (count == 0) {
                                Toast.makeText(getApplicationContext(), "Classes Not Available", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray array = jsonObject.getJSONArray("classes");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String class_name = object.getString("class_name");
                                    String class_id = object.getString("class_id");


                                    // classIdsByName is never cleared, so ids from earlier loads
                                    // remain available for lookup.
                                    classIdsByName.put(class_name, class_id);
                                    classNames.add(i, class_name);

                                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("class_details", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString(class_name, class_id);
                                    // commit writes synchronously, once for each class in the
                                    // reply.
                                    editor.commit();
                                }
                                Log.e("classlist", classNames.toString());
                                // Same ordering rule as for faculty: the names inserted before the
                                // placeholder end up after it, in reverse server order.
                                Collections.reverse(classNames);
                                if (parentUser == 0) {
                                    classMultiSpinner.setItems(classNames);
                                } else if (parentUser == 1) {
                                    // Creating adapter for spinner
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, classNames);
                                    // Drop down layout style - list view with radio button
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // attaching data adapter to spinner
                                    classSpinner.setAdapter(dataAdapter);
                                }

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
        taskRunner.execute();
    }


    /**
     * Counterpart of loadClasses for subjects; it always fills subjectSpinner.
     */
    public void loadSubjects(final JSONObject jsonObject, String link) {
        JsonPostTask taskRunner = new JsonPostTask(this, jsonObject, link, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        subjectNames.clear();
                        subjectNames.add("Select Subject");
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        // count is read as text here, so the empty check below compares against
                        // the string "0".
                        String length = jsonObject.getString("count");
                        Log.e("getSubjectsResponse", jsonObject.toString() + length);
                        if (status.equals("success")) {
                            if (length.equals("0")) {
                                Toast.makeText(getApplicationContext(), "Subjects Not Available", Toast.LENGTH_LONG).show();
                            } else {
                                // Subjects are read from the array under the "classes" key of this
                                // reply.
                                JSONArray array = jsonObject.getJSONArray("classes");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String subject_name = object.getString("subject_name");
                                    String subject_id = object.getString("subject_id");

                                    subjectIdsByName.put(subject_name, subject_id);
                                    // Same insert-then-reverse rule as for classes, so "Select
                                    // Subject" ends up at position 0.
                                    subjectNames.add(i, subject_name);

                                    SharedPreferences.Editor edit = getSharedPreferences("subject_details", Context.MODE_PRIVATE).edit();
                                    // Each subject's name-to-id pair is also saved in
                                    // subject_details preferences.
                                    edit.putString(subject_name, subject_id).apply();
                                }

                                Collections.reverse(subjectNames);
                                // Creating adapter for spinner
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, subjectNames);
                                // Drop down layout style - list view with radio button
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // attaching data adapter to spinner
                                subjectSpinner.setAdapter(dataAdapter);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached on a null or empty reply.
                    Toast.makeText(CreateEvent_HolidayAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        taskRunner.execute();
    }
}
