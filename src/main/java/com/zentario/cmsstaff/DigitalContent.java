/*
 * Lets staff attach digital content to a class, its sections, a subject and a chapter, as photos,
 * a video link, a PDF file or a web link. onCreate reads the user's ids from SharedPreferences,
 * fills the two fixed spinners and requests the master classes. Picking a class calls
 * loadSubjects, which fills the sections and subjects, and picking a subject calls loadChapters;
 * each step stores ids in fields that the upload button reads later. The upload button checks
 * those ids, then either posts JSON through JsonPostTask or, for a PDF, starts a multipart upload.
 * JSON posts open GridActivity when the server replies with status "success", and the PDF task
 * opens GridActivity whenever it finishes.
 */
package com.zentario.cmsstaff;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.zentario.cmsstaff.adapter.DigitalContentAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class DigitalContent extends AppCompatActivity {
    /**
     * Request code passed by requestStoragePermission and matched in onRequestPermissionsResult to
     * pick the granted or denied toast.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;

    /**
     * Read in onCreate from the "userDetails" preferences, with "" as the default, and sent with
     * every request this screen makes.
     */
    String schoolId,userType,userId;
    TextView pdfNameView,pdfTitleView,uploadButton;
    ImageView cameraButton;
    /**
     * Set by onActivityResult when the PDF chooser (request code 5) returns, and read by the PDF
     * upload task to resolve a file path.
     */
    private Uri fileUri;
    File pdfFile;
    /**
     * pdfDisplayName stays null until a PDF has been picked; it is what pdfNameView shows.
     */
    String uriString,pdfDisplayName=null;
    /**
     * Rebuilt on each upload click from the chosen sections as comma-joined ids with a trailing
     * comma, e.g. "7,9,". An empty string means no section was chosen and blocks the upload.
     */
    String classIds="";
    /**
     * Empty until a real subject is picked; the subject placeholder sets it back to "".
     */
    String subjectId="";
    /**
     * Set from classIdsByName by the class spinner listener; while it is "" the upload click stops
     * at "Please Select class".
     */
    String masterClassId="";
    /**
     * Has no initial value, so it is null until a subject is picked. It is looked up through
     * masterClassSubjectIdsBySubjectId and sent both in the chapter request and in every upload.
     */
    String masterClassSubjectId;
    /**
     * Set by the chapter listener; the chapter placeholder resets it to "".
     */
    String chapterId="";
    DigitalContentAdapter bitmapAdapter;
    TwoWayView usersList;
    /**
     * Decoded images from the picker, appended on each return. No method here clears the list, so
     * a second pick adds to the first. The same list object is handed to bitmapAdapter.
     */
    ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    Spinner classSpinner;
    ArrayAdapter<String> classAdapter;
    /**
     * Maps a class label back to its id, because the spinner holds only the labels. Two classes
     * with the same name keep the id of the one seen last.
     */
    HashMap<String,String> classIdsByName = new HashMap<>();
    List<String> classNames = new ArrayList<>();
    Spinner uploadTypeSpinner,videoTypeSpinner,subjectSpinner,chapterSpinner;
    ActionBar actionBar;
    /**
     * uploadType equals the upload-type spinner position, 0 to 3, and picks the payload built on
     * upload. videoType is the video spinner position plus one, so it is 1 or 2 once that listener
     * has fired.
     */
    int uploadType,videoType;

    /**
     * Section label to class_id, filled by loadSubjects and read when the upload click turns the
     * chosen labels into classIds.
     */
    HashMap<String,String> sectionIdsByName = new HashMap<>();
    List<String> sectionNames = new ArrayList<>();

    /**
     * Subject label to subject_id, filled by loadSubjects and read by the subject listener.
     */
    HashMap<String,String> subjectIdsByName = new HashMap<>();
    List<String> subjectNames = new ArrayList<>();
    /**
     * Chapter label to id, filled by loadChapters. It is never cleared, so labels from earlier
     * subjects stay mapped.
     */
    HashMap<String,String> chapterIdsByName = new HashMap<>();
    List<String> chapterNames = new ArrayList<>();

    /**
     * Maps a subject_id to that subject's "id" row value from the same response. The chain is
     * label, then subject_id, then masterClassSubjectId.
     */
    HashMap<String,String> masterClassSubjectIdsBySubjectId = new HashMap<>();

    LinearLayout photosLayout;
    LinearLayout videosLayout;
    LinearLayout pdfLayout;
    LinearLayout otherLayout;
    EditText photoTitleInput;
    EditText videoTitleInput;
    EditText videoLinkInput;
    EditText linkTitleInput;
    EditText linkUrlInput;
    ImageView choosePdfButton;
    MultiSelectionSpinner sectionSpinner;

    /**
     * Posts the photo payload. The callback parses the reply and, on status "success", toasts and
     * opens GridActivity; any other status gives "Not Created". A parse error is only logged, and
     * a null or empty reply asks the user to try again. It is the same as postContent except that
     * it also logs the request body.
     */
    private void uploadImages(JSONObject jsonObject, String url) {
        Log.e("DigitalContentImageJson",jsonObject.toString());
        JsonPostTask jsonPostTask= new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String response) {
                if (response!=null && !response.equals("")){
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        Log.e("DigitalContentResp",responseJson.toString());
                        if (responseJson.getString("status").equals("success")){
                            Toast.makeText(getApplicationContext(), "Added Successfully", Toast.LENGTH_SHORT).show();
                            Intent gridIntent=new Intent(getApplicationContext(),GridActivity.class);
                            startActivity(gridIntent);
                        }else {
                            Toast.makeText(getApplicationContext(),"Not Created, Please Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Log.e("exception",e.toString());
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }

    private void uploadPdf(String url) {
        // Created outside the task so that onPreExecute shows the same dialog that onPostExecute
        // dismisses.
        final ProgressDialog progressDialog = new ProgressDialog(DigitalContent.this);
        @SuppressLint("StaticFieldLeak")
        class pdfUploader extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                // s is the id returned by startUpload. It is null when no path could be resolved
                // or the request threw, so the success toast appears only for a started upload,
                // while GridActivity opens in every case.
                if (s!=null){
                    Log.e("uploadResponse",s);
                    Toast.makeText(getApplicationContext(), "Digital Content Added Successfully", Toast.LENGTH_LONG).show();
                }
                Intent gridIntent=new Intent(getApplicationContext(),GridActivity.class);
                startActivity(gridIntent);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // A null path from FilePathUtils.getPath skips the request entirely; the task then
                // returns null after posting a toast.
                String filePath = FilePathUtils.getPath(getApplicationContext(), fileUri);
                if(filePath == null){
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please move your PDF file to internal storage & try again.", Toast.LENGTH_LONG).show();
                        }
                    });
                }else {
                    try {
                        // A fresh random id names this upload request and comes back from
                        // startUpload as the task result.
                        String uploadId = UUID.randomUUID().toString();
                        String title=pdfTitleView.getText().toString().trim();
                        //Creating a multi part request
                        net.gotev.uploadservice.MultipartUploadRequest uploadRequest = new net.gotev.uploadservice.MultipartUploadRequest(getApplicationContext(), uploadId, url);
                        // The file goes in the "files" part. The text fields use the same keys as
                        // the JSON uploads, so the server gets the same school, class, subject,
                        // chapter and section fields for every content type.
                        uploadRequest.addFileToUpload(filePath,"files"); //Adding file
                        uploadRequest.addParameter("title", title); //Adding text parameter to the request
                        uploadRequest.addParameter("school_id", schoolId); //Adding text parameter to the request
                        uploadRequest.addParameter("updated_by", userId); //Adding text parameter to the request
                        uploadRequest.addParameter("master_class_id", masterClassId); //Adding text parameter to the request
                        uploadRequest.addParameter("master_class_subject_id", masterClassSubjectId); //Adding text parameter to the request
                        uploadRequest.addParameter("chapter_id", chapterId); //Adding text parameter to the request
                        uploadRequest.addParameter("classes", classIds); //Adding text parameter to the request

                        // Lets the upload request be retried up to three times.
                        uploadRequest.setMaxRetries(3);

                        return uploadRequest.startUpload();
                    } catch (final Exception exc) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage("Please wait...It is uploading");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false); // this disables cancel by touch outside
                progressDialog.show();
            }
        }

        new pdfUploader().execute();
    }

    /**
     * Sends the video and link payloads. The reply handling matches uploadImages: "success" opens
     * GridActivity, any other status toasts, and a null or empty reply asks the user to retry.
     */
    private void postContent(JSONObject jsonObject, String url) {

        JsonPostTask jsonPostTask= new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String response) {
                if (response!=null && !response.equals("")){
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        Log.e("DigitalContentResp",responseJson.toString());
                        if (responseJson.getString("status").equals("success")){
                            Toast.makeText(getApplicationContext(), "Added Successfully", Toast.LENGTH_SHORT).show();
                            Intent gridIntent=new Intent(getApplicationContext(),GridActivity.class);
                            startActivity(gridIntent);
                        }else {
                            Toast.makeText(getApplicationContext(),"Not Created, Please Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Log.e("exception",e.toString());
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }

    /**
     * Decodes at full size in ARGB_8888, which costs 4 bytes per pixel, so a 4000 x 3000 photo
     * takes 48,000,000 bytes. Any exception, such as a missing file, is printed and gives null,
     * and that null is added to selectedBitmaps.
     */
    private Bitmap decodeBitmap(String filePath){
        try {
            File file = new File(filePath);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(new FileInputStream(file), null, bitmapOptions);
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Requests the master classes. On a reply it resets classNames and subjectNames to their
     * placeholders, adds each class label and id, and installs a new class adapter. "Select Class"
     * stays at position 0, so the spinner's first automatic selection is ignored by the class
     * listener.
     */
    private void loadClasses(JSONObject jsonObject, String url) {

        JsonPostTask jsonPostTask= new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String response) {
                Log.e("ClassesResponse1",response.toString());
                if (response!=null && !response.equals("")){
                    try {
                        classNames.clear();
                        subjectNames.clear();
                        classNames.add("Select Class");
                        subjectNames.add("Select Subject");
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("masterClassesResponse",jsonObject.toString());
                        if (jsonObject.getString("status").equals("success")){
                            JSONArray classesArray = jsonObject.getJSONArray("master_classes");
                            for (int i=0;i<classesArray.length();i++){
                                JSONObject jsonChild = classesArray.getJSONObject(i);
                                String className = jsonChild.getString("class_name");
                                String classId = jsonChild.getString("id");
                                // classIdsByName is not cleared between replies, so ids from an
                                // earlier reply stay mapped.
                                classIdsByName.put(className,classId);
                                classNames.add(className);
                                // Each class is also stored by name in the "class_details"
                                // preferences, with one apply call per class.
                                SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("class_details",MODE_PRIVATE);
                                SharedPreferences.Editor editor=sharedPreferences.edit();
                                editor.putString(className,classId);
                                editor.apply();
                            }

                            // The adapter wraps classNames itself rather than a copy, so a later
                            // clear of that list also changes what this adapter shows.
                            classAdapter = new ArrayAdapter<String>(DigitalContent.this, android.R.layout.simple_spinner_item,classNames);
                            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            classSpinner.setAdapter(classAdapter);

                        }else {
                            Toast.makeText(DigitalContent.this, "Classes Not Available", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Log.e("exception",e.toString());
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }

    /**
     * Returns at once when read access is already granted. Otherwise it asks for it with
     * STORAGE_PERMISSION_CODE; the answer arrives later in onRequestPermissionsResult, and the PDF
     * button opens its chooser without waiting for it.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;

        ActivityCompat.shouldShowRequestPermissionRationale(DigitalContent.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        //And finally ask for the permission

        ActivityCompat.requestPermissions(DigitalContent.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Starts the Pix picker with request code 100, which onActivityResult matches. It allows up to
     * 100 images, excludes videos and locks the picker to portrait.
     */
    private void openImagePicker(){
        Options options = Options.init();
        options.setRequestCode(100);
        options.setCount(100);
        options.setFrontfacing(false);
        options.setExcludeVideos(true);
        options.setVideoDurationLimitinSeconds(30);
        options.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        options.setPath("/pix/images");
        Pix.start(DigitalContent.this, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_CANCELED) {

            if (requestCode == 100) {
                // The Pix result holds file paths, and each one is decoded and appended in the
                // order returned.
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                Log.e("SelectedImages", returnValue.toString());
                for (int i =0;i<returnValue.size();i++){
                    selectedBitmaps.add(decodeBitmap(returnValue.get(i)));
                }
                bitmapAdapter.updateData(DigitalContent.this,selectedBitmaps);
            }
        }

        if(requestCode == 5 && resultCode == RESULT_OK){
            fileUri = data.getData();
            uriString = fileUri.toString();
            Log.e("FileName",uriString);
            pdfFile = new File(uriString);
            pdfNameView.setText("");
            if(uriString.startsWith("content://")){
                Cursor cursor = null;
                try {
                    cursor = getApplicationContext().getContentResolver().query(fileUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        pdfDisplayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        Log.d("pdfnameeeee>>>>  ",pdfDisplayName);
                    }
                } finally {
                    cursor.close();
                }
            } else if (uriString.startsWith("file://")) {
                pdfDisplayName = pdfFile.getName();
                Log.d("pdfFilenameeeee>>>>  ",pdfDisplayName);
            }
            pdfNameView.setText(pdfDisplayName);
        }
    }

    @Override
    public void onBackPressed() {
       Intent intent=new Intent(this, GridActivity.class);
       startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_content);
        actionBar=getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Digital Content");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        uploadTypeSpinner = findViewById(R.id.sp_to);
        videoTypeSpinner = findViewById(R.id.video_type);
        classSpinner = findViewById(R.id.sp_class);
        sectionSpinner=findViewById(R.id.sp_class_sec);
        subjectSpinner=findViewById(R.id.sp_subject);
        chapterSpinner = findViewById(R.id.sp_chapter);

        photosLayout = findViewById(R.id.PhotosLayout);
        videosLayout = findViewById(R.id.ytVideosLayout);
        pdfLayout = findViewById(R.id.PdfLayout);
        otherLayout = findViewById(R.id.OtherLayout);
        usersList = findViewById(R.id.users_list);
        cameraButton = findViewById(R.id.imgcamera);
        photoTitleInput = findViewById(R.id.etabtitle);
        videoTitleInput = findViewById(R.id.etvidtitle);
        videoLinkInput = findViewById(R.id.etvidlnk);
        choosePdfButton = findViewById(R.id.choosePdf);
        pdfNameView = findViewById(R.id.pdf_name);
        pdfTitleView=findViewById(R.id.et_title);
        bitmapAdapter = new DigitalContentAdapter(DigitalContent.this,R.layout.user_item,selectedBitmaps);
        usersList.setAdapter(bitmapAdapter);
        usersList.setItemMargin(10);

        linkTitleInput = findViewById(R.id.ettitle);
        linkUrlInput = findViewById(R.id.etlnk);

        uploadButton = findViewById(R.id.upload);

        // The preference keys differ in case ("User_id" next to "userType"); each missing key
        // gives "".
        SharedPreferences sharedPreferences=getSharedPreferences("userDetails",MODE_PRIVATE);
        schoolId=sharedPreferences.getString("school_id","");
        userId=sharedPreferences.getString("User_id","");
        userType=sharedPreferences.getString("userType","");
        // Positions in this list are the uploadType values 0 to 3 set by the listener below, so
        // reordering it changes which payload is sent.
        List<String> uploadTypeList = new ArrayList<String>();
        uploadTypeList.add("Upload Photos");
        uploadTypeList.add("Upload Video");
        uploadTypeList.add("Upload PDF");
        uploadTypeList.add("Add Link");
        ArrayAdapter<String> uploadTypeAdapter = new ArrayAdapter<>(DigitalContent.this, android.R.layout.simple_spinner_item, uploadTypeList);
        uploadTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        uploadTypeSpinner.setAdapter(uploadTypeAdapter);

        // Position 0 maps to videoType 1 and position 1 to videoType 2, which is sent as
        // "video_type".
        List<String> videoTypeList = new ArrayList<String>();
        videoTypeList.add("Upload Youtube Video");
        videoTypeList.add("Upload Vimeo Video");
        ArrayAdapter<String> videoTypeAdapter = new ArrayAdapter<>(DigitalContent.this, android.R.layout.simple_spinner_item, videoTypeList);
        videoTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoTypeSpinner.setAdapter(videoTypeAdapter);

        try {
            JSONObject sendingClassesJson = new JSONObject();
            // When userType is "1" only school_id is sent; any other type also sends user_id and
            // user_type with the class request.
            if (userType.equals("1")){
                sendingClassesJson.put("school_id",schoolId);
            }else {
                sendingClassesJson.put("school_id",schoolId);
                sendingClassesJson.put("user_id",userId);
                sendingClassesJson.put("user_type", userType);
            }

            Log.e("masterclassJson",sendingClassesJson.toString());
            loadClasses(sendingClassesJson,getString(R.string.Link)+ ApiEndpoints.masterClasses);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        uploadTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each case shows one input panel and hides the other three. The video type
                // spinner is visible only in case 1.
                switch (position){
                    case 0:
                        photosLayout.setVisibility(View.VISIBLE);
                        videosLayout.setVisibility(View.GONE);
                        videoTypeSpinner.setVisibility(View.GONE);
                        pdfLayout.setVisibility(View.GONE);
                        otherLayout.setVisibility(View.GONE);
                        uploadType=0;
                        break;
                    case 1:
                        photosLayout.setVisibility(View.GONE);
                        videosLayout.setVisibility(View.VISIBLE);
                        videoTypeSpinner.setVisibility(View.VISIBLE);
                        pdfLayout.setVisibility(View.GONE);
                        otherLayout.setVisibility(View.GONE);
                        uploadType=1;
                        break;
                    case 2:
                        photosLayout.setVisibility(View.GONE);
                        videosLayout.setVisibility(View.GONE);
                        videoTypeSpinner.setVisibility(View.GONE);
                        pdfLayout.setVisibility(View.VISIBLE);
                        otherLayout.setVisibility(View.GONE);
                        uploadType=2;
                        break;
                    case 3:
                        photosLayout.setVisibility(View.GONE);
                        videosLayout.setVisibility(View.GONE);
                        videoTypeSpinner.setVisibility(View.GONE);
                        pdfLayout.setVisibility(View.GONE);
                        otherLayout.setVisibility(View.VISIBLE);
                        uploadType=3;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        videoTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        videoType=1;
                        break;

                    case 1:
                        videoType=2;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Needs a network. It first rebuilds classIds from the chosen sections, then checks class,
        // subject, section and chapter in that order, showing only the first missing one. Only
        // after all four checks pass does it build the payload for the current uploadType.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int duration= Toast.LENGTH_SHORT;
                ConnectivityHelper connectivityHelper=new ConnectivityHelper(getApplicationContext());
                if (connectivityHelper.isNetworkAvailable()) {

                    // Map the selected section names to their ids as a comma separated list
                    StringBuilder selectedSectionIds = new StringBuilder();
                    String sectionNames=sectionSpinner.getSelectedItemsAsString();
                    // An empty selection gives no names, because splitting "" would give one empty
                    // name. Example: "A, B" splits to "A" and " B"; trimming and the map lookups
                    // give ids 4 and 5, so classIds becomes "4,5,".
                    String[] sectionNamesArray=sectionNames.isEmpty() ? new String[0] : sectionNames.split(",");
                    for (int i=0;i<sectionNamesArray.length;i++){
                        sectionNamesArray[i]=sectionNamesArray[i].trim();
                        // the "Select Section" placeholder has no id and adds nothing
                        String sectionId = sectionIdsByName.get(sectionNamesArray[i]);
                        // Labels with no id, such as the "Select Section" placeholder, add nothing
                        // to classIds.
                        if (sectionId != null) {
                            selectedSectionIds.append(sectionId);
                            selectedSectionIds.append(",");
                        }
                    }
                    Log.e("sections ids",selectedSectionIds.toString());
                    classIds=selectedSectionIds.toString();


                    if (masterClassId.equals("")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Please Select class", duration);
                        toast.show();
                    }else if (subjectId.equals("")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Please Select Subject", duration);
                        toast.show();
                    }else if (classIds.equals("")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Please Select Section", duration);
                        toast.show();

                    }else if (chapterId.equals("")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Please Select Chapter", duration);
                        toast.show();
                    }else {
                        try {
                            // These common fields go into the photo, video and link payloads. The
                            // PDF branch ignores this object and sends the same values as
                            // multipart fields instead.
                            JSONObject uploadImagesJson=new JSONObject();
                            uploadImagesJson.put("school_id",schoolId);
                            uploadImagesJson.put("updated_by",userId);

                            uploadImagesJson.put("master_class_id", masterClassId);
                            uploadImagesJson.put("classes", classIds);
                            uploadImagesJson.put("master_class_subject_id", masterClassSubjectId);
                            uploadImagesJson.put("chapter_id", chapterId);

                            switch (uploadType) {
                                case 0:
                                    // A title is required but images are not, so an empty list
                                    // sends "" as the image. Example: two encodings become "[a,
                                    // b]" through list toString, and stripping the brackets and
                                    // spaces gives "a,b". The Base64 alphabet has no commas,
                                    // spaces or brackets, so only the list separators are removed.
                                    if (!photoTitleInput.getText().toString().trim().equals("")) {
                                        ArrayList<String> imageStrings = new ArrayList<>();
                                        imageStrings.clear();
                                        for (int i = 0; i < selectedBitmaps.size(); i++) {
                                            imageStrings.add(encodeBitmap(selectedBitmaps.get(i)));
                                        }
                                        String currentDateTimeString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                        int maximum = 15;
                                        Random random = new Random();
                                        int number = random.nextInt(maximum);
                                        // The check uses the trimmed title, but the raw text is
                                        // what gets sent.
                                        uploadImagesJson.put("title", photoTitleInput.getText().toString());
                                        uploadImagesJson.put("image", imageStrings.toString().replace("[", "").replace("]", "").replace(" ", ""));

                                        String photosUrl=getString(R.string.Link)+ApiEndpoints.addDigitalContentImages;
                                        uploadImages(uploadImagesJson, photosUrl);
                                    } else
                                        Toast.makeText(getApplicationContext(), "Please enter Title", duration).show();
                                    break;

                                case 1:
                                    String videoTitleString = videoTitleInput.getText().toString().trim();
                                    if (videoTitleString.equals("")) {
                                        Toast.makeText(getApplicationContext(), "Please enter Title", duration).show();

                                    } else if (videoLinkInput.getText().toString().trim().equals("")) {
                                        Toast.makeText(getApplicationContext(), "Please paste Video Link", duration).show();
                                    } else {
                                        uploadImagesJson.put("title", videoTitleInput.getText().toString());
                                        uploadImagesJson.put("url", videoLinkInput.getText().toString());
                                        // Video and link both go to addDigitalContent and are told
                                        // apart by the category value, 3 for video and 4 for link.
                                        uploadImagesJson.put("category", 3);
                                        uploadImagesJson.put("video_type", videoType);
                                        Log.e("videoJson", uploadImagesJson.toString());

                                        String contentUrl=getString(R.string.Link)+ApiEndpoints.addDigitalContent;
                                        postContent(uploadImagesJson, contentUrl);
                                    }
                                    break;

                                case 2:
                                    // Only the title is checked here. uploadPdf then reads the
                                    // title again from pdfTitleView and takes the file from
                                    // fileUri.
                                    String pdfTitle = pdfTitleView.getText().toString().trim();
                                    if (!pdfTitle.equals("")) {
                                        String pdfUrl = getString(R.string.Link) + ApiEndpoints.addDigitalContentPdf;

                                        uploadPdf(pdfUrl);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please enter Title", duration).show();
                                    }
                                    break;

                                case 3:
                                    String otherTitleString = linkTitleInput.getText().toString().trim();
                                    if (otherTitleString.equals("")) {
                                        Toast.makeText(getApplicationContext(), "Please enter Title", duration).show();

                                    } else if (linkUrlInput.getText().toString().trim().equals("")) {
                                        Toast.makeText(getApplicationContext(), "Please enter Url", duration).show();
                                    } else {
                                        uploadImagesJson.put("title", linkTitleInput.getText().toString());
                                        uploadImagesJson.put("url", linkUrlInput.getText().toString());
                                        uploadImagesJson.put("category", 4);
                                        String otherContentUrl = getString(R.string.Link) + ApiEndpoints.addDigitalContent;
                                        postContent(uploadImagesJson, otherContentUrl);
                                    }
                                    break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        // Needs a network even just to pick a file. It asks for storage permission, then opens the
        // document chooser limited to local application/pdf files with request code 5.
        choosePdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityHelper connectivityHelper=new ConnectivityHelper(getApplicationContext());
                if (connectivityHelper.isNetworkAvailable()) {

                    requestStoragePermission();
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setType("application/pdf");
                    startActivityForResult(Intent.createChooser(intent, "Select PDF"), 5);
                }else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        // Ignores the placeholder and maps the chosen label to masterClassId, then starts the
        // subject request. Each class pick registers a new subject listener, which replaces the
        // earlier one, so the chain runs class, then subject, then chapter.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ConnectivityHelper connectivityHelper=new ConnectivityHelper(getApplicationContext());
                if (connectivityHelper.isNetworkAvailable()) {

                    // Choosing "Select Class" again leaves masterClassId at the previous class's
                    // id.
                    if (!classSpinner.getSelectedItem().toString().equals("Select Class")) {

                        String selectedClass = classSpinner.getSelectedItem().toString();
                        masterClassId = (classIdsByName.get(selectedClass).trim());
                        Log.e("select_class", selectedClass + masterClassId);

                        try {
                            JSONObject subjectJson = new JSONObject();
                            subjectJson.put("school_id", schoolId);
                            subjectJson.put("master_class_id", masterClassId);
                            Log.e("Subjectsjson_data", getString(R.string.Link) + ApiEndpoints.classesSubjectsByMasterclass+" "+ subjectJson.toString());
                            loadSubjects(subjectJson, getString(R.string.Link) + ApiEndpoints.classesSubjectsByMasterclass);
                            // Registered before the subject reply arrives. When loadSubjects
                            // installs its adapter, the spinner selects position 0, "Select
                            // Subject", which this listener handles as the placeholder.
                            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String choosenItem = parent.getItemAtPosition(position).toString();
                                    if (choosenItem.equals("Select Subject")) {
                                        // The placeholder clears subjectId and resets chapterNames
                                        // to its own placeholder; the chapter spinner keeps its
                                        // current adapter.
                                        subjectId = "";
                                        subjectId="";
                                        chapterNames.clear();
                                        chapterNames.add("Select Chapter");
                                    } else {
                                        String selectedSubject = subjectSpinner.getSelectedItem().toString();
                                        subjectId = subjectIdsByName.get(selectedSubject).trim();
                                        // The subject_id from subjectIdsByName is the key into the
                                        // map filled alongside it in loadSubjects.
                                        masterClassSubjectId= masterClassSubjectIdsBySubjectId.get(subjectId).trim();
                                        try {
                                            JSONObject chapterJson = new JSONObject();
                                            chapterJson.put("school_id", schoolId);
                                            chapterJson.put("master_class_subject_id", masterClassSubjectId);
                                            Log.e("chapterSendingJson",chapterJson.toString());

                                            loadChapters(chapterJson,getString(R.string.Link)+ApiEndpoints.subjectChapters);
                                            chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    String choosenItem = parent.getItemAtPosition(position).toString();
                                                    // The chapter placeholder resets chapterId to "", so
                                                    // the upload click stops at "Please Select Chapter".
                                                    if (choosenItem.equals("Select Chapter")){
                                                        chapterId="";
                                                    }else {
                                                        String selectedChapter = chapterSpinner.getSelectedItem().toString();
                                                        chapterId = chapterIdsByName.get(selectedChapter).trim();
                                                        Log.e("selected_chapter_id", selectedChapter+"    "+chapterId);
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {

                                                }
                                            });

                                        } catch (Exception exx) {
                                            exx.printStackTrace();
                                        }
                                        Log.e("selected_subject", selectedSubject + subjectId+"  "+chapterId);

                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Does nothing, because the sections are read only when the upload button is clicked,
        // through getSelectedItemsAsString.
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.view, menu);
        MenuItem menuItem = menu.findItem(R.id.view_button);
        LinearLayout linearLayout = (LinearLayout) menuItem.getActionView();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DigitalContent.this,DigitalContentActivity_new.class);
                startActivity(intent);
            }
        });
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow is sent to onBackPressed, which opens GridActivity; the result still comes
        // from super.
        if(id==android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For code 16 it opens CustomPhotoGalleryActivity with request code 1, whatever
        // grantResults hold. For STORAGE_PERMISSION_CODE it looks only at the first grant result,
        // and an empty array counts as denied.
        if (requestCode == 16) {
            Intent intent = new Intent(getApplicationContext(), CustomPhotoGalleryActivity.class);
            startActivityForResult(intent, 1);
        } else if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resets chapterNames to "Select Chapter" before any check, so a failed reply still empties
     * the list. It adds each chapter label and id and installs a new chapter adapter. Each chapter
     * object must carry all five keys read below, because getString throws on a missing key and
     * the catch then skips building the adapter.
     */
    public void loadChapters(JSONObject jsonObject, String url) {
        JsonPostTask jsonPostTask= new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String response) {
                chapterNames.clear();
                chapterNames.add("Select Chapter");
                JSONObject responseJson=null;
                if (response!=null && !response.equals("")){
                    try {
                        responseJson = new JSONObject(response);
                        String status=responseJson.getString("status");
                        Log.e("getChaptersResponse",responseJson.toString());
                        if (status.equals("success")){

                                JSONArray chapterArray=responseJson.getJSONArray("chapters");
                                for (int i=0;i<chapterArray.length();i++){
                                    JSONObject object=chapterArray.getJSONObject(i);
                                    String chapterName=object.getString("chapter_name");
                                    String chapterSubjectId=object.getString("master_class_subject_id");
                                    String chapterMasterId=object.getString("id");
                                    String createdDate=object.getString("created_date");
                                    String modifiedDate=object.getString("modified_date");
                                    chapterIdsByName.put(chapterName,chapterMasterId);
                                    chapterNames.add(chapterName);

                                }
                                Log.e("ChaptersArray",chapterNames.toString());
                                ArrayAdapter<String> chapterAdapter= new ArrayAdapter<>(DigitalContent.this,android.R.layout.simple_spinner_item,chapterNames);
                                chapterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                chapterSpinner.setAdapter(chapterAdapter);

                        }else {
                            Toast.makeText(getApplicationContext(),"Chapters Not Found", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                            e.printStackTrace();
                    }
                }else {
                    Toast.makeText(DigitalContent.this,"Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }

    /**
     * Compresses to JPEG at quality 70 and encodes with NO_WRAP, so the string has no line breaks.
     * Base64 takes 4 characters per 3 bytes, so a 300,000 byte JPEG becomes 400,000 characters.
     */
    public String encodeBitmap(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);

        return Base64.encodeToString(byteArrayOutputStream.toByteArray(),Base64.NO_WRAP);
    }
    /**
     * Resets subjectNames and sectionNames to their placeholders. On status "success" with both
     * counts above zero, it fills the section spinner and then the subject spinner, building the
     * two subject maps. A status other than "success" only resets the lists and shows no message.
     */
    public void loadSubjects(JSONObject jsonObject, String url) {
        JsonPostTask jsonPostTask = new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String response) {
                JSONObject responseJson;
                if (response != null && !response.equals("")) {
                    try {
                        subjectNames.clear();
                        subjectNames.add("Select Subject");

                        sectionNames.clear();
                        sectionNames.add("Select Section");
                        responseJson = new JSONObject(response);
                        String status = responseJson.getString("status");
                        Log.e("getMasterSubjects",responseJson.toString());

                        if (status.equals("success")) {
                            int classesCount=responseJson.getInt("classes_count");
                            int subjectsCount=responseJson.getInt("subjects_count");
                            // The counts come from the reply itself; zero classes shows "Sections
                            // not found", zero subjects shows "Subjects not found", and in both
                            // cases the arrays are not read.
                            if (classesCount>0){

                                if (subjectsCount>0){
                                    JSONArray classesInfo=responseJson.getJSONArray("classes");
                                    JSONArray subjectsInfo=responseJson.getJSONArray("subjects");
                                    for (int i=0;i<classesInfo.length();i++){
                                        JSONObject object=classesInfo.getJSONObject(i);
                                        String sectionName=object.getString("class_name");
                                        String sectionId=object.getString("class_id");
                                        // Sections are keyed by class_name and hold class_id; the
                                        // upload click maps the chosen labels back through this
                                        // map. Like the other maps it is not cleared between
                                        // replies.
                                        sectionIdsByName.put(sectionName,sectionId);
                                        sectionNames.add(sectionName);
                                    }
                                    sectionSpinner.setItems(sectionNames);

                                    for (int i=0;i<subjectsInfo.length();i++){
                                        JSONObject subjectObject=subjectsInfo.getJSONObject(i);
                                        String subjectName=subjectObject.getString("subject_name");
                                        // This local subjectId hides the field of the same name;
                                        // the field changes only in the subject listener.
                                        String subjectId=subjectObject.getString("subject_id");
                                        String readSubjectId=subjectObject.getString("id");
                                        subjectIdsByName.put(subjectName,subjectId);
                                        subjectNames.add(subjectName);
                                        masterClassSubjectIdsBySubjectId.put(subjectId,readSubjectId);
                                    }
                                    ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(DigitalContent.this, android.R.layout.simple_spinner_item, subjectNames);
                                    subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    subjectSpinner.setAdapter(subjectAdapter);

                                }else {
                                    Toast.makeText(getApplicationContext(), "Subjects not found", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), "Sections not found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DigitalContent.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }
}
