/*
 * Shows one lesson plan received through Intent extras and lets the user edit its fields, read and
 * add comments, download or remove its attachment, and pick a new file to upload. onCreate fills
 * the views from the extras and starts loading the comments. Its click listeners call helpers that
 * post JSON through JsonPostTask and handle the reply in a StringCallback. Editing is possible
 * only when the "status" extra is 1. A file picked in onActivityResult is stored in uploadPath,
 * which updateLessonPlan checks after a successful update to decide whether uploadLessonPlanFile
 * runs. Downloads go through PRDownloader into the external cache and are then opened with
 * openFile.
 */
package com.zentario.cmsstaff;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.zentario.cmsstaff.adapter.CommentsAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.LessonPlanComment;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import net.gotev.uploadservice.MultipartUploadRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewLessonPlanAct extends AppCompatActivity {
    ActionBar actionBar;
    /**
     * Scratch reference for parsing: each pass of the loop in loadLessonPlanComments assigns a
     * fresh LessonPlanComment before adding it to comments, so the list never holds the same
     * object twice.
     */
    LessonPlanComment comment;
    CommentsAdapter commentsAdapter;
    /**
     * Created in the constructor, cleared at the start of every comments callback, and handed to
     * CommentsAdapter, so the adapter shows this same list instance.
     */
    ArrayList<LessonPlanComment> comments;
    LinearLayoutManager layoutManager;
    RecyclerView commentsList;
    TextView classNameView, chapterView, topicView, attachmentTextView, newAttachmentView, submitView;
    Button updateButton;
    LinearLayout commentsLayout;
    File file;
    /**
     * fileName is the server-side attachment name from the "file" extra. It feeds the download
     * URL, the attachment label and the local download name; a single space or an empty string
     * means the plan has no attachment.
     */
    String lessonPlanId, className, subjectName, chapterName, topicName, objective, description, outcome, assessment, fileName,fileUriString, teacherName;
    String classId, subjectId, chapterId, topicId,schoolId;
    String userType;
    EditText objectiveInput, descriptionInput, outcomeInput, assessmentInput, commentsInput;
    /**
     * R.string.Image_url followed by schoolId, a slash and fileName; with schoolId "12" and
     * fileName "plan.pdf" the tail is "12/plan.pdf".
     */
    String downloadUrl;
    /**
     * Taken from the "dateToSend" extra and sent unchanged as "date" in the update request.
     */
    String dateToSend;
    /**
     * 1 makes the fields editable, shows the update button and adds the Remove choice to the
     * attachment dialog; any other value, including the default 0, keeps the screen read-only.
     */
    int status;
    private Uri fileUri;

    /**
     * The list must exist before any callback calls clear on it, so it is created here rather than
     * in onCreate.
     */
    public ViewLessonPlanAct() {
        comments=new ArrayList<>();
    }
    /**
     * Name shown on newAttachmentView after a pick; it keeps its previous value when the content
     * query returns no row or the Uri has neither scheme.
     */
    String displayName=null;
    /**
     * A single space means no file has been picked. onActivityResult replaces it with the
     * FilePathUtils.getPath result, and doInBackground checks that result for null.
     */
    String uploadPath=" ";

    /**
     * Every extra is read before any request is built, because downloadUrl and the comments
     * request both depend on schoolId, fileName and lessonPlanId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_lesson_plan);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Lesson Plan View");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        classNameView = findViewById(R.id.class_name);
        chapterView = findViewById(R.id.chapter);
        topicView = findViewById(R.id.topic);
        objectiveInput = findViewById(R.id.obj);
        descriptionInput = findViewById(R.id.desc);
        outcomeInput = findViewById(R.id.OC);
        assessmentInput = findViewById(R.id.assessment);
        LinearLayout attachmentLayout = findViewById(R.id.attachment);
        newAttachmentView = findViewById(R.id.new_attachment);
        attachmentTextView = findViewById(R.id.attach_text);
        commentsInput = findViewById(R.id.et_comments);
        commentsList = findViewById(R.id.recyclerView);
        commentsLayout = findViewById(R.id.layout);
        submitView = findViewById(R.id.SUBMIT);
        updateButton = findViewById(R.id.update_btn);

        // The comments section stays hidden until loadLessonPlanComments reports a success with a
        // count above zero.
        commentsLayout.setVisibility(View.GONE);


        // getIntExtra falls back to 0 when the extra is absent, which leaves the screen read-only.
        status = getIntent().getIntExtra("status", 0);
        lessonPlanId = getIntent().getStringExtra("lesson_id");
        className = getIntent().getStringExtra("class");
        classId = getIntent().getStringExtra("class_id");
        subjectId = getIntent().getStringExtra("subject_id");
        chapterId = getIntent().getStringExtra("chapter_id");
        topicId = getIntent().getStringExtra("topic_id");
        subjectName = getIntent().getStringExtra("subject");
        chapterName = getIntent().getStringExtra("chapter");
        topicName = getIntent().getStringExtra("topic");
        objective = getIntent().getStringExtra("object");
        description = getIntent().getStringExtra("description");
        outcome = getIntent().getStringExtra("outCome");
        assessment = getIntent().getStringExtra("assessment");
        fileName = getIntent().getStringExtra("file");
        schoolId= getIntent().getStringExtra("school_id");
        userType= getIntent().getStringExtra("userType");
        teacherName = getIntent().getStringExtra("teacher_name");
        dateToSend = getIntent().getStringExtra("dateToSend");
        downloadUrl = getString(R.string.Image_url)+schoolId+"/"+fileName;
        Log.e("downLoadUrl1",downloadUrl);
        classNameView.setText(className + " - " + subjectName);
        chapterView.setText(chapterName);
        topicView.setText(topicName);
        objectiveInput.setText(objective);
        descriptionInput.setText(description);
        outcomeInput.setText(outcome);
        assessmentInput.setText(assessment);

        attachmentTextView.setText(fileName);

        // Only the four text fields and the update button depend on status; the comment box and
        // submit control stay usable in both modes.
        if (status == 1) {

            objectiveInput.setEnabled(true);
            descriptionInput.setEnabled(true);
            outcomeInput.setEnabled(true);
            assessmentInput.setEnabled(true);
            updateButton.setVisibility(View.VISIBLE);
        } else {

            objectiveInput.setEnabled(false);
            descriptionInput.setEnabled(false);
            outcomeInput.setEnabled(false);
            assessmentInput.setEnabled(false);
            updateButton.setVisibility(View.GONE);
        }

        /*Method to Get Existing Comments*/

        try {
            // The request carries only the plan and school ids. The reply arrives through the
            // callback, so the rest of onCreate runs before any comments are shown.
            JSONObject loadingCommentsJson = new JSONObject();
           loadingCommentsJson.put("lessonplan_id", lessonPlanId);
           loadingCommentsJson.put("school_id", schoolId);
            Log.e("getcommentsJson", loadingCommentsJson.toString());
           loadLessonPlanComments(loadingCommentsJson, getString(R.string.Link) + ApiEndpoints.lessonPlanComments);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A single space or an empty name hides the attachment label and shows the picker, so a
        // plan without a file can receive one.
        if(fileName.equals(" ")||fileName.isEmpty()){
            attachmentTextView.setVisibility(View.GONE);
            newAttachmentView.setVisibility(View.VISIBLE);

        }else {
            attachmentTextView.setVisibility(View.VISIBLE);
            newAttachmentView.setVisibility(View.GONE);
        }

        // In editable mode the dialog offers Download as the positive button and Remove as the
        // negative one, and setCancelable(false) keeps it open until one of them is tapped.
        // Read-only mode goes straight to the download.
        attachmentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status ==1){
                    AlertDialog.Builder alert=new AlertDialog.Builder(ViewLessonPlanAct.this);
                    alert.setMessage("Do you want to Remove(or)Download this attachment ?").setCancelable(false)
                            .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // When the permission is missing, only the request is made.
                                    // Nothing in the grant callback starts the download, so the
                                    // user has to tap again after granting.
                                    if (hasWriteStoragePermission()) {

                                        downloadAttachment(downloadUrl, fileName);
                                    } else {
                                        requestWriteStoragePermission();
                                    }
                                }
                            })
                            .setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    try{
                                        JSONObject attachmentRequest=new JSONObject();
                                        attachmentRequest.put("school_id",schoolId);
                                        attachmentRequest.put("lessonplan_id",lessonPlanId);
                                        Log.e("deleteAttachJson",attachmentRequest.toString());
                                        // On success deleteAttachment swaps the label for the
                                        // picker, so a replacement file can be chosen in the same
                                        // session.
                                        deleteAttachment(attachmentRequest,getString(R.string.Link) + ApiEndpoints.deleteLessonPlanAttachment);

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                    AlertDialog actionDialog=alert.create();
                    actionDialog.show();
                }

               else {
                    if (hasWriteStoragePermission()) {
                        downloadAttachment(downloadUrl, fileName);
                    } else {
                        requestWriteStoragePermission();
                    }
                }

            }
        });

        // Opens the system chooser for any openable file type, but only when ConnectivityHelper
        // reports a network.
        newAttachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ConnectivityHelper checkConn = new ConnectivityHelper(getApplicationContext());
                if (checkConn.isNetworkAvailable()) {
                    // The read-permission request does not wait for an answer: the chooser is
                    // launched right after it either way.
                    requestReadStoragePermission();
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // onActivityResult acts on any RESULT_OK and does not compare this request
                    // code.
                    startActivityForResult(
                            Intent.createChooser(intent,"Select File"),
                            1
                    );
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }


            }
        });

        // Posts the typed comment as it stands; this listener applies no empty check.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject commentsJson = new JSONObject();
                    commentsJson.put("lessonplan_id", lessonPlanId);
                   commentsJson.put("school_id", schoolId);
                   commentsJson.put("comments", commentsInput.getText().toString());
                    // userType "1" gives "admin", "2" gives the teacher's name, and any other
                    // value gives "management". Calling equals on the literal means a null
                    // userType also lands on "management".
                    commentsJson.put("commented_by","1".equals(userType) ? "admin" : "2".equals(userType) ? teacherName : "management");
                    Log.e("sendcommentsJson", commentsJson.toString());
                    sendLessonPlanComment(commentsJson, getString(R.string.Link) + ApiEndpoints.addLessonPlanComments);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The network check comes first, then objective, then description; only the first empty
        // field gets an error and nothing is sent.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityHelper checkConn = new ConnectivityHelper(getApplicationContext());
                if (checkConn.isNetworkAvailable()) {
                    // The untrimmed text is compared with "", so an objective of only spaces
                    // passes this check. Outcome and assessment, unlike these two fields, are
                    // trimmed before sending.
                    if (objectiveInput.getText().toString().equals("")) {
                        objectiveInput.setError("Objective Shouldn't be Empty");
                    }else if (descriptionInput.getText().toString().equals("")){
                        descriptionInput.setError("Description Shouldn't be Empty");
                    }else {
                            // The update goes to the addLessonPlan endpoint, and lessonplan_id is
                            // included in the body.
                            String url = getString(R.string.Link) + ApiEndpoints.addLessonPlan;
                            try {
                                JSONObject updatePlanRequest = new JSONObject();
                                updatePlanRequest.put("school_id", schoolId);
                                updatePlanRequest.put("class_id", classId);
                                updatePlanRequest.put("master_class_subject_id", subjectId);
                                updatePlanRequest.put("chapter_id", chapterId);
                                updatePlanRequest.put("topic_id", topicId);
                                updatePlanRequest.put("objective", objectiveInput.getText().toString());
                                updatePlanRequest.put("description", descriptionInput.getText().toString());
                                updatePlanRequest.put("date", dateToSend);
                                updatePlanRequest.put("outcome", outcomeInput.getText().toString().trim());
                                updatePlanRequest.put("assessment", assessmentInput.getText().toString().trim());
                                updatePlanRequest.put("lessonplan_id", lessonPlanId);
                                Log.e("UpdateLessonplanJSON", url + " " + updatePlanRequest.toString());
                                updateLessonPlan(updatePlanRequest, url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                    }
                }
                 else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // addFlags combines CLEAR_TOP and CLEAR_TASK. super is still called afterwards, and its
        // return value is passed back.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, LessonPlanActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On a "success" status it shows a toast and starts LessonPlanActivity without finishing this
     * screen or reloading its comments. Any other status shows a retry toast, a null or empty
     * reply shows "Please try again", and unparsable JSON or a missing "status" key is only
     * printed.
     */
    private void sendLessonPlanComment(JSONObject lessonPlanCommentsRequest, String url) {
        JsonPostTask sendCommentTask = new JsonPostTask(this, lessonPlanCommentsRequest, url, new StringCallback() {
            @Override
            public void onResult(String resultString) {
                if (resultString != null && !(resultString.equals(""))) {
                    Log.e("sentLessonPlanComments", resultString.toString());
                    JSONObject sendCommentsResponse = null;
                    try {
                        sendCommentsResponse = new JSONObject(resultString);
                        // getString throws JSONException when "status" is missing, and the catch
                        // below takes it.
                        String sendCommentsStatus = sendCommentsResponse.getString("status");
                        if (sendCommentsStatus.equals("success")) {

                            Toast.makeText(getApplicationContext(), "Lesson Plan Comments Added Successfully", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ViewLessonPlanAct.this, LessonPlanActivity.class));
                        }else {
                            Toast.makeText(ViewLessonPlanAct.this, "Comments not added, Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(ViewLessonPlanAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
        sendCommentTask.execute();
    }

    /**
     * Posts the edited fields. On success it starts LessonPlanActivity, then uploads the picked
     * file if one was picked.
     */
    private void updateLessonPlan(JSONObject updatePlanRequest, String url) {
        JsonPostTask updatePlanTask = new JsonPostTask(this, updatePlanRequest, url, new StringCallback() {
            @Override
            public void onResult(String resultString) {
                if (resultString != null && !(resultString.equals(""))) {
                    try {
                        // Any parse failure in this block, including a missing key, lands in the
                        // catch below, where it is only logged.
                        JSONObject updatePlanResponse = new JSONObject(resultString);
                        Log.e("UpdatePlanResponse", url + " " + updatePlanResponse.toString());
                        String updatePlanStatus = updatePlanResponse.getString("status");
                        if (updatePlanStatus.equals("success")) {
                            Toast.makeText(getApplicationContext(), "LessonPlan Updated Successfully", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getApplicationContext(), LessonPlanActivity.class));
                            // This is read after the first startActivity. If the reply lacks
                            // lessonplan_id, getString throws here, the exception is logged, and
                            // no upload runs even when a file was picked.
                            String lessonId= updatePlanResponse.getString("lessonplan_id");
                            // uploadPath keeps its single space until a file is picked, so an
                            // attachment already on the plan is not uploaded again.
                            if(!" ".equals(uploadPath)){
                                uploadLessonPlanFile(lessonId);
                            }else{

                                Toast.makeText(getApplicationContext(), "LessonPlan Updated Successfully", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getApplicationContext(), LessonPlanActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                        } else {
                            // Reached when the reply parses but its status is anything other than
                            // "success".
                            Toast.makeText(getApplicationContext(), "Plan Not Updated", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("exception",e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        updatePlanTask.execute();
    }

    /**
     * Runs a local AsyncTask. onPreExecute shows a non-cancelable progress dialog, doInBackground
     * builds and starts a multipart POST, and onPostExecute dismisses the dialog and returns to
     * LessonPlanActivity.
     */
    private void uploadLessonPlanFile(String lessonId) {
        final ProgressDialog progressDialog = new ProgressDialog(ViewLessonPlanAct.this);
        @SuppressLint("StaticFieldLeak")
        class UploadLesson extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPostExecute(String s) {
                // s is whatever startUpload returned. It is null when uploadPath was null or when
                // building or starting the request threw.
                super.onPostExecute(s);
                progressDialog.dismiss();
                if (s!=null) {
                    Log.e("UpdateLessonPlanRespone", s);
                    Toast.makeText(getApplicationContext(), "LessonPlan Updated Successfully", Toast.LENGTH_LONG).show();
                }
                // The return to LessonPlanActivity happens whether or not s is null; only the
                // success toast depends on it.
                startActivity(new Intent(getApplicationContext(), LessonPlanActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            protected String doInBackground(Void... params) {
                String uploadUrl = getString(R.string.Link) + ApiEndpoints.addLessonPlanAttachment;
                // uploadPath is null only when FilePathUtils.getPath returned null for the picked
                // Uri. The toast is posted with runOnUiThread because doInBackground runs off the
                // main thread.
                if(uploadPath==null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Sorry,Unable to Update LessonPlan.. please Try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    try {
                        // A random UUID gives each upload request its own id.
                        String uploadId = UUID.randomUUID().toString();

                        //creating a multi part request
                        MultipartUploadRequest multipartUploadRequest =
                                new MultipartUploadRequest(getApplicationContext(), uploadId, uploadUrl);
                        multipartUploadRequest.setMethod("POST");
                        // The file goes under the form field "upload_file", with school_id and the
                        // server's lessonplan_id as plain parameters.
                        multipartUploadRequest.addFileToUpload(uploadPath, "upload_file");
                        multipartUploadRequest.addParameter("school_id", schoolId);
                        multipartUploadRequest.addParameter("lessonplan_id", lessonId);
                        // Lets the upload library retry a failed upload up to two more times.
                        multipartUploadRequest.setMaxRetries(2);

                        return multipartUploadRequest.startUpload();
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
                progressDialog.setMessage("Please wait..Updating Plan");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
        UploadLesson up = new UploadLesson();
        up.execute();
    }

    /**
     * Posts the plan and school ids. On a "success" status only the views change: fileName and
     * downloadUrl keep their old values.
     */
    private void deleteAttachment(JSONObject attachmentRequest, String url) {
        JsonPostTask deleteAttachmentTask = new JsonPostTask(this, attachmentRequest, url, new StringCallback() {
            @Override
            public void onResult(String resultString) {
                if (resultString != null && !(resultString.equals(""))) {
                    Log.e("DeleteattachmentRes", resultString.toString());
                    JSONObject deleteAttachmentRes = null;
                    try {
                        deleteAttachmentRes = new JSONObject(resultString);
                        String DeleteAttachmentStatus = deleteAttachmentRes.getString("status");
                        if (DeleteAttachmentStatus.equals("success")) {

                            Toast.makeText(getApplicationContext(), "attachment Removed Successfully", Toast.LENGTH_SHORT).show();

                            // Swaps the attachment label for the picker.
                            attachmentTextView.setVisibility(View.GONE);
                            newAttachmentView.setVisibility(View.VISIBLE);


                        }else {
                            Toast.makeText(getApplicationContext(), "attachment is not deleted , Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        deleteAttachmentTask.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0, which requestReadStoragePermission uses, is handled here. A grant
        // does nothing further and a denial shows a toast, while the write request's code 16 goes
        // only to super.
        if (requestCode == 0) {
            // An empty grantResults array, which Android can deliver when the request is
            // interrupted, is treated as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            } else {
                Toast.makeText(getApplicationContext(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean hasWriteStoragePermission() {
        // Uses the application context for the check, so the result does not depend on this
        // activity instance.
        int result = androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestWriteStoragePermission() {
        // The rationale branch is empty, so the request below is made whether or not a rationale
        // would be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 16);
    }

    /**
     * Initialises PRDownloader on every call, then downloads url into getExternalCacheDir() +
     * "/SchoolApp/downloads" under fileName. With fileName "plan.pdf", the file ends up as
     * downloads/plan.pdf in the external cache.
     */
    private void downloadAttachment(String url, String fileName) {
        Date date=new Date();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyMMddhhmmssMs");
        String timeStamp=simpleDateFormat.format(date);
        PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
        builder.setDatabaseEnabled(true);
        PRDownloaderConfig configuration = builder.build();
        PRDownloader.initialize(getApplicationContext(), configuration);

            DownloadRequest download = PRDownloader.download(url,getExternalCacheDir()+"/SchoolApp/downloads",fileName).build();
            // The start, pause, cancel and progress listeners are all empty, so the user sees
            // nothing until the download completes.
            download.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {

                }
            });
            download.setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {

                }
            });
            download.setOnCancelListener(new OnCancelListener() {
            });
            download.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {

                }
            });
        // Only completion does anything: it opens the saved file. onError is empty, so a failed
        // download gives no message.
        download.start(
                new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        // Built from the same directory and name strings passed when the download
                        // was created above, so those two places must change together.
                        File fileAt = new File(getExternalCacheDir() + "/SchoolApp/downloads", fileName);
                        openFile(fileAt);
                    }

                    @Override
                    public void onError(Error error) {

                    }
                }
        );


    }

    /**
     * Before Android N a file Uri is used directly. From N on, FileProvider builds a content Uri
     * under the authority package name plus ".GenericFileProvider", which has to match a provider
     * declared by the app.
     */
    private void openFile(File path) {

        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(path);
            } else {
                uri = androidx.core.content.FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName() + ".GenericFileProvider",
                        path);
            }

            String mime = "*/*";
            String url = path.toString();
            // The checks use contains on the whole path and stop at the first match. So
            // "notes.docx" matches ".doc" and gets application/msword, "a.pptx" gets the
            // PowerPoint type, and "report.pdf.txt" gets application/pdf because PDF is tested
            // before text.
            if (url.contains(".doc") || url.contains(".docx")) {
                // Word document
                mime = "application/msword";
            } else if (url.contains(".pdf")) {
                // PDF file
                mime = "application/pdf";
            } else if (url.contains(".ppt") || url.contains(".pptx")) {
                // Powerpoint file
                mime = "application/vnd.ms-powerpoint";
            } else if (url.contains(".xls") || url.contains(".xlsx")) {
                // Excel file
                mime = "application/vnd.ms-excel";
            } else if (url.contains(".zip") || url.contains(".rar")) {
                // ZIP or RAR archive
                mime = url.contains(".zip") ? "application/zip" : "application/x-rar-compressed";
            } else if (url.contains(".rtf")) {
                // RTF file
                mime = "application/rtf";
            } else if (url.contains(".wav") || url.contains(".mp3")) {
                // WAV audio file
                mime = "audio/x-wav";
            } else if (url.contains(".gif")) {
                // GIF file
                mime = "image/gif";
            } else if (url.contains(".jpg") || url.contains(".jpeg")
                    || url.contains(".png")) {
                // JPG file
                mime = "image/jpeg";
            } else if (url.contains(".txt")) {
                // Text file
                mime = "text/plain";
            } else if (url.contains(".3gp") || url.contains(".mpg")
                    || url.contains(".mpeg") || url.contains(".mpe") ||
                    url.contains(".mp4") || url.contains(".avi")) {
                // Video files
                mime = "video/*";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);
            // The read grant lets the chosen viewer open the content Uri, and NEW_TASK lets it
            // start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No application found which can open the file"
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call rebuilds the list from scratch. comments is cleared first, so repeated loads never
     * duplicate entries, and a new layout manager and adapter are set whenever comments are
     * present.
     */
    private void loadLessonPlanComments(JSONObject commentsRequestJson, String url) {
        JsonPostTask getCommentsTask = new JsonPostTask(this, commentsRequestJson, url, new StringCallback() {
            @Override
            public void onResult(String resultString) {
                comments.clear();
                if (resultString != null && !(resultString.equals(""))) {
                    Log.e("getLessonPlanComments", resultString.toString());
                    JSONObject commentsResponseJson = null;
                    try {
                        commentsResponseJson = new JSONObject(resultString);
                        String commentsStatus = commentsResponseJson.getString("status");
                        // count is read before status is checked, so a reply without "count"
                        // throws and is caught below even when its status is not "success".
                        int count = commentsResponseJson.getInt("count");


                        // A status other than "success" leaves the comments layout in whatever
                        // state it already had.
                        if (commentsStatus.equals("success")) {
                            if (count == 0) {
                                commentsLayout.setVisibility(View.GONE);
                            } else {

                                commentsLayout.setVisibility(View.VISIBLE);
                                JSONArray commentsArray = commentsResponseJson.getJSONArray("comments");
                                // The loop runs over the array's own length; count only decides
                                // whether the section is shown.
                                for (int i = 0; i < commentsArray.length(); i++) {
                                    JSONObject commentJson = commentsArray.getJSONObject(i);
                                    comment=new LessonPlanComment();
                                    comment.setId(commentJson.getString("id"));
                                    comment.setLessonPlanId(commentJson.getString("lessonplan_id"));
                                    comment.setComments(commentJson.getString("comments"));
                                    comment.setCreatedDate(commentJson.getString("created_date"));
                                    comment.setCommentedBy(commentJson.getString("commented_by"));
                                    comments.add(comment);
                                }

                                // Vertical, not reversed.
                                layoutManager = new LinearLayoutManager(ViewLessonPlanAct.this, LinearLayoutManager.VERTICAL, false);
                                commentsList.setLayoutManager(layoutManager);
                                // Tells the RecyclerView that its own size does not change with
                                // its content.
                                commentsList.setHasFixedSize(true);
                                // The adapter receives the shared comments list, which the next
                                // load clears and refills.
                                commentsAdapter = new CommentsAdapter(ViewLessonPlanAct.this, comments);

                                commentsList.setAdapter(commentsAdapter);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    Toast.makeText(ViewLessonPlanAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }


        });
        getCommentsTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is handled, whatever the request code. A cancelled pick changes nothing,
        // so a file picked earlier stays selected.
        if (resultCode == RESULT_OK) {
            fileUri = data.getData();
            // Every level, API 23 included, resolves the path through FilePathUtils.
            uploadPath = FilePathUtils.getPath(getApplicationContext(),
                    fileUri);
            // The string form decides below whether the name comes from a content query or
            // straight from the path.
            fileUriString=fileUri.toString();

            Log.e("FileName", fileUriString);
            file = new File(fileUriString);
            // The picker label is cleared first, so only the name found below, or a null
            // displayName, ends up shown.
            newAttachmentView.setText("");



            // For content Uris the name comes from the first row's DISPLAY_NAME column; the
            // finally block closes the cursor even if reading it throws.
            if (fileUriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getApplicationContext().getContentResolver().query(fileUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                        Log.d("pdfnameeeee>>>>  ", displayName);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (fileUriString.startsWith("file://")) {
                displayName = file.getName();
                Log.d("pdfFilenameeeee>>>>  ", displayName);
            }
            // The next successful update uploads uploadPath, set above.
            newAttachmentView.setText(displayName);

        }
        // super is called after this screen's own handling, for every result code.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns at once when read access is already granted. Otherwise it asks with request code 0,
     * which onRequestPermissionsResult handles; the rationale branch is empty.
     */
    private void requestReadStoragePermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        else if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)){

        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                0);

    }
}
