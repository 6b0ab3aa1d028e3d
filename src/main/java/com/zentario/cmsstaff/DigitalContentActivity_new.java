/*
 * Shows a school's digital content (images, PDFs, videos and other items) for one class at a time,
 * narrowed by subject and then by chapter. onCreate reads the user's ids from the "userDetails"
 * preferences and, when a network is available, posts them to the classes endpoint; loadClasses
 * fills the class spinner and the name-to-id map. Picking a class calls loadDigitalContent, which
 * builds contentItems by category, fills the subject spinner and rebuilds the list adapter.
 * Picking a subject filters that adapter with mode "1" and calls loadChapters; picking a chapter
 * filters with mode "2". Each spinner's names list and its ids list are parallel, index for index,
 * with a placeholder and an empty id at index 0.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.DigitalContentAdapter2;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.DigitalContentItem;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is held in fields because the anonymous spinner listeners and network callbacks
 * read and rebuild it long after onCreate returns.
 */
public class DigitalContentActivity_new extends AppCompatActivity {

    RecyclerView contentRecyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Replaced by a new instance on every digital-content response; the subject and chapter
     * listeners call filter on whichever instance is current.
     */
    DigitalContentAdapter2 contentAdapter;
    /**
     * Items built from the latest digital-content response; the same list object is handed to each
     * new adapter.
     */
    ArrayList<DigitalContentItem> contentItems;
    /**
     * The first three come from "userDetails" once in onCreate, defaulting to "" when a key is
     * missing; masterClassId is set on each real class selection.
     */
    String schoolId, userId, userType, masterClassId;
    /**
     * The raw "files" value of each item added, passed to the adapter alongside contentItems.
     */
    ArrayList<String> fileNames;
    TextView emptyView;

    /**
     * Maps a displayed class name to its id; because lookup is by name, two classes with the same
     * name share the id of the one added last.
     */
    HashMap<String, String> classIdsByName = new HashMap<>();
    /**
     * Backs the class spinner; index 0 is always the "Select Class" placeholder after a load.
     */
    List<String> classNames = new ArrayList<>();
    Spinner classSpinner, subjectSpinner, chapterSpinner;
    /**
     * subjectNames and subjectIds (and the chapter pair below) stay the same length, so a spinner
     * position can index the ids list directly.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> chapterNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    ArrayList<String> chapterIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before bindViews looks up its views.
        setContentView(R.layout.activity_digital);

        //ActionBar
        ActionBar actionBar = getSupportActionBar();
        // Styles the action bar and turns on the up arrow, which onOptionsItemSelected treats as
        // back.
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("DIGITAL CONTENT");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setHomeButtonEnabled(true);

        // Created before any request starts, since callbacks append to them.
        contentItems = new ArrayList<>();
        fileNames = new ArrayList<>();

        // Must run before the listener setup below, which dereferences classSpinner and
        // chapterSpinner.
        bindViews();

        SharedPreferences pref = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        schoolId = pref.getString("school_id", "");
        userId = pref.getString("User_id", "");
        userType = pref.getString("userType", "");

        // Only the class request is gated here; the listeners below are attached either way.
        ConnectivityHelper check_connection = new ConnectivityHelper(this);

        if (check_connection.isNetworkAvailable()) {


            try {
                // Body for the classes request: school, user and user type, all possibly "" if not
                // stored.
                JSONObject classesJson = new JSONObject();
                classesJson.put("school_id", schoolId);
                classesJson.put("user_id", userId);
                classesJson.put("user_type", userType);
                Log.e("classesJson", classesJson.toString());
                // Full URL is the base address string resource followed by the endpoint path.
                String classesUrl = getResources().getString(R.string.Link) + ApiEndpoints.masterClasses;
                loadClasses(classesJson, classesUrl);
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            // Without a network the dialog cannot be dismissed by tapping outside, and its only
            // button closes the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Internet Connection Not Available");
            builder.setCancelable(false);
            String positiveText = "Okay";
            builder.setPositiveButton(positiveText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DigitalContentActivity_new.this.finish();
                        }
                    });
            builder.show();
        }

        // Fires for every selection, including position 0 when loadClasses sets the adapter, so
        // the placeholder branch runs after each class load.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ConnectivityHelper check_connection = new ConnectivityHelper(getApplicationContext());

                if (check_connection.isNetworkAvailable()) {

                    // The placeholder is recognised by its text; choosing it clears the subject
                    // names without making a request.
                    if (classSpinner.getSelectedItem().toString().equals("Select Class")) {
                        subjectNames.clear();
                    } else {
                        String selectedClass;
                        selectedClass = classSpinner.getSelectedItem().toString();
                        // Id comes from the map filled by loadClasses, keyed by the exact
                        // displayed name; trim drops surrounding spaces in the stored id.
                        masterClassId = classIdsByName.get(selectedClass).trim();

                        Log.e("select_class", selectedClass + masterClassId);
                        try {
                            // Content is requested per school and class; the response also carries
                            // the subject list for that class.
                            JSONObject digitalContentJson = new JSONObject();
                            digitalContentJson.put("school_id", schoolId);
                            digitalContentJson.put("master_class_id", masterClassId);
                            Log.e("digitalContent_json", digitalContentJson.toString());
                            String digitalContentUrl = getString(R.string.Link) + ApiEndpoints.digitalContent;

                            loadDigitalContent(digitalContentJson, digitalContentUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Uses the application context because this runs inside the listener, not the
                    // activity body.
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Seeds the chapter spinner with its placeholder and a matching empty id so it has one row
        // before any subject is picked.
        chapterNames.add("Select Chapters");
        chapterIds.add("");
        chapterSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, chapterNames));
        // Placeholder listener; loadChapters installs the working one once chapters arrive.
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Looks up the list, the three spinners and the empty-state text from activity_digital.
     */
    private void bindViews() {
        contentRecyclerView = findViewById(R.id.rvDigitalContent);
        classSpinner = findViewById(R.id.sp_class);
        subjectSpinner = findViewById(R.id.spSubjects);
        chapterSpinner = findViewById(R.id.spChapters);
        emptyView = findViewById(R.id.tv_data);
    }

    /**
     * Posts the class query and, on a "success" status, rebuilds the class spinner from
     * "master_classes"; a null or empty response shows a retry toast instead.
     */
    private void loadClasses(JSONObject classesJson, String classesUrl) {
        JsonPostTask getClasses = new JsonPostTask(DigitalContentActivity_new.this, classesJson, classesUrl, new StringCallback() {
            @Override
            public void onResult(String response) {
                Log.e("ClassesResponse1", response.toString());
                if (response != null && !response.equals("")) {
                    try {
                        // Lists are reset before parsing so a repeated load does not duplicate
                        // rows; the placeholder goes back in at index 0.
                        classNames.clear();
                        subjectNames.clear();
                        classNames.add("Select Class");
                        JSONObject jsonObject = new JSONObject(response);


                        Log.e("masterClassesResponse", jsonObject.toString());

                        // getString throws when "status" is missing, which lands in the catch
                        // below and leaves only the placeholder in classNames.
                        if (jsonObject.getString("status").equals("success")) {
                            JSONArray masterClassesArray = jsonObject.getJSONArray("master_classes");
                            for (int i = 0; i < masterClassesArray.length(); i++) {
                                JSONObject classInfo = masterClassesArray.getJSONObject(i);
                                String _className = classInfo.getString("class_name");
                                String masterClassId = classInfo.getString("id");

                                // Map and list are filled in the same step, so every name in the
                                // spinner except the placeholder has an id.
                                classIdsByName.put(_className, masterClassId);
                                classNames.add(_className);

                                // Store masterClassId in shared preferences
                                SharedPreferences classPref = getApplicationContext().getSharedPreferences("class_details", Context.MODE_PRIVATE);
                                SharedPreferences.Editor classEditor = classPref.edit();
                                classEditor.putString(_className, masterClassId);
                                classEditor.apply();

                            }
                            Log.e("class list", classNames.toString());
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, classNames);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Setting the adapter selects position 0, which triggers the class
                            // listener's placeholder branch.
                            classSpinner.setAdapter(spinnerArrayAdapter);

                        } else {
                            Toast.makeText(DigitalContentActivity_new.this, "Classes Not Available", Toast.LENGTH_SHORT).show();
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
        getClasses.execute();
    }

    /**
     * Requests the content of the selected class, turns each entry into a DigitalContentItem by
     * category, fills the subject spinner, and always finishes by attaching a fresh adapter.
     */
    private void loadDigitalContent(JSONObject digitalContentJson, String digitalContentUrl) {
        JsonRequestTask getDigitalContent = new JsonRequestTask(DigitalContentActivity_new.this, digitalContentJson, digitalContentUrl, new StringCallback() {
            @Override
            public void onResult(String response) {
                Log.e("DigitalContentResponse", response);
                // The subject lists are reset to just the placeholder before the response is
                // checked, so a failed or empty reply leaves one row.
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subjects");
                subjectIds.add("");
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject digitalContentDetails = new JSONObject(response);

                        // Anything other than "success" skips both content and subjects but still
                        // reaches the adapter setup at the end.
                        if (digitalContentDetails.getString("status").equals("success")) {

                            if (digitalContentDetails.has("digital_content")) {
                                JSONArray digitalArray = digitalContentDetails.getJSONArray("digital_content");
                                // A non-empty array replaces the items and shows the list; an
                                // empty one hides the list and shows the empty-state text.
                                if (digitalArray.length() != 0) {
                                    contentItems.clear();
                                    contentRecyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    for (int i = 0; i < digitalArray.length(); i++) {
                                        JSONObject digitalContentInfo = digitalArray.getJSONObject(i);

                                        // Only categories "1" to "4" produce an item; an entry
                                        // with any other category is skipped.
                                        if (digitalContentInfo.getString("category").equals("1")) {
                                            DigitalContentItem item = new DigitalContentItem();
                                            // Image URL is the Image_url resource, the school id,
                                            // a slash and the first comma-separated name in
                                            // "files"; for school "12" and files "a.jpg,b.jpg" the
                                            // suffix is "12/a.jpg".
                                            String thumbImage = getResources().getString(R.string.Image_url) + schoolId + "/" + digitalContentInfo.getString("files").split(",")[0];
                                            item.setThumbnail(thumbImage);
                                            item.setTitle(digitalContentInfo.getString("title"));
                                            item.setUpdatedBy(digitalContentInfo.getString("updated_by"));
                                            // getInt throws on a non-numeric id, aborting the
                                            // whole parse through the outer catch.
                                            item.setId(digitalContentInfo.getInt("id"));
                                            item.setCategory("1");
                                            item.setSubtitle("");
                                            // Chapter and subject ids are kept as text, so 7
                                            // becomes "7" for string comparison in the adapter's
                                            // filter.
                                            String chapterId = String.valueOf(digitalContentInfo.getInt("chapter_id"));
                                            item.setChapterId(chapterId);

                                            String masterClassSubjectId = String.valueOf(digitalContentInfo.getInt("master_class_subject_id"));
                                            item.setMasterClassSubjectId(masterClassSubjectId);
                                            item.setFiles(digitalContentInfo.getString("files"));
                                            fileNames.add(digitalContentInfo.getString("files"));
                                            contentItems.add(item);
                                        } else if (digitalContentInfo.getString("category").equals("2")) {
                                            DigitalContentItem item = new DigitalContentItem();
                                            // A PDF keeps its file URL, built the same way as an
                                            // image URL from the first file name.
                                            String pdfUrl = getResources().getString(R.string.Image_url) + schoolId + "/" + digitalContentInfo.getString("files").split(",")[0];
                                            item.setFileUrl(pdfUrl);
                                            // The thumbnail holds the pdf_view drawable's integer
                                            // resource id written as decimal text, not a URL.
                                            item.setThumbnail(String.valueOf(R.drawable.pdf_view));

                                            item.setUpdatedBy(digitalContentInfo.getString("updated_by"));
                                            item.setTitle(digitalContentInfo.getString("title"));
                                            item.setFiles(digitalContentInfo.getString("files"));
                                            item.setId(digitalContentInfo.getInt("id"));
                                            item.setCategory("2");
                                            String chapterId = String.valueOf(digitalContentInfo.getInt("chapter_id"));
                                            item.setChapterId(chapterId);

                                            String masterClassSubjectId = String.valueOf(digitalContentInfo.getInt("master_class_subject_id"));
                                            item.setMasterClassSubjectId(masterClassSubjectId);
                                            contentItems.add(item);
                                            fileNames.add(item.getFiles());
                                        } else if (digitalContentInfo.getString("category").equals("3")) {
                                            DigitalContentItem item = new DigitalContentItem();
                                            String videoId;
                                            String videoLink;
                                            // For video type "1" the "files" value is a YouTube
                                            // video id, and the thumbnail is that video's still
                                            // image URL.
                                            if (digitalContentInfo.getString("video_type").equals("1")) {
                                                videoId = digitalContentInfo.getString("files");
                                                videoLink = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
                                                item.setThumbnail(videoLink);
                                            } else if (digitalContentInfo.getString("video_type").equals("2")) {
                                                videoId = digitalContentInfo.getString("files");
                                                videoLink = "https://vimeo.com/video/" + videoId;
                                                item.setThumbnail(videoLink);
                                            }
                                            item.setTitle(digitalContentInfo.getString("title"));
                                            item.setVideoType(digitalContentInfo.getString("video_type"));
                                            item.setCategory("3");
                                            item.setId(digitalContentInfo.getInt("id"));
                                            item.setSubtitle("");
                                            item.setUpdatedBy(digitalContentInfo.getString("updated_by"));

                                            String chapterId = String.valueOf(digitalContentInfo.getInt("chapter_id"));
                                            item.setChapterId(chapterId);

                                            String masterClassSubjectId = String.valueOf(digitalContentInfo.getInt("master_class_subject_id"));
                                            item.setMasterClassSubjectId(masterClassSubjectId);

                                            item.setFiles(digitalContentInfo.getString("files"));
                                            fileNames.add(digitalContentInfo.getString("files"));
                                            contentItems.add(item);
                                        } else if (digitalContentInfo.getString("category").equals("4")) {
                                            // Category "4" items carry no thumbnail; their content
                                            // is only in "files".
                                            DigitalContentItem item = new DigitalContentItem();
                                            item.setThumbnail("");
                                            item.setTitle(digitalContentInfo.getString("title"));
                                            item.setCategory("4");
                                            item.setSubtitle("");
                                            item.setId(digitalContentInfo.getInt("id"));
                                            item.setUpdatedBy(digitalContentInfo.getString("updated_by"));

                                            String chapterId = String.valueOf(digitalContentInfo.getInt("chapter_id"));
                                            item.setChapterId(chapterId);

                                            String masterClassSubjectId = String.valueOf(digitalContentInfo.getInt("master_class_subject_id"));
                                            item.setMasterClassSubjectId(masterClassSubjectId);

                                            item.setFiles(digitalContentInfo.getString("files"));
                                            fileNames.add(digitalContentInfo.getString("files"));
                                            contentItems.add(item);
                                        }
                                    }
                                } else {
                                    contentRecyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }


                            } else {
                                contentRecyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            // Subjects are read even when the content array was empty, so a class
                            // with no items can still show its subjects.
                            if (digitalContentDetails.has("subjects")) {
                                JSONArray subjectsArray = digitalContentDetails.getJSONArray("subjects");
                                for (int subjectPosition = 0; subjectPosition < subjectsArray.length(); subjectPosition++) {
                                    JSONObject subject = subjectsArray.getJSONObject(subjectPosition);
                                    // Name and id are added together to keep the two lists aligned
                                    // with spinner positions.
                                    subjectNames.add(subject.getString("subject_name"));
                                    subjectIds.add(subject.getString("master_class_subject_id"));
                                }
                                // A new adapter over the same subjectNames list; setting it
                                // selects position 0 and fires the listener below.
                                subjectSpinner.setAdapter(new ArrayAdapter<>(DigitalContentActivity_new.this, android.R.layout.simple_dropdown_item_1line, subjectNames));
                                subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        // Position indexes subjectIds; index 0 yields "" and
                                        // filters by the empty subject id.
                                        String selectedSubId = subjectIds.get(position);
                                        contentAdapter.filter(selectedSubId, "1");
                                        if (!selectedSubId.equals("")) {
                                            loadChapters(selectedSubId);
                                        } else {
                                            // With no subject chosen the chapters fall back to the
                                            // placeholder alone and the chapter spinner is put
                                            // back on it.
                                            chapterNames.clear();
                                            chapterIds.clear();
                                            chapterNames.add("Select Chapters");
                                            chapterIds.add("");
                                            chapterSpinner.setSelection(0);
                                            contentAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(DigitalContentActivity_new.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }

                // Runs after every response, success or not, so contentAdapter is set before a
                // subject or chapter can be picked.
                layoutManager = new LinearLayoutManager(DigitalContentActivity_new.this, LinearLayoutManager.VERTICAL, false);
                contentRecyclerView.setLayoutManager(layoutManager);
                contentRecyclerView.setHasFixedSize(true);
                // The adapter receives the user's ids along with the items and file names.
                contentAdapter = new DigitalContentAdapter2(DigitalContentActivity_new.this, contentItems, fileNames, userId, userType, schoolId);
                contentRecyclerView.setAdapter(contentAdapter);
                contentAdapter.updateItems(contentItems);
            }
        });
        // Starts the request; onResult above runs when the response comes back.
        getDigitalContent.execute();
    }

    /**
     * Loads the chapters of one subject and installs a chapter listener that filters by chapter,
     * or by the current subject when the placeholder is chosen.
     */
    private void loadChapters(String selectedSubId) {
        JSONObject chapterJson = new JSONObject();
        try {
            chapterJson.put("school_id", schoolId);
            // The key matches the "master_class_subject_id" that subject entries carry in the
            // content response.
            chapterJson.put("master_class_subject_id", selectedSubId);
            String chapterUrl = getResources().getString(R.string.Link) + ApiEndpoints.subjectChapters;

            JsonRequestTask getChapters = new JsonRequestTask(DigitalContentActivity_new.this, chapterJson, chapterUrl, new StringCallback() {
                @Override
                public void onResult(String response) {
                    Log.e("getChapters", response);
                    // Chapter lists are reset before parsing, keeping the placeholder and its
                    // empty id at index 0.
                    chapterNames.clear();
                    chapterIds.clear();
                    chapterNames.add("Select Chapters");
                    chapterIds.add("");
                    try {
                        JSONObject chapterObj = new JSONObject(response);
                        // getJSONArray throws when "chapters" is absent; the catch then leaves
                        // only the placeholder in the lists.
                        JSONArray chapterArray = chapterObj.getJSONArray("chapters");
                        for (int i = 0; i < chapterArray.length(); i++) {
                            JSONObject chapterInfo = chapterArray.getJSONObject(i);
                            chapterNames.add(chapterInfo.getString("chapter_name"));
                            chapterIds.add(chapterInfo.getString("id"));
                        }
                        // A new adapter selects position 0, so the listener below first refilters
                        // by the selected subject.
                        chapterSpinner.setAdapter(new ArrayAdapter<>(DigitalContentActivity_new.this, android.R.layout.simple_dropdown_item_1line, chapterNames));
                        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The position indexes chapterIds, and index 0 gives the
                                // placeholder's empty id, which shows the chosen subject's items.
                                String chapId = chapterIds.get(position);
                                // Looks up the current subject through the subject spinner's
                                // position, which indexes subjectIds the same way.
                                if (chapId.equals("")) contentAdapter.filter(subjectIds.get(subjectSpinner.getSelectedItemPosition()), "1");
                                else contentAdapter.filter(chapId, "2");
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            getChapters.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and is handled as a back
     * press; the event is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
