/*
 * Lists discipline records with the person's name and time, showing a file link when the record
 * has a file name and an empty-file label otherwise. Tapping the name starts
 * PersonWise_Discipline_Link with the school, user id, name and report_for "3". Tapping the file
 * checks storage permission, then downloads from the Image_url base plus school id and file name
 * into the external cache and opens the result with a MIME type guessed from its path. Without
 * permission the tap only requests it.
 */
package com.zentario.cmsstaff.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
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


import com.zentario.cmsstaff.Discipline_IssuesList_staff_file;
import com.zentario.cmsstaff.PersonWise_Discipline_Link;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.DisciplineRecord;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DisciplineIssuesAdapter extends RecyclerView.Adapter<DisciplineIssuesAdapter.IssueViewHolder> {
    /**
     * Cast to Activity when requesting permission, so it must be one.
     */
    Context context;
    ArrayList<DisciplineRecord> items;
    String schoolId;
    /**
     * Takes the Discipline_IssuesList_staff_file screen itself as the context.
     */
    public DisciplineIssuesAdapter(Discipline_IssuesList_staff_file context, ArrayList<DisciplineRecord> items, String schoolId) {
        this.context = context;
        this.items = items;
        this.schoolId=schoolId;
    }

    public class IssueViewHolder extends RecyclerView.ViewHolder {
        TextView  nameView, timeView, fileView, emptyFileView;
        public IssueViewHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.name);
            timeView=itemView.findViewById(R.id.time);
            fileView=itemView.findViewById(R.id.file);
            emptyFileView=itemView.findViewById(R.id.empty_file);
        }
    }

    @Override
    public IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, since RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.discipline_item_teacher_file, parent, false);
        return new IssueViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final IssueViewHolder holder, final int position) {
        // Id and name are captured for the name-tap listener.
        final String userId= items.get(position).getUserId();
        final String userName= items.get(position).getUserName();
        holder.nameView.setText(items.get(position).getUserName());
        holder.timeView.setText(items.get(position).getTime());

        final String fileName =items.get(position).getFileName();
        // Built for every row; for school "7" and file "a.pdf" it is the Image_url string followed
        // by "7/a.pdf".
        final String fileUrl =context.getString(R.string.Image_url)+ schoolId +"/" + fileName;
        // Both tests are the same check; visibility is set both ways so a recycled row does not
        // keep the previous state.
        if (fileName.equals("") || fileName.isEmpty()){
            holder.fileView.setVisibility(View.GONE);
            holder.emptyFileView.setVisibility(View.VISIBLE);
        }else{
            holder.fileView.setVisibility(View.VISIBLE);
            holder.emptyFileView.setVisibility(View.GONE);

        }
        // The listener is set even when the file link is hidden.
        holder.fileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadOrRequest(fileUrl, fileName);
            }
        });

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,PersonWise_Discipline_Link.class)
                        .putExtra("School_id", schoolId)
                        .putExtra("User_id", userId)
                        .putExtra("report_for", "3")
                        .putExtra("User_name", userName));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Downloads only with permission; otherwise it requests permission and the user must tap
     * again.
     */
    private void downloadOrRequest(String url, String documentName) {
        if (hasStoragePermission()) {
            downloadFile(url, documentName);
        } else
            requestStoragePermission();
    }

    private void downloadFile(final String url, final String documentName) {
        Log.e("staff_downloadFile", url);
        // The whole URL is used as the relative path under downloads, and File collapses its "//".
        // The file therefore lands at
        // downloads/http:/<host>/uploads/schools/<id>/<name>. The check refuses a
        // file name whose ".." segments would climb out of downloads.
        if (!isWithinDirectory(new File(context.getExternalCacheDir() + "/SchoolApp/downloads"),
                new File(context.getExternalCacheDir() + "/SchoolApp/downloads", url))) {
            Toast.makeText(context, "Unable to open the file", Toast.LENGTH_SHORT).show();
            return;
        }
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyMMddhhmmssMs");
        String fileName = df.format(date);

        PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
        configBuilder.setDatabaseEnabled(true);
        final PRDownloaderConfig config = configBuilder.build();
        // The downloader is initialized on every download with its database enabled.
        PRDownloader.initialize(context, config);
        DownloadRequest downloadRequest = PRDownloader
                .download(url, context.getExternalCacheDir() + "/SchoolApp/downloads", url)
                .build();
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
        // On failure no message is shown.
        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onError(Error error) {
            }

            @Override
            public void onDownloadComplete() {
                // Same directory and URL-as-name the download used, so it points to the saved
                // file.
                final File file = new File(context.getExternalCacheDir() +"/SchoolApp/downloads", url);
                openFile(file);
            }
        });
    }

    //region File open and download
    private boolean hasStoragePermission() {
        int result = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void openFile(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            // Before Android N a file URI is passed; from N on getUriForFile needs the provider
            // registered under the package name plus ".GenericFileProvider" to cover the file, and
            // throws otherwise.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", file);
            }

            String type = null;
            // The first substring match in the full path wins, so ".docx" takes the ".doc" branch;
            // since the path here holds the whole URL, a host or folder name containing such a
            // substring can also decide the type.
            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {  // WORD
                type = "application/msword";
            } else if (file.toString().contains(".pdf")) { // PDF
                type = "application/pdf";
            } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) { // POWER POINT
                type = "application/vnd.ms-powerpoint";
            } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) { // EXCEL WORKBOOK
                type = "application/vnd.ms-excel";
            } else if (file.toString().contains(".zip") || file.toString().contains(".rar")) { // ZIP ARCHIVE FILES
                type = file.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed";
            } else if (file.toString().contains(".rtf")) { // RTF FILES
                type = "application/rtf";
            } else if (file.toString().contains(".wav") || file.toString().contains(".mp3")) { // WAV AUDIO
                type = "audio/x-wav";
            } else if (file.toString().contains(".gif")) { // GIF IMAGES
                type = "image/gif";
            } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) { // JPG IMAGES
                type = "image/jpeg";
            } else if (file.toString().contains(".txt")) { // PLAIN TEXT FILES
                type = "text/plain";
            } else if (file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) { // VIDEO FILES
                type = "video/*";
            } else {
                type = "*/*";
            }
            intent.setDataAndType(uri, type);
            // NEW_TASK lets a non-Activity context start the viewer; the read grant lets the
            // viewer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 16; the answer goes to the Activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 16);
    }

    private static boolean isWithinDirectory(File dir, File file) {
        try {
            // Both paths are canonicalized and a separator is appended, so a sibling such as
            // downloads2 fails the prefix test and the directory itself does not count as inside
            // it.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }
    //endregion
}
