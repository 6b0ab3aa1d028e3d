/*
 * Shows one staff notification and lets the user reply to it, open its attached file, or view a
 * sent message from extras alone. onCreate reads the school id from the local SchoolUser database
 * and then picks a mode from the "fromAct" extra. Inbox mode, or a missing extra, calls
 * loadNotification, which posts to getNotification.php and fills the views. That response also
 * stores the sender, receiver and subject fields that a later reply reuses, wires the download
 * button, and reports the notification as read through updateNotificationStatus and
 * submitStatusUpdate. The reply button posts to replyNotification.php and closes the screen when
 * the server reports success.
 */
package com.zentario.cmsstaff;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zentario.cmsstaff.driver.network.PostRequestTask;
import com.zentario.cmsstaff.driver.network.ResponseCallback;
import com.zentario.cmsstaff.showcase.JsonPostTask;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared view references and reply data live in fields because the click listeners and network
 * callbacks created in onCreate and loadNotification read them after those methods return.
 */
public class ViewNotifications extends AppCompatActivity {
    TextView tvDate,tvViewfrom,tvViewforsub,tvViewforMes,btnsubmitView;
    CircularImageView ciImageView;
    /**
     * senderId, receiverId, senderType, receiverType and subject are set only inside
     * loadNotification's success branch; until that response arrives they are null, and
     * JSONObject.put with a null value removes the key, so an early reply would omit those fields.
     */
    String notificationId,schoolId,senderId,receiverId,subject,senderType,receiverType,databasePath;
    SQLiteDatabase db;
    EditText reply_msg;
    LinearLayout viewCard;
    CardView replyCard;
    Button btnReply,download_file;
    String dataPath = "";
    /**
     * Used as both the database file name under the app's databases folder and the table name
     * queried in onCreate.
     */
    String databaseName = "SchoolUser";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationview);
        ciImageView = findViewById(R.id.ciImageView);
        tvDate = findViewById(R.id.tvDate);
        viewCard = findViewById(R.id.viewCard);
        tvViewfrom = findViewById(R.id.tvViewfrom);
        tvViewforsub = findViewById(R.id.tvViewforsub);
        tvViewforMes = findViewById(R.id.tvViewforMes);
        btnsubmitView = findViewById(R.id.btnsubmitView);
        reply_msg = findViewById(R.id.reply_msg);
        replyCard = findViewById(R.id.replyCard);
        // The reply field and its card stay hidden until the user asks to reply, through either
        // btnReply or the "Reply" text on btnsubmitView.
        reply_msg.setVisibility(View.GONE);
        replyCard.setVisibility(View.GONE);
        download_file = findViewById(R.id.download_file);

        btnReply = findViewById(R.id.btnReply);
        // Reveals the reply input and sets btnsubmitView's text to "Send Reply"; the submit
        // listener picks its behaviour from that text, so this switches it straight into send
        // mode.
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReply.setVisibility(View.GONE);
                reply_msg.setVisibility(View.VISIBLE);
                btnsubmitView.setText("Send Reply");
                replyCard.setVisibility(View.VISIBLE);
            }
        });
        tvViewforMes.setLinkTextColor(Color.BLUE);
        new ConnectivityHelper(getApplicationContext()).isNetworkAvailable();

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(ViewNotifications.this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("View Notifications");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayShowHomeEnabled(true);

        // Both branches give the app's private data directory plus "/databases/", where the
        // SchoolUser database file is expected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dataPath = this.getApplicationInfo().dataDir + "/databases/";
        } else {
            dataPath =  getFilesDir().getParentFile().getPath() + "/databases/";
        }
        databasePath = dataPath + databaseName;

        // Reads school_id from the first row only; schoolId is later sent with both the reply and
        // the read-status update.
        db = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        Cursor cursor = db.rawQuery("select school_id from SchoolUser", null);
        cursor.moveToFirst();

        schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
        cursor.close();
        db.close();
        Intent intent=getIntent();
        String fromAct = intent.getStringExtra("fromAct");
        notificationId = intent.getStringExtra("notification_id");

        // With no "fromAct" extra, the notification id comes from the "notification" shared
        // preferences, defaulting to an empty string, rather than from the intent.
        if (fromAct == null) {
            viewCard.setVisibility(View.GONE);
            SharedPreferences sharedPreferences = getSharedPreferences("notification", Context.MODE_PRIVATE);
            loadNotification(sharedPreferences.getString("notification_id", ""));
        } else {
            if (fromAct != null) {
                // Inbox mode hides the card until loadNotification's response makes it visible
                // again, so empty fields are never shown.
                if (fromAct.equals("inbox")) {
                    viewCard.setVisibility(View.GONE);
                    loadNotification(notificationId);
                } else if (fromAct.equals("sent")) {
                    btnReply.setVisibility(View.GONE);
                    btnsubmitView.setVisibility(View.GONE);
                    viewCard.setVisibility(View.VISIBLE);
                    String nameofUser = intent.getStringExtra("to");
                    String sub = intent.getStringExtra("subject");
                    String msg = intent.getStringExtra("body");
                    String time = intent.getStringExtra("time");
                    tvDate.setText(time);
                    String to = "<b>To :</b> " + nameofUser;
                    tvViewfrom.setText(Html.fromHtml(to));
                    String viewsub = "<b>Subject :</b> " + sub;
                    tvViewforsub.setText(Html.fromHtml(viewsub));
                    String desc = "<b>Descripition :</b> " + msg;
                    tvViewforMes.setText(Html.fromHtml(desc));
                }
            }
        }
        // The action depends on the button's current text: "Reply" only reveals the input, "Send
        // Reply" validates and sends, and any other text does nothing.
        btnsubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnsubmitView.getText().toString().equals("Reply")) {
                    reply_msg.setVisibility(View.VISIBLE);
                    btnsubmitView.setText("Send Reply");//set text to send reply
                } else if (btnsubmitView.getText().toString().equals("Send Reply")) {
                    // An empty reply shows an inline error and sends nothing; text that is only
                    // spaces passes this check, though it is trimmed before sending.
                    if (reply_msg.getText().toString().isEmpty()) {
                        reply_msg.setError("Cannot be Empty");
                        return;
                    } else {
                        final ProgressDialog progressDialog = new ProgressDialog(ViewNotifications.this);
                        progressDialog.setMessage("Sending Your Reply");
                        progressDialog.show();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            //json data: the reply swaps sender and receiver of the viewed notification
                            jsonObject.put("receiver_id", senderId);
                            jsonObject.put("school_id", schoolId);
                            jsonObject.put("sender_id", receiverId);
                            jsonObject.put("subject", subject);
                            jsonObject.put("sender_type", receiverType);
                            jsonObject.put("receiver_type", senderType);
                            jsonObject.put("message_body", reply_msg.getText().toString().trim());
                            // The reply is posted to the base link from resources plus
                            // "replyNotification.php"; the dialog is dismissed inside the callback
                            // once the response parses as JSON.
                            new PostRequestTask(ViewNotifications.this, jsonObject, getString(R.string.Link) + "replyNotification.php", new ResponseCallback() {
                                @Override
                                public void onResult(String response) {
                                    try {
                                        JSONObject responseJson = new JSONObject(response);
                                        progressDialog.dismiss();
                                        // Only a "success" status shows the toast and closes the
                                        // activity; any other status dismisses the dialog and
                                        // leaves the screen open so the user can try again.
                                        if (responseJson.getString("status").equals("success")) {
                                            Toast.makeText(getApplicationContext(), "Reply Sent Successfully", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Posts the notification id to getNotification.php and, on success, fills the header, body,
     * avatar and attachment views, caches the ids a reply needs, and then marks the notification
     * as read; each getString call throws if its key is absent, which skips every later step,
     * including the status update.
     */
    private void loadNotification(String notificationId) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("notification_id",notificationId);
            // Created here but shown only when a download starts, so loading the notification
            // itself runs without a progress dialog.
            final ProgressDialog progressDialog = new ProgressDialog(ViewNotifications.this);
            new JsonPostTask(ViewNotifications.this, jsonObject, getString(R.string.Link) + "getNotification.php", new com.zentario.cmsstaff.showcase.ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    Log.e("NotificationDetails", response);
                    viewCard.setVisibility(View.VISIBLE);
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        // Any status other than "success" is treated as the notification no longer
                        // existing on the server, and the card stays visible with its placeholder
                        // contents.
                        if(responseJson.getString("status").equals("success")){
                            JSONObject notification=responseJson.getJSONObject("notification");
                            String from = "<b>From :</b> " + notification.getString("sender_name");
                            tvViewfrom.setText(Html.fromHtml(from));
                            String viewsub = "<b>Subject :</b> " + notification.getString("subject");
                            tvViewforsub.setText(Html.fromHtml(viewsub));
                            String desc = "<b>Description :</b> " + notification.getString("message_body");
                            tvViewforMes.setText(Html.fromHtml(desc));
                            // Linkify turns web URLs in the message body into clickable links,
                            // coloured blue by the setLinkTextColor call in onCreate.
                            Linkify.addLinks(tvViewforMes, Linkify.WEB_URLS);

                            senderId = notification.getString("sender_id");
                            receiverId = notification.getString("receiver_id");
                            senderType = notification.getString("sender_type");
                            receiverType = notification.getString("receiver_type");
                            subject=notification.getString("subject");

                            String date = notification.getString("created_date");
                            // The server timestamp is parsed with seconds as "s", then the same
                            // formatter is switched to "MMM dd " to show only the abbreviated
                            // month and day; a timestamp that fails to parse leaves tvDate
                            // unchanged.
                            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                            Date createdDate = null;
                            try {
                                createdDate = fmt.parse(date);
                                fmt.applyPattern("MMM dd ");
                                tvDate.setText(fmt.format(createdDate) +" ");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The avatar URL is the response's images_path followed by the
                            // sender's picture name; Glide shows the duser drawable until the
                            // bitmap loads.
                            String imagePath = responseJson.getString("images_path") + notification.getString("sender_profile_pic");
                            RequestBuilder thumbnail = Glide.with(getApplicationContext()).asBitmap().placeholder(R.drawable.duser);
                            thumbnail.load(imagePath);
                            thumbnail.into(ciImageView);
                            final String fileName=responseJson.getString("images_path") + notification.getString("upload_file");
                            Log.e("uploaded_file",fileName);
                            //fetching uploaded file and intent open file
                            if(notification.getString("upload_file").equals("") || notification.getString("upload_file").equals("null")){
                                // org.json returns the text "null" for a JSON null, so both an
                                // empty string and "null" count as having no attachment and hide
                                // the button.
                                download_file.setVisibility(View.GONE);
                            }else{
                                download_file.setVisibility(View.VISIBLE);
                            }
                            // fileName is the full attachment URL (images_path plus upload_file);
                            // it is both the download source and the name joined to the cache
                            // folder for the saved file.
                            download_file.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Downloading File from url
                                    File downloadDir = new File(getExternalCacheDir()+"/Schoolknot/AssignmentFiles");
                                    // The joined path is resolved canonically and must stay under
                                    // the download folder; otherwise a toast appears and nothing
                                    // is downloaded.
                                    if (!isInsideFolder(downloadDir, new File(downloadDir, fileName))) {
                                        Toast.makeText(getApplicationContext(), "Unable to download file", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    progressDialog.setMessage("Downloading...");
                                    progressDialog.show();
                                    // The downloader is configured with its database enabled and
                                    // initialised again on every click, just before the request is
                                    // built.
                                    PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
                                    configBuilder.setDatabaseEnabled(true);
                                    PRDownloaderConfig config = configBuilder.build();
                                    PRDownloader.initialize(getApplicationContext(), config);
                                    // The target folder is the app's external cache dir plus
                                    // "/Schoolknot/AssignmentFiles"; the start, pause, cancel and
                                    // progress listeners are empty, so only error and completion
                                    // change the UI.
                                    DownloadRequest downloadRequest = PRDownloader.download(fileName, getExternalCacheDir()+"/Schoolknot/AssignmentFiles", fileName).build();
                                    downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                        @Override
                                        public void onStartOrResume() {
                                        }
                                    });
                                    downloadRequest.setOnPauseListener(new OnPauseListener() {
                                        @Override
                                        public void onPause() {
                                        }
                                    });
                                    downloadRequest.setOnCancelListener(new OnCancelListener() {
                                    });
                                    downloadRequest.setOnProgressListener(new OnProgressListener() {
                                        @Override
                                        public void onProgress(Progress progress) {
                                        }
                                    });
                                    downloadRequest.start(new OnDownloadListener() {
                                        @Override
                                        public void onError(Error error) {
                                            progressDialog.dismiss();
                                            Toast.makeText(ViewNotifications.this, "Unable to download, please try again", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onDownloadComplete() {
                                            // Rebuilds the same folder-plus-fileName path used as
                                            // the download target so openFile receives the file
                                            // that was just written.
                                            final File filepath=new File(getExternalCacheDir()+"/Schoolknot/AssignmentFiles",fileName);
                                            progressDialog.dismiss();

                                            openFile(filepath);
                                        }
                                    });
                                }
                            });
                            // Uses the notification's "id" from the response rather than the id
                            // that was requested, and runs only after every earlier field has been
                            // read without error.
                            updateNotificationStatus(notification.getString("id"),schoolId);

                        }else {
                            // No status update is sent in this branch.
                            Toast.makeText(ViewNotifications.this, "Notification Deleted from Server", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appending the separator before the prefix test means a sibling folder whose name only starts
     * with the base name does not match; target equal to base also fails, since its canonical path
     * lacks the trailing separator, and an IOException counts as outside.
     */
    private boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Chooses a MIME type from substrings of the full path and starts a viewer; if no app can
     * handle the intent, a toast is shown instead.
     */
    private void openFile(File file) {
        try
        {
            Uri path;
            // Below Android N a plain file URI is used; from N on the URI comes from the app's
            // FileProvider registered under the package name plus ".GenericFileProvider".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                path = Uri.fromFile(file);
            }
            else{
                path = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".GenericFileProvider", file);
            }
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            // Tests run in order on the whole path string, so the first match wins: for a file
            // named notes.txt.pdf, ".pdf" is checked before ".txt" and it opens as
            // application/pdf; ".doc" also matches ".docx" names.
            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                // Word document
                openIntent.setDataAndType(path, "application/msword");
            } else if(file.toString().contains(".pdf")) {
                // PDF file
                openIntent.setDataAndType(path, "application/pdf");
            } else if(file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                // Powerpoint file
                openIntent.setDataAndType(path, "application/vnd.ms-powerpoint");
            } else if(file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                // Excel file
                openIntent.setDataAndType(path, "application/vnd.ms-excel");
            } else if(file.toString().contains(".zip") || file.toString().contains(".rar")) {
                // ZIP or RAR archive
                openIntent.setDataAndType(path, file.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if(file.toString().contains(".rtf")) {
                // RTF file
                openIntent.setDataAndType(path, "application/rtf");
            } else if(file.toString().contains(".wav") || file.toString().contains(".mp3")) {
                // WAV audio file
                openIntent.setDataAndType(path, "audio/x-wav");
            } else if(file.toString().contains(".gif")) {
                // GIF file
                openIntent.setDataAndType(path, "image/gif");
            } else if(file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                // JPG file
                openIntent.setDataAndType(path, "image/jpeg");
            } else if(file.toString().contains(".txt")) {
                // Text file
                openIntent.setDataAndType(path, "text/plain");
            } else if(file.toString().contains(".3gp") || file.toString().contains(".mpg") ||
                    file.toString().contains(".mpeg") || file.toString().contains(".mpe") ||
                    file.toString().contains(".mp4") || file.toString().contains(".avi")) {
                // Video files
                openIntent.setDataAndType(path, "video/*");
            } else {
                openIntent.setDataAndType(path, "*/*");
            }
            // The read-permission flag lets the receiving app open the content URI given on
            // Android N and later.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(openIntent);

        }

        catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A JSONException while building the body is only logged, and the request is still sent with
     * whatever keys were added.
     */
    private void updateNotificationStatus(String id, String schoolId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id",schoolId);
            jsonObject.put("notification_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Json_dta_Id",jsonObject.toString());
        submitStatusUpdate(jsonObject, getString(R.string.Link)+"update-notification-status.php");
    }

    /**
     * Posts the read-status update; a "success" status stays silent, any other status is shown as
     * a toast, and an empty or null response asks the user to retry.
     */
    private void submitStatusUpdate(JSONObject jsonObject, String url) {
        new PostRequestTask(ViewNotifications.this, jsonObject, url, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                if (response != null && !response.equals("")) {
                    try {
                        String status = new JSONObject(response).getString("status");
                        if (!status.equals("success")) {
                            Toast.makeText(ViewNotifications.this, "" + status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ViewNotifications.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
