/*
 * Lets a user pick a class and a date, shows one editable row per subject with any note the server
 * already holds, and posts the filled rows back. onCreate reads the school id, user id and user
 * type from a local SQLite row, then requests the class list for the spinner. Choosing a class or
 * a date requests that class's subjects. loadSubjects fills the shared subjectNames, subjectNotes
 * and subjectIds, and showSubjectRows maps list index k onto fixed row k+1 of 25. On submit,
 * collectAnswers reads the visible rows that have text, and submitHomework posts them keyed by
 * subject id.
 */
package com.zentario.cmsstaff;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every piece of screen state lives in instance fields that the network callbacks, the spinner
 * listener and the click listeners all read and write. The 25 numbered row, label and input slots
 * are fixed, so subjects past the 25th have no place on screen. A count outside "1" to "25"
 * matches no case in showSubjectRows.
 */
public class Homework extends AppCompatActivity {
    Button submitButton;
    /**
     * The numbered answerInput, subjectLabel and subjectRow fields belong together by number.
     * bindViews pairs etlistforsubN, tvlistforsubN and hw_tableRowN, and showSubjectRows fills
     * label N and input N from list index N-1. collectAnswers reads input N only while row N is
     * visible, so renumbering one set without the others would send text under another subject's
     * id.
     */
    EditText answerInput1;
    EditText answerInput2;
    EditText answerInput3;
    EditText answerInput4;
    EditText answerInput5;
    EditText answerInput6;
    EditText answerInput7;
    EditText answerInput8;
    EditText answerInput9;
    EditText answerInput10;
    EditText answerInput11;
    EditText answerInput12;
    EditText answerInput13;
    EditText answerInput14;
    EditText answerInput15;
    EditText answerInput16;
    EditText answerInput17;
    EditText answerInput18;
    EditText answerInput19;
    EditText answerInput20;
    EditText answerInput21;
    EditText answerInput22;
    EditText answerInput23;
    EditText answerInput24;
    EditText answerInput25;

    /**
     * Each label shows a subject name exactly as the server sent it, and collectAnswers later uses
     * that same text as the key into subjectIds. Any change to the displayed text, such as adding
     * a prefix or number, would make the lookup miss and return null.
     */
    TextView subjectLabel1;
    TextView subjectLabel2;
    TextView subjectLabel3;
    TextView subjectLabel4;
    TextView subjectLabel5;
    TextView subjectLabel6;
    TextView subjectLabel7;
    TextView subjectLabel8;
    TextView subjectLabel9;
    TextView subjectLabel10;
    TextView subjectLabel11;
    TextView subjectLabel12;
    TextView subjectLabel13;
    TextView subjectLabel14;
    TextView subjectLabel15;
    TextView subjectLabel16;
    TextView subjectLabel17;
    TextView subjectLabel18;
    TextView subjectLabel19;
    TextView subjectLabel20;
    TextView subjectLabel21;
    TextView subjectLabel22;
    TextView subjectLabel23;
    TextView subjectLabel24;
    TextView subjectLabel25;

    ArrayList<String> classNames = new ArrayList<>();
    /**
     * subjectNames and subjectNotes are parallel lists: index k in both came from element k of the
     * server's subject array, and showSubjectRows puts index k into row k+1. applyDate and the
     * class spinner listener both empty them before sending a new subject request.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectNotes = new ArrayList<>();
    /**
     * filledSubjects lists, in row order, the subject id of every visible row with text, and
     * answersBySubject maps each such id to its trimmed text. The submit listener empties both and
     * rebuilds them through collectAnswers on every click, then walks filledSubjects to copy the
     * entries into the request body.
     */
    ArrayList<String> filledSubjects = new ArrayList<>();
    HashMap<String, String> answersBySubject = new HashMap<>();

    /**
     * Position 0 of this spinner holds the "Select Class" placeholder, and the selection listener
     * tells it apart from a real class by comparing the selected text with that exact string. A
     * real class with that name would be skipped the same way.
     */
    Spinner classSpinner;

    /**
     * This is the container of all subject rows. onCreate hides it, and only a showSubjectRows
     * case from "1" to "25" makes it visible again. The loops over getChildCount() change the
     * children's visibility, never the table's own.
     */
    TableLayout homeworkTable;
    TableRow subjectRow1;
    TableRow subjectRow2;
    TableRow subjectRow3;
    TableRow subjectRow4;
    TableRow subjectRow5;
    TableRow subjectRow6;
    TableRow subjectRow7;
    TableRow subjectRow8;
    TableRow subjectRow9;
    TableRow subjectRow10;
    TableRow subjectRow11;
    TableRow subjectRow12;
    TableRow subjectRow13;
    TableRow subjectRow14;
    TableRow subjectRow15;
    TableRow subjectRow16;
    TableRow subjectRow17;
    TableRow subjectRow18;
    TableRow subjectRow19;
    TableRow subjectRow20;
    TableRow subjectRow21;
    TableRow subjectRow22;
    TableRow subjectRow23;
    TableRow subjectRow24;
    TableRow subjectRow25;

    /**
     * These fields hold the year, the zero-based month and the day as Calendar reports them in
     * onCreate. They are read only to seed the DatePickerDialog, whose month argument is also
     * zero-based. A date chosen in the picker is not written back to them, because onDateSet's
     * parameters shadow them.
     */
    private int year;
    private int month;
    private int dayOfMonth;

    private Calendar calendar;
    EditText dateInput;

    ConnectivityHelper networkChecker;
    /**
     * classId is assigned only in the spinner listener, from the Class_Details preferences, and is
     * read when applyDate builds the subject request and when the submit button builds its
     * request. It stays null until a real class is selected.
     */
    String classId;
    androidx.appcompat.app.ActionBar actionBar;
    SQLiteDatabase database;
    String databaseFile;
    /**
     * schoolId, userId and userType come from the first row of the SchoolUser table in onCreate
     * and go into the class request. schoolId is also sent with every subject and submit request.
     * If that database read throws, all three stay null.
     */
    String schoolId;
    String userId;
    String userType;
    /**
     * This is the backing list for the spinner adapter: the placeholder at index 0, then class
     * names in server order. loadClasses clears it before refilling, so the placeholder that
     * onCreate adds earlier is not doubled.
     */
    private ArrayList<String> classSpinnerItems = new ArrayList<>();
    HashMap<String, String> classIds = new HashMap<>();

    /**
     * databasePath is static, so it is shared by all instances of this activity. Each onCreate
     * rewrites it before building databaseFile from it.
     */
    private static String databasePath = "";
    /**
     * This string names the database file under databases/. The same text appears as a literal
     * table name in the onCreate query.
     */
    private static String schoolUserTable = "SchoolUser";
    SharedPreferences appPrefs;
    /**
     * parentApiKey is read from the AppId preferences under pkey in onCreate. When that key was
     * never stored, it holds the text "user not defined". It is sent as parent_api_key with each
     * submission.
     */
    String parentApiKey;

    /**
     * subjectIds maps a subject's display name to its id for the subjects of the current class and
     * date. If two subjects share a name, including two empty names, only the later id survives.
     * Both rows then submit under that id, and collectAnswers adds it to filledSubjects twice,
     * with the later row's text winning.
     */
    HashMap<String, String> subjectIds = new HashMap<>();

    /**
     * This listener receives the date chosen in the picker that onCreateDialog builds for id 999.
     * Its year and dayOfMonth parameters shadow the fields of the same names, so those fields keep
     * their onCreate values after a pick.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

                    // DatePicker reports months counting from 0, so adding 1 gives the calendar
                    // month that applyDate pads and prints. For a pick in the fifth month,
                    // monthOfYear is 4 and applyDate receives 5.
                    applyDate(year, monthOfYear + 1, dayOfMonth);
                }
            };

    /**
     * applyDate writes the date into dateInput as day/month/year and then asks the server for
     * subjects of the current classId on that date. It expects a month from 1 to 12. The request
     * reads the date back from dateInput, so the text format set here is exactly what the server
     * receives.
     */
    private void applyDate(int year, int month, int day) {
        String monthText = String.valueOf(month);
        String dayText = String.valueOf(day);
        // Single digits are padded to two characters and the year is appended unpadded. For
        // example, month 3 becomes "03" and day 9 becomes "09", while 11 stays "11".
        String normalizedMonth = month < 10 ? "0" + month : monthText;
        String normalizedDay = day < 10 ? "0" + day : dayText;

        // setText accepts any CharSequence, so the StringBuilder is passed without a toString
        // call. For day 5 and month 11, the field reads "05/11/" followed by the year.
        dateInput.setText(new StringBuilder()
                .append(normalizedDay).append("/")
                .append(normalizedMonth).append("/")
                .append(year));
        // The three subject collections are emptied before the request so the reply is not mixed
        // with subjects of the earlier date. The rows on screen keep their old labels and text
        // until the reply arrives and showSubjectRows rewrites them.
        subjectNames.clear();
        subjectIds.clear();
        subjectNotes.clear();
        // Without a connection no request is made. dateInput then already shows the new date while
        // the rows still show the subjects loaded for the previous one.
        if (new ConnectivityHelper(
                getApplicationContext()).isNetworkAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                jsonObject.put("class_id", classId);
                // The date goes to the server as the same trimmed day/month/year text the user
                // sees in the field.
                jsonObject.put("date", dateInput.getText().toString().trim());
                String jsonString = jsonObject.toString();
                Log.e("json_data", jsonString);
                // The endpoint URL is the Link string resource with getsubjects.php appended
                // directly. No separator is added, so any slash has to be part of the resource
                // text itself.
                loadSubjects(jsonObject, getString(R.string.Link) + "getsubjects.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * loadClasses posts the class request, and its callback rebuilds the spinner from the reply's
     * classes array. The reply must be a JSON object with status and count fields. A status other
     * than "success" is ignored with no message, and a parse failure is printed and leaves the
     * spinner as it was. A new adapter is set only on the success path with a nonzero count.
     */
    public void loadClasses(JSONObject jsonObject, String url) {
        // The list is cleared and re-seeded before the request is sent, so the placeholder stays
        // at index 0 however many times this runs.
        classSpinnerItems.clear();
        classSpinnerItems.add("Select Class");
        new JsonPostTask(Homework.this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                // A null or empty reply string counts as a failed request and only shows a short
                // retry message. Nothing in the spinner changes.
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        String status = jobj.getString("status");
                        // count is compared with "0" as text. Android's JSONObject.getString
                        // converts a numeric 0 to "0", so a numeric count behaves the same. The
                        // loop below goes by the array's own length, not by count.
                        String count = jobj.getString("count");
                        if (status.equals("success")) {
                            if (count.equals("0")) {
                                Toast.makeText(getApplicationContext(), "No classes found",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // Classes are read from the classes array in server order, and
                                // that becomes spinner order after the placeholder: element 0
                                // lands at position 1, element 1 at position 2, and so on.
                                JSONArray jsonArray = jobj.getJSONArray("classes");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject j = jsonArray.getJSONObject(i);
                                    // A missing class_name or class_id makes getString throw. That
                                    // skips every later class and the adapter update, although the
                                    // preferences for earlier classes in the array are already
                                    // written.
                                    String className = j.getString("class_name");
                                    String classId = j.getString("class_id");
                                    // The name-to-id pair goes both into
                                    // these preferences, which the spinner listener reads, and
                                    // into classIds. If two classes share a name, the later id
                                    // overwrites the earlier one in both, while the spinner still
                                    // lists the name twice.
                                    SharedPreferences.Editor editor = getSharedPreferences("Class_Details", MODE_PRIVATE)
                                            .edit();
                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk later. The spinner listener's getString therefore
                                    // sees the new id as soon as this loop finishes.
                                    editor.putString(className, classId).apply();
                                    classSpinnerItems.add(className);
                                    classIds.put(className, classId);
                                    classNames.add(i, className);
                                }
                                // The adapter wraps classSpinnerItems itself. The clear() at the
                                // start of a later loadClasses call therefore empties what the
                                // current adapter shows until the new adapter is set.
                                ArrayAdapter<String> classSpinnerAdapter = new ArrayAdapter<>(getApplicationContext(),
                                        android.R.layout.simple_spinner_item, classSpinnerItems);
                                classSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Setting an adapter makes the spinner select position 0, which is
                                // the placeholder, and the selection listener skips it. Subjects
                                // load only after the user picks a real class.
                                classSpinner.setAdapter(classSpinnerAdapter);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Homework.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * collectAnswers walks the 25 rows in order. For each visible row whose trimmed input is not
     * empty, it records the subject id in filledSubjects and the text in answersBySubject. It only
     * adds and never clears, so callers empty both collections first. The id comes from the row's
     * label text through subjectIds, so the rows must have been labelled by showSubjectRows from
     * the current subjects.
     */
    public void collectAnswers() {
        // Visibility marks a row as holding a current subject: showSubjectRows hides rows beyond
        // the subject count, and their leftover label and input text is skipped here. With three
        // subjects, only rows 1 to 3 are read.
        if (subjectRow1.getVisibility() == View.VISIBLE) {
            // Trimming means an input holding only spaces counts as empty and is not sent, and the
            // sent text carries no leading or trailing blanks.
            String noteText = answerInput1.getText().toString().trim();
            // The label text, not the row position, selects the id. This lookup returns null when
            // the label does not match a key that loadSubjects stored.
            String subjectId = subjectIds.get(subjectLabel1.getText().toString());
            // A note prefilled from the server counts as an answer too, so an untouched row that
            // already had a note is submitted again with that note.
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        // Each later block repeats this pattern for its own row number. Rows are visited in
        // ascending order, so filledSubjects lists ids in on-screen order from top to bottom.
        if (subjectRow2.getVisibility() == View.VISIBLE) {
            String noteText = answerInput2.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel2.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow3.getVisibility() == View.VISIBLE) {
            String noteText = answerInput3.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel3.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow4.getVisibility() == View.VISIBLE) {
            String noteText = answerInput4.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel4.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow5.getVisibility() == View.VISIBLE) {
            String noteText = answerInput5.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel5.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow6.getVisibility() == View.VISIBLE) {
            String noteText = answerInput6.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel6.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow7.getVisibility() == View.VISIBLE) {
            String noteText = answerInput7.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel7.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow8.getVisibility() == View.VISIBLE) {
            String noteText = answerInput8.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel8.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow9.getVisibility() == View.VISIBLE) {
            String noteText = answerInput9.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel9.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        // Suppose rows 1 to 3 show subjects with ids "11", "12" and "13" and only row 2 has text.
        // Then filledSubjects ends as ["12"] and answersBySubject as {"12": that text}, and only
        // that pair is added to the request.
        if (subjectRow10.getVisibility() == View.VISIBLE) {
            String noteText = answerInput10.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel10.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow11.getVisibility() == View.VISIBLE) {
            String noteText = answerInput11.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel11.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow12.getVisibility() == View.VISIBLE) {
            String noteText = answerInput12.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel12.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow13.getVisibility() == View.VISIBLE) {
            String noteText = answerInput13.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel13.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow14.getVisibility() == View.VISIBLE) {
            String noteText = answerInput14.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel14.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow15.getVisibility() == View.VISIBLE) {
            String noteText = answerInput15.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel15.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow16.getVisibility() == View.VISIBLE) {
            String noteText = answerInput16.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel16.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow17.getVisibility() == View.VISIBLE) {
            String noteText = answerInput17.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel17.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow18.getVisibility() == View.VISIBLE) {
            String noteText = answerInput18.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel18.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow19.getVisibility() == View.VISIBLE) {
            String noteText = answerInput19.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel19.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow20.getVisibility() == View.VISIBLE) {
            String noteText = answerInput20.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel20.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow21.getVisibility() == View.VISIBLE) {
            String noteText = answerInput21.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel21.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow22.getVisibility() == View.VISIBLE) {
            String noteText = answerInput22.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel22.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow23.getVisibility() == View.VISIBLE) {
            String noteText = answerInput23.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel23.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        if (subjectRow24.getVisibility() == View.VISIBLE) {
            String noteText = answerInput24.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel24.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }
        // Row 25 is the last slot. No block exists past it, so no subject beyond the 25th can
        // reach the request.
        if (subjectRow25.getVisibility() == View.VISIBLE) {
            String noteText = answerInput25.getText().toString().trim();
            String subjectId = subjectIds.get(subjectLabel25.getText().toString());
            if (!TextUtils.isEmpty(noteText)) {
                answersBySubject.put(subjectId, noteText);
                filledSubjects.add(subjectId);
            }
        }

    }

    /**
     * loadSubjects posts the class and date. On a success reply it stores each subject's name, id
     * and note at the same index in the shared collections, then passes the server's count to
     * showSubjectRows. A JSON null name or note becomes the empty string, while a missing
     * subject_id throws and ends the loop. A status other than "success" changes nothing on
     * screen.
     */
    public void loadSubjects(JSONObject jsonObject, String url) {
        new JsonPostTask(Homework.this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && !result.equals("")) {
                    // index moves in step over the array and both lists, so the name and note of
                    // array element k are stored at list position k.
                    int index = 0;
                    try {
                        JSONObject jobj = new JSONObject(result);
                        String status = jobj.getString("status");
                        String count = jobj.getString("count");
                        if (status.equals("success")) {
                            // A count of "0" hides every row, so nothing of an earlier class
                            // is shown or sent.
                            if (!count.equals("0")) {
                                // The subjects arrive under the key classes in this reply too, the
                                // same key the class list uses.
                                JSONArray jsonArray = jobj.getJSONArray("classes");
                                while (index < jsonArray.length()) {
                                    JSONObject j = jsonArray.getJSONObject(index);
                                    String subjectName;
                                    // isNull is true both for a missing key and for a JSON null,
                                    // and either case gives an empty label. That empty name also
                                    // becomes a key in subjectIds.
                                    if (j.isNull("subject_name")) {
                                        subjectName = "";
                                        Log.v("jobj", "jobj " + j.getString("subject_name"));
                                    } else {
                                        subjectName = j.getString("subject_name");
                                    }
                                    String subjectId = j.getString("subject_id");
                                    String subjectNote;
                                    // A null or missing note leaves the row's answer field empty,
                                    // so no text is shown for that subject.
                                    if (j.isNull("notes")) {
                                        subjectNote = "";
                                        Log.e("jobj", "jobj " + j.getString("subject_name"));
                                    } else {
                                        subjectNote = j.getString("notes");
                                    }
                                    // The map is keyed by name, so a later subject with an equal
                                    // name replaces the earlier id, as the subjectIds field
                                    // describes.
                                    subjectIds.put(subjectName, subjectId);
                                    // Because the lists were emptied before the request, add at
                                    // index equal to the current size appends. Any entries left in
                                    // the lists would instead be pushed behind the new ones, which
                                    // still leaves the new entries at positions 0 to n-1.
                                    subjectNames.add(index, subjectName);
                                    subjectNotes.add(index, subjectNote);
                                    index += 1;
                                }
                                // This passes the server's count string, not jsonArray.length(), so
                                // showSubjectRows reads exactly that many entries from
                                // subjectNames and subjectNotes. A count larger than the array
                                // makes get() throw, and the catch below handles it after the
                                // earlier rows are already filled.
                                showSubjectRows(count);
                            } else {
                                // Every child of the table is hidden here, but the table's own
                                // visibility is left as it was.
                                for (int row = 0; row < homeworkTable.getChildCount(); row++) {
                                    homeworkTable.getChildAt(row).setVisibility(View.GONE);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Homework.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * bindViews looks up every row, label, input and the submit button in the layout set by
     * setContentView. It must run after that call and before any method that uses these fields.
     * Each numbered field gets the view whose id carries the same number.
     */
    public void bindViews() {
        // homeworkTable has to be assigned here because onCreate hides it right after this method
        // returns.
        homeworkTable = findViewById(R.id.hw_table);
        subjectRow1 = findViewById(R.id.hw_tableRow1);
        subjectRow2 = findViewById(R.id.hw_tableRow2);
        subjectRow3 = findViewById(R.id.hw_tableRow3);
        subjectRow4 = findViewById(R.id.hw_tableRow4);
        subjectRow5 = findViewById(R.id.hw_tableRow5);
        subjectRow6 = findViewById(R.id.hw_tableRow6);
        subjectRow7 = findViewById(R.id.hw_tableRow7);
        subjectRow8 = findViewById(R.id.hw_tableRow8);
        subjectRow9 = findViewById(R.id.hw_tableRow9);
        subjectRow10 = findViewById(R.id.hw_tableRow10);
        subjectRow11 = findViewById(R.id.hw_tableRow11);
        subjectRow12 = findViewById(R.id.hw_tableRow12);
        subjectRow13 = findViewById(R.id.hw_tableRow13);
        subjectRow14 = findViewById(R.id.hw_tableRow14);
        subjectRow15 = findViewById(R.id.hw_tableRow15);
        subjectRow16 = findViewById(R.id.hw_tableRow16);
        subjectRow17 = findViewById(R.id.hw_tableRow17);
        subjectRow18 = findViewById(R.id.hw_tableRow18);
        subjectRow19 = findViewById(R.id.hw_tableRow19);
        subjectRow20 = findViewById(R.id.hw_tableRow20);
        subjectRow21 = findViewById(R.id.hw_tableRow21);
        subjectRow22 = findViewById(R.id.hw_tableRow22);
        subjectRow23 = findViewById(R.id.hw_tableRow23);
        subjectRow24 = findViewById(R.id.hw_tableRow24);
        subjectRow25 = findViewById(R.id.hw_tableRow25);

        TableRow submitRow = findViewById(R.id.hw_tableRow_btn);
        // Input N comes from etlistforsubN, and label N below comes from tvlistforsubN. Both must
        // belong to hw_tableRowN above for the visibility checks in collectAnswers to pick up the
        // right text.
        answerInput1 = findViewById(R.id.etlistforsub1);
        answerInput2 = findViewById(R.id.etlistforsub2);
        answerInput3 = findViewById(R.id.etlistforsub3);
        answerInput4 = findViewById(R.id.etlistforsub4);
        answerInput5 = findViewById(R.id.etlistforsub5);
        answerInput6 = findViewById(R.id.etlistforsub6);
        answerInput7 = findViewById(R.id.etlistforsub7);
        answerInput8 = findViewById(R.id.etlistforsub8);
        answerInput9 = findViewById(R.id.etlistforsub9);
        answerInput10 = findViewById(R.id.etlistforsub10);
        answerInput11 = findViewById(R.id.etlistforsub11);
        answerInput12 = findViewById(R.id.etlistforsub12);
        answerInput13 = findViewById(R.id.etlistforsub13);
        answerInput14 = findViewById(R.id.etlistforsub14);
        answerInput15 = findViewById(R.id.etlistforsub15);
        answerInput16 = findViewById(R.id.etlistforsub16);
        answerInput17 = findViewById(R.id.etlistforsub17);
        answerInput18 = findViewById(R.id.etlistforsub18);
        answerInput19 = findViewById(R.id.etlistforsub19);
        answerInput20 = findViewById(R.id.etlistforsub20);
        answerInput21 = findViewById(R.id.etlistforsub21);
        answerInput22 = findViewById(R.id.etlistforsub22);
        answerInput23 = findViewById(R.id.etlistforsub23);
        answerInput24 = findViewById(R.id.etlistforsub24);
        answerInput25 = findViewById(R.id.etlistforsub25);

        subjectLabel1 = findViewById(R.id.tvlistforsub1);
        subjectLabel2 = findViewById(R.id.tvlistforsub2);
        subjectLabel3 = findViewById(R.id.tvlistforsub3);
        subjectLabel4 = findViewById(R.id.tvlistforsub4);
        subjectLabel5 = findViewById(R.id.tvlistforsub5);
        subjectLabel6 = findViewById(R.id.tvlistforsub6);
        subjectLabel7 = findViewById(R.id.tvlistforsub7);
        subjectLabel8 = findViewById(R.id.tvlistforsub8);
        subjectLabel9 = findViewById(R.id.tvlistforsub9);
        subjectLabel10 = findViewById(R.id.tvlistforsub10);
        subjectLabel11 = findViewById(R.id.tvlistforsub11);
        subjectLabel12 = findViewById(R.id.tvlistforsub12);
        subjectLabel13 = findViewById(R.id.tvlistforsub13);
        subjectLabel14 = findViewById(R.id.tvlistforsub14);
        subjectLabel15 = findViewById(R.id.tvlistforsub15);
        subjectLabel16 = findViewById(R.id.tvlistforsub16);
        subjectLabel17 = findViewById(R.id.tvlistforsub17);
        subjectLabel18 = findViewById(R.id.tvlistforsub18);
        subjectLabel19 = findViewById(R.id.tvlistforsub19);
        subjectLabel20 = findViewById(R.id.tvlistforsub20);
        subjectLabel21 = findViewById(R.id.tvlistforsub21);
        subjectLabel22 = findViewById(R.id.tvlistforsub22);
        subjectLabel23 = findViewById(R.id.tvlistforsub23);
        subjectLabel24 = findViewById(R.id.tvlistforsub24);
        subjectLabel25 = findViewById(R.id.tvlistforsub25);
        // onCreate calls setOnClickListener on this field, so the layout must contain a view with
        // id submithwk.
        submitButton = findViewById(R.id.submithwk);

        ScrollView scrollView = findViewById(R.id.dummy1);
    }

    /**
     * submitHomework posts the collected homework. On a reply whose status is "success", it shows
     * a confirmation and starts GridActivity, with no finish() call on this activity. Any other
     * status is shown to the user as text in a long toast.
     */
    public void submitHomework(JSONObject jsonObject,  String url) {
        new JsonPostTask(Homework.this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        // Only the status field is read. A reply without it throws JSONException,
                        // which is printed, and the user sees no message.
                        String message = jobj.getString("status");
                        if (message.equals("success")) {
                            Toast.makeText(getApplicationContext(), "Assignment submitted sucessfully !",
                                    Toast.LENGTH_LONG).show();
                            startActivity(new Intent(Homework.this, GridActivity.class));

                        } else {
                            // Concatenating with "" turns the status into display text, so the
                            // server's status value is shown exactly as sent.
                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Homework.this, "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        }).execute();
    }

    /**
     * onCreate builds the screen in a fixed order: the action bar; view lookups; today's date,
     * which also triggers a first subject request; the user row from SQLite; the class request;
     * and then the listeners for the date field, the class spinner and the submit button. Replies
     * only fill data, and the listeners act on whatever state exists when the user taps.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_dummy);

        // getSupportActionBar() returns null under a theme without an action bar, and the calls
        // below would then throw. This activity therefore needs a theme that provides one.
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(" Assignment");
        // The up arrow uses a local drawable. Taps on it reach onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        getApplicationContext();
        // bindViews must run before homeworkTable is hidden below, because that field is only
        // assigned inside bindViews.
        bindViews();
        classSpinner = findViewById(R.id.select_class);
        dateInput = findViewById(R.id.editTextcalender);
        // The table stays hidden until a subject reply with a count from "1" to "25" reaches
        // showSubjectRows.
        homeworkTable.setVisibility(View.GONE);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month holds 0 for the first month. The padding below
        // uses that value as it is, and applyDate, called with month + 1, then rewrites dateInput
        // with the calendar month.
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        String monthText = String.valueOf(month);
        String dayText = String.valueOf(dayOfMonth);
        // This placeholder is discarded when loadClasses clears the list and adds its own. The
        // spinner has no adapter until the class reply arrives.
        classSpinnerItems.add("Select Class");

        appPrefs = getApplicationContext()
                .getSharedPreferences("AppId", MODE_PRIVATE);
        parentApiKey = appPrefs.getString("pkey", "user not defined");
        String normalizedMonth = month < 10 ? "0" + month : monthText;
        String normalizedDay = dayOfMonth < 10 ? "0" + dayText : dayText;
        dateInput.setText(normalizedDay + "/" +
                normalizedMonth + "/" + year);
        // Besides rewriting the field, applyDate sends a subject request at once, before any class
        // has been chosen.
        applyDate(year, month + 1, dayOfMonth);
        try {
            // Both branches point at the app's private databases directory. The API level check
            // only changes how the parent directory is found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databaseFile = databasePath + schoolUserTable;
            // openOrCreateDatabase creates an empty file when none exists. A missing database
            // therefore shows up as a failed query below rather than here, and the catch handles
            // it.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            Cursor cursor = database.rawQuery("select school_id,uid ,utype from SchoolUser", null);
            // Only the first row is read. On an empty table moveToFirst returns false and the
            // getString calls throw, leaving the three ids null; the catch prints the error and
            // the screen carries on.
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            userId = cursor.getString(cursor.getColumnIndex("uid"));
            userType = cursor.getString(cursor.getColumnIndex("utype"));

            cursor.close();
            database.close();
        } catch (Exception e) {
           e.printStackTrace();
        }

        // With touch focus off, the first tap on the date field arrives as a click that opens the
        // picker, instead of focusing the field and bringing up a keyboard.
        dateInput.setFocusableInTouchMode(false);
        dateInput.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                // On first use, showDialog(999) gets the dialog from onCreateDialog. Later taps
                // reuse that managed instance rather than building a new one.
                showDialog(999);
            }
        });

        classNames.clear();


        networkChecker = new ConnectivityHelper(getApplicationContext());
        networkChecker.isNetworkAvailable();
        // The class request is sent only when a connection is available. Otherwise a toast is the
        // only result, and nothing in this activity retries later.
        if (new ConnectivityHelper(
                getApplicationContext()).isNetworkAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject();
                // These are the values read from SQLite above. A failed database read leaves them
                // null here.
                jsonObject.put("school_id", schoolId);
                jsonObject.put("user_id", userId);
                jsonObject.put("user_type", userType);

                loadClasses(jsonObject, getString(R.string.Link) + "getclasses.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        // The listener fires on every selection, including the placeholder at position 0 when an
        // adapter is set. The placeholder is recognised by its text and ignored.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // The connection check comes first, so with no connection even the placeholder
                // selection shows the toast.
                if (new ConnectivityHelper(
                        getApplicationContext()).isNetworkAvailable()) {
                    if (!(classSpinner.getSelectedItem().toString()
                            .equals("Select Class"))) {
                        // The subject collections are emptied before the request, so subjectIds
                        // holds only names of the newly chosen class when its reply is stored.
                        subjectNames.clear();
                        subjectIds.clear();
                        subjectNotes.clear();


                        String selectedClass = classSpinner.getSelectedItem()
                                .toString();
                        SharedPreferences preferences = Homework.this.getSharedPreferences(
                                "Class_Details", MODE_PRIVATE);
                        // The class id is looked up by the selected name in the preferences that
                        // loadClasses wrote, with an empty string for a name not stored there.
                        // Duplicate class names resolve to the last id written.
                        classId = preferences.getString(selectedClass, "");
                        Log.e("select_class", selectedClass + classId);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("school_id", schoolId);
                            jsonObject.put("class_id", classId);
                            // The date already in the field is reused, so changing the class keeps
                            // the chosen date.
                            jsonObject.put("date", dateInput.getText().toString().trim());
                            String jsonString = jsonObject.toString();
                            Log.e("json_data", jsonString);
                            loadSubjects(jsonObject,
                                    getString(R.string.Link) + "getsubjects.php");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                // Both collections are emptied on each click because collectAnswers only adds.
                // Without this, a second click would resend earlier text and list ids twice.
                answersBySubject.clear();
                filledSubjects.clear();
                collectAnswers();

                // If no visible row has text, nothing is posted and the user is asked to enter
                // something.
                if (filledSubjects.isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Please Enter the Assignment", Toast.LENGTH_LONG).show();
                } else {
                    if (new ConnectivityHelper(
                            getApplicationContext()).isNetworkAvailable()) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("school_id", schoolId);
                            jsonObject.put("class_id", classId);
                            jsonObject.put("parent_api_key", parentApiKey);
                            jsonObject.put("date", dateInput.getText().toString().trim());
                            // Each filled subject becomes its own top-level key, the subject id,
                            // next to school_id, class_id, parent_api_key and date. For ids "4"
                            // and "7" with texts "Read p.10" and "Ex 2", the body gains "4":"Read
                            // p.10" and "7":"Ex 2".
                            for (int index = 0; index < filledSubjects.size(); index++) {
                                jsonObject.put(filledSubjects.get(index), answersBySubject.get(filledSubjects.get(index)));
                            }
                            String jsonString = jsonObject.toString();
                            // The API key is left out of the log.
                            JSONObject loggedJson = new JSONObject(jsonString);
                            loggedJson.remove("parent_api_key");
                            Log.e("json_data", loggedJson.toString());
                            // The submit endpoint is the Link resource with createhomework.php
                            // appended directly.
                            submitHomework(jsonObject,
                                    getString(R.string.Link) + "createhomework.php");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }


        });
    }

    /**
     * onCreateDialog supplies the date picker for id 999, the only id that showDialog is called
     * with here; any other id returns null. The picker starts from the year, zero-based month and
     * day saved in onCreate.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                return new DatePickerDialog(this, dateSetListener, year, month,
                        dayOfMonth);
        }
        return null;
    }


    /**
     * onCreateOptionsMenu inflates the view menu and wires the action view of its view_button
     * item. The cast assumes that action view is a LinearLayout, and getActionView() returns null
     * for an item without an action view.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view, menu);

        // The click listener goes on the action view itself, since taps land on that layout rather
        // than on a plain menu item.
        LinearLayout linearLayout = (LinearLayout) menu.findItem(R.id.view_button).getActionView();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent opens HomeWorkView and carries no extras, so that screen receives no
                // class or date from here.
                startActivity(new Intent(Homework.this, HomeWorkView.class));

            }
        });
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and acts like the back
        // button. The call still falls through to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    // Shows one row per subject, hides the rest, and fills in names and existing notes.
    public void showSubjectRows(String subjectCount) {
        // Rows hidden for an earlier class with fewer subjects are shown again; each case hides
        // the rows past its count.
        for (int row = 0; row < homeworkTable.getChildCount(); row++) {
            // The loop covers every child the table holds, not only the 25 subject rows.
            homeworkTable.getChildAt(row).setVisibility(View.VISIBLE);
        }

        // The count is matched as exact text, so "3" selects a case, but "03" or a value above 25
        // matches none. In that situation every row stays visible with its old labels, and the
        // table's visibility is unchanged. Each case reads subjectNames and subjectNotes at
        // indices 0 to count-1 and throws IndexOutOfBoundsException if the lists are shorter.
        switch (subjectCount) {
            case "0":
                Toast.makeText(getApplicationContext(), "No subjects Found",
                        Toast.LENGTH_LONG).show();
                break;
            case "1":
                // With count "1", only row 1 stays visible, and label 1 and input 1 take index 0
                // of the two lists.
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow2.setVisibility(View.GONE);
                subjectRow3.setVisibility(View.GONE);
                subjectRow4.setVisibility(View.GONE);
                subjectRow5.setVisibility(View.GONE);
                subjectRow6.setVisibility(View.GONE);
                subjectRow7.setVisibility(View.GONE);
                subjectRow8.setVisibility(View.GONE);
                subjectRow9.setVisibility(View.GONE);
                subjectRow10.setVisibility(View.GONE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                // setText replaces anything typed in the input, so switching class or date
                // discards unsent text in the rows that are shown again.
                subjectLabel1.setText(subjectNames.get(0));
                answerInput1.setText(subjectNotes.get(0));
                break;
            // With two subjects, rows 3 to 25 are hidden and indices 0 and 1 fill rows 1 and 2.
            // Every case follows this pattern for its own count n: it hides rows n+1 to 25 and
            // fills rows 1 to n.
            case "2":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow3.setVisibility(View.GONE);
                subjectRow4.setVisibility(View.GONE);
                subjectRow5.setVisibility(View.GONE);
                subjectRow6.setVisibility(View.GONE);
                subjectRow7.setVisibility(View.GONE);
                subjectRow8.setVisibility(View.GONE);
                subjectRow9.setVisibility(View.GONE);
                subjectRow10.setVisibility(View.GONE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));

                break;
            // With three subjects, any text typed earlier in row 4 stays in its hidden input.
            // collectAnswers ignores it because that row is gone.
            case "3":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow4.setVisibility(View.GONE);
                subjectRow5.setVisibility(View.GONE);
                subjectRow6.setVisibility(View.GONE);
                subjectRow7.setVisibility(View.GONE);
                subjectRow8.setVisibility(View.GONE);
                subjectRow9.setVisibility(View.GONE);
                subjectRow10.setVisibility(View.GONE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                break;
            case "4":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow5.setVisibility(View.GONE);
                subjectRow6.setVisibility(View.GONE);
                subjectRow7.setVisibility(View.GONE);
                subjectRow8.setVisibility(View.GONE);
                subjectRow9.setVisibility(View.GONE);
                subjectRow10.setVisibility(View.GONE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));

                break;
            case "5":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow6.setVisibility(View.GONE);
                subjectRow7.setVisibility(View.GONE);
                subjectRow8.setVisibility(View.GONE);
                subjectRow9.setVisibility(View.GONE);
                subjectRow10.setVisibility(View.GONE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));

                break;
            case "6":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow7.setVisibility(View.GONE);
                subjectRow8.setVisibility(View.GONE);
                subjectRow9.setVisibility(View.GONE);
                subjectRow10.setVisibility(View.GONE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));

                break;
            case "7":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow8.setVisibility(View.GONE);
                subjectRow9.setVisibility(View.GONE);
                subjectRow10.setVisibility(View.GONE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));

                break;
            case "8":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow9.setVisibility(View.GONE);
                subjectRow10.setVisibility(View.GONE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                break;
            case "9":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow10.setVisibility(View.GONE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));

                break;
            // With ten subjects, rows 11 to 25 are hidden, and label k and input k are set from
            // index k-1 for k from 1 to 10, so index 9 lands in row 10.
            case "10":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow11.setVisibility(View.GONE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));

                break;
            case "11":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow12.setVisibility(View.GONE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));

                break;
            case "12":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow13.setVisibility(View.GONE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));

                break;
            // loadSubjects adds to subjectNames and subjectNotes together, so both lists have the
            // same length. If the count exceeds that length, the first label get() beyond the end
            // throws after the earlier labels in this case are already set.
            case "13":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow14.setVisibility(View.GONE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));

                break;
            case "14":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow15.setVisibility(View.GONE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));

                break;
            case "15":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow16.setVisibility(View.GONE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));

                break;
            case "16":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow17.setVisibility(View.GONE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));

                break;
            case "17":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow18.setVisibility(View.GONE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                subjectLabel17.setText(subjectNames.get(16));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));
                answerInput17.setText(subjectNotes.get(16));

                break;
            case "18":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow19.setVisibility(View.GONE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                subjectLabel17.setText(subjectNames.get(16));
                subjectLabel18.setText(subjectNames.get(17));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));
                answerInput17.setText(subjectNotes.get(16));
                answerInput18.setText(subjectNotes.get(17));

                break;
            case "19":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow20.setVisibility(View.GONE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                subjectLabel17.setText(subjectNames.get(16));
                subjectLabel18.setText(subjectNames.get(17));
                subjectLabel19.setText(subjectNames.get(18));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));
                answerInput17.setText(subjectNotes.get(16));
                answerInput18.setText(subjectNotes.get(17));
                answerInput19.setText(subjectNotes.get(18));

                break;
            // With twenty subjects, rows 21 to 25 are hidden, leaving five slots unused.
            case "20":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow21.setVisibility(View.GONE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                subjectLabel17.setText(subjectNames.get(16));
                subjectLabel18.setText(subjectNames.get(17));
                subjectLabel19.setText(subjectNames.get(18));
                subjectLabel20.setText(subjectNames.get(19));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));
                answerInput17.setText(subjectNotes.get(16));
                answerInput18.setText(subjectNotes.get(17));
                answerInput19.setText(subjectNotes.get(18));
                answerInput20.setText(subjectNotes.get(19));

                break;
            case "21":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow22.setVisibility(View.GONE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                subjectLabel17.setText(subjectNames.get(16));
                subjectLabel18.setText(subjectNames.get(17));
                subjectLabel19.setText(subjectNames.get(18));
                subjectLabel20.setText(subjectNames.get(19));
                subjectLabel21.setText(subjectNames.get(20));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));
                answerInput17.setText(subjectNotes.get(16));
                answerInput18.setText(subjectNotes.get(17));
                answerInput19.setText(subjectNotes.get(18));
                answerInput20.setText(subjectNotes.get(19));
                answerInput21.setText(subjectNotes.get(20));

                break;
            case "22":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow23.setVisibility(View.GONE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                subjectLabel17.setText(subjectNames.get(16));
                subjectLabel18.setText(subjectNames.get(17));
                subjectLabel19.setText(subjectNames.get(18));
                subjectLabel20.setText(subjectNames.get(19));
                subjectLabel21.setText(subjectNames.get(20));
                subjectLabel22.setText(subjectNames.get(21));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));
                answerInput17.setText(subjectNotes.get(16));
                answerInput18.setText(subjectNotes.get(17));
                answerInput19.setText(subjectNotes.get(18));
                answerInput20.setText(subjectNotes.get(19));
                answerInput21.setText(subjectNotes.get(20));
                answerInput22.setText(subjectNotes.get(21));

                break;
            case "23":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow24.setVisibility(View.GONE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                subjectLabel17.setText(subjectNames.get(16));
                subjectLabel18.setText(subjectNames.get(17));
                subjectLabel19.setText(subjectNames.get(18));
                subjectLabel20.setText(subjectNames.get(19));
                subjectLabel21.setText(subjectNames.get(20));
                subjectLabel22.setText(subjectNames.get(21));
                subjectLabel23.setText(subjectNames.get(22));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));
                answerInput17.setText(subjectNotes.get(16));
                answerInput18.setText(subjectNotes.get(17));
                answerInput19.setText(subjectNotes.get(18));
                answerInput20.setText(subjectNotes.get(19));
                answerInput21.setText(subjectNotes.get(20));
                answerInput22.setText(subjectNotes.get(21));
                answerInput23.setText(subjectNotes.get(22));

                break;
            // With twenty-four subjects, only row 25 is hidden.
            case "24":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectRow25.setVisibility(View.GONE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                subjectLabel17.setText(subjectNames.get(16));
                subjectLabel18.setText(subjectNames.get(17));
                subjectLabel19.setText(subjectNames.get(18));
                subjectLabel20.setText(subjectNames.get(19));
                subjectLabel21.setText(subjectNames.get(20));
                subjectLabel22.setText(subjectNames.get(21));
                subjectLabel23.setText(subjectNames.get(22));
                subjectLabel24.setText(subjectNames.get(23));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));
                answerInput17.setText(subjectNotes.get(16));
                answerInput18.setText(subjectNotes.get(17));
                answerInput19.setText(subjectNotes.get(18));
                answerInput20.setText(subjectNotes.get(19));
                answerInput21.setText(subjectNotes.get(20));
                answerInput22.setText(subjectNotes.get(21));
                answerInput23.setText(subjectNotes.get(22));
                answerInput24.setText(subjectNotes.get(23));

                break;
            // With twenty-five subjects every slot is in use and no row is hidden; the loop above
            // has already made them all visible.
            case "25":
                homeworkTable.setVisibility(View.VISIBLE);
                subjectLabel1.setText(subjectNames.get(0));
                subjectLabel2.setText(subjectNames.get(1));
                subjectLabel3.setText(subjectNames.get(2));
                subjectLabel4.setText(subjectNames.get(3));
                subjectLabel5.setText(subjectNames.get(4));
                subjectLabel6.setText(subjectNames.get(5));
                subjectLabel7.setText(subjectNames.get(6));
                subjectLabel8.setText(subjectNames.get(7));
                subjectLabel9.setText(subjectNames.get(8));
                subjectLabel10.setText(subjectNames.get(9));
                subjectLabel11.setText(subjectNames.get(10));
                subjectLabel12.setText(subjectNames.get(11));
                subjectLabel13.setText(subjectNames.get(12));
                subjectLabel14.setText(subjectNames.get(13));
                subjectLabel15.setText(subjectNames.get(14));
                subjectLabel16.setText(subjectNames.get(15));
                subjectLabel17.setText(subjectNames.get(16));
                subjectLabel18.setText(subjectNames.get(17));
                subjectLabel19.setText(subjectNames.get(18));
                subjectLabel20.setText(subjectNames.get(19));
                subjectLabel21.setText(subjectNames.get(20));
                subjectLabel22.setText(subjectNames.get(21));
                subjectLabel23.setText(subjectNames.get(22));
                subjectLabel24.setText(subjectNames.get(23));
                subjectLabel25.setText(subjectNames.get(24));
                answerInput1.setText(subjectNotes.get(0));
                answerInput2.setText(subjectNotes.get(1));
                answerInput3.setText(subjectNotes.get(2));
                answerInput4.setText(subjectNotes.get(3));
                answerInput5.setText(subjectNotes.get(4));
                answerInput6.setText(subjectNotes.get(5));
                answerInput7.setText(subjectNotes.get(6));
                answerInput8.setText(subjectNotes.get(7));
                answerInput9.setText(subjectNotes.get(8));
                answerInput10.setText(subjectNotes.get(9));
                answerInput11.setText(subjectNotes.get(10));
                answerInput12.setText(subjectNotes.get(11));
                answerInput13.setText(subjectNotes.get(12));
                answerInput14.setText(subjectNotes.get(13));
                answerInput15.setText(subjectNotes.get(14));
                answerInput16.setText(subjectNotes.get(15));
                answerInput17.setText(subjectNotes.get(16));
                answerInput18.setText(subjectNotes.get(17));
                answerInput19.setText(subjectNotes.get(18));
                answerInput20.setText(subjectNotes.get(19));
                answerInput21.setText(subjectNotes.get(20));
                answerInput22.setText(subjectNotes.get(21));
                answerInput23.setText(subjectNotes.get(22));
                answerInput24.setText(subjectNotes.get(23));
                answerInput25.setText(subjectNotes.get(24));

                break;
        }

    }

    /**
     * setDate has the public void (View) shape that a layout onClick attribute needs. It opens the
     * same picker as the date field's click listener.
     */
    public void setDate(View v) {
        showDialog(999);
    }
}
