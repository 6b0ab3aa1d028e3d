/*
 * Lists student discipline records, one row per record with name, class and time, plus a file
 * label when the record has an attachment. Tapping the name opens PersonWise_Discipline_Link for
 * that student. Tapping the file label first checks the storage permission. With the permission,
 * it downloads the file into the downloads folder under the app's external cache and, on
 * completion, opens it with an app that handles its type. The context is used to read resources
 * and start activities, and is cast to Activity for the permission request, so it must be an
 * Activity.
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

import androidx.annotation.NonNull;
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


import com.zentario.cmsstaff.Discipline_IssuesList_student_file;
import com.zentario.cmsstaff.PersonWise_Discipline_Link;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.DisciplineRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DisciplineFileStudentAdapter extends RecyclerView.Adapter<DisciplineFileStudentAdapter.FileStudentHolder> {
    /**
     * Kept as a plain Context but always set from the list screen passed to the constructor;
     * requestStoragePermission depends on it being an Activity.
     */
    Context context;
    /**
     * Stored by reference, so changes the caller makes to the list show here once the adapter is
     * notified.
     */
    ArrayList<DisciplineRecord> items;
    /**
     * Appears in every file URL and is passed on to the detail screen as School_id.
     */
    String schoolId;

    public DisciplineFileStudentAdapter(Discipline_IssuesList_student_file context, ArrayList<DisciplineRecord> items, String schoolId) {
        this.context = context;
        this.items = items;
        this.schoolId = schoolId;
    }

    @NonNull
    @Override
    public FileStudentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discipline_item_file, parent, false);
        return new FileStudentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final FileStudentHolder holder, final int position) {

        // Read per bind and captured by the listeners set below. Those listeners are replaced on
        // every bind, so a recycled holder opens the record it now shows.
        final String User_id = items.get(position).getUserId();
        // Label for the detail screen: the name and class joined by a hyphen, so name N and class
        // C give N-C.
        final String User_name = items.get(position).getName() + "-" + items.get(position).getClassName();

        holder.nameView.setText(items.get(position).getName());
        holder.classView.setText(items.get(position).getClassName());
        holder.timeView.setText(items.get(position).getTime());


        // Must not be null, as the checks below call methods on it.
        final String fileName = items.get(position).getFileName();

        // The Image_url string resource, then the school id, a slash and the file name; e.g.
        // school id S and file f.pdf end in S/f.pdf.
        final String fileUrl = context.getString(R.string.Image_url) + schoolId + "/" + fileName;

        // Both views are set in each branch because holders are recycled; setting only one would
        // leave the previous row's visibility in place.
        if (fileName.equals("") || fileName.isEmpty()) {
            holder.fileView.setVisibility(View.GONE);
            holder.emptyFileView.setVisibility(View.VISIBLE);
        } else {
            holder.fileView.setVisibility(View.VISIBLE);
            holder.emptyFileView.setVisibility(View.GONE);
        }


        // Attached even when the label is hidden; a GONE view takes no taps, so this only fires
        // for rows that have a file.
        holder.fileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadWithPermission(fileUrl, fileName);
            }

        });
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // report_for is 1 for students and 2 in the teacher adapters, so the same screen
                // serves both.
                context.startActivity(new Intent(context, PersonWise_Discipline_Link.class).putExtra("School_id", schoolId).putExtra("User_id", User_id).putExtra("report_for", "1").putExtra("User_name", User_name));
            }
        });

    }

    /**
     * Without the permission only the request is made; nothing is queued, so the user has to tap
     * again after granting it.
     */
    private void downloadWithPermission(String fileUrl, String fileName) {

        if (hasStoragePermission()) {
            downloadFile(fileUrl, fileName);
        } else {
            requestStoragePermission();
        }

    }

    private void downloadFile(String fileUrl, String fileName) {

        Log.e("Student_downloadFile", fileUrl);

        // Returns before any download when the name would resolve outside the downloads folder,
        // e.g. a name containing ../ segments.
        if (!isInsideFolder(new File(context.getExternalCacheDir() + "/SchoolPortal/downloads"), fileName)) {
            return;
        }


        DownloadRequest downloadRequest;
        PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
        builder.setDatabaseEnabled(true);
        PRDownloaderConfig config = builder.build();
        // Set up again on every tap, with the download database enabled, before the request is
        // built.
        PRDownloader.initialize(context, config);

        // Saves to the download folder under fileName. The completion callback below must build
        // the same path.
        downloadRequest = PRDownloader.download(fileUrl, context.getExternalCacheDir() + "/SchoolPortal/downloads", fileName).build();

        // These start, pause, cancel and progress listeners take no action; only the completion
        // callback has an effect.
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
            public void onDownloadComplete() {

                // Runs once the transfer has finished, so the file is opened only after it is
                // fully written.
                openFile(new File(context.getExternalCacheDir() + "/SchoolPortal/downloads", fileName));
            }

            // On failure no message is shown and nothing is opened.
            @Override
            public void onError(Error error) {

            }
        });
    }

    /**
     * Resolves both paths to canonical form, which removes . and .. segments, then requires the
     * target to lie strictly below the base. E.g. base /c/d with a.pdf gives /c/d/a.pdf, accepted;
     * ../x gives /c/x, rejected. Adding the separator keeps a sibling such as /c/dx from passing
     * as inside /c/d. Any IOException counts as outside.
     */
    private boolean isInsideFolder(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, at run time.
     */
    private boolean hasStoragePermission() {
        return (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

    }

    private void openFile(File file) {

        try {
            Uri uri;
            // Before Android 7.0 a file URI is handed over directly; from 7.0 on a FileProvider
            // content URI is used instead. That needs a provider with this authority declared with
            // a path covering the downloads folder, otherwise getUriForFile throws.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", file);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);


            String type = "";

            // The type comes from the first extension found anywhere in the full path, tried in
            // this order. E.g. notes.pptx contains .ppt and gets the PowerPoint type.
            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                // Word document
                type = "application/msword";
            } else if (file.toString().contains(".pdf")) {
                // PDF file
                type = "application/pdf";
            } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                // Powerpoint file
                type = "application/vnd.ms-powerpoint";
            } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                // Excel file
                type = "application/vnd.ms-excel";
            } else if (file.toString().contains(".zip") || file.toString().contains(".rar")) {
                // ZIP or RAR archive
                type = file.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed";
            } else if (file.toString().contains(".rtf")) {
                // RTF file
                type = "application/rtf";
            } else if (file.toString().contains(".wav") || file.toString().contains(".mp3")) {
                // WAV audio file
                type = "audio/x-wav";
            } else if (file.toString().contains(".gif")) {
                // GIF file
                type = "image/gif";
            } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                // JPG file
                type = "image/jpeg";
            } else if (file.toString().contains(".txt")) {
                // Text file
                type = "text/plain";
            } else if (file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {
                // Video files
                type = "video/*";
            } else {
                //for other extensions Android will show all applications installed on the device
                //so you can choose which application to use
                type = "*/*";
            }

            intent.setDataAndType(uri, type);


            // NEW_TASK lets the start succeed from a non-Activity context; the read grant lets the
            // chosen app open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app accepts this URI and type.
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }


    }

    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 16; the result goes to the hosting activity's onRequestPermissionsResult,
        // not to this adapter.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                16);
    }


    @Override
    public int getItemCount() {
        // Reads the current list size, so the caller must notify the adapter after changing the
        // list.
        return items.size();
    }

    /**
     * Finds the row views once per inflated layout, so each bind reuses them instead of searching
     * the layout again.
     */
    public class FileStudentHolder extends RecyclerView.ViewHolder {

        TextView nameView, classView, timeView, fileView, emptyFileView;

        public FileStudentHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            classView = itemView.findViewById(R.id.class_name);
            timeView = itemView.findViewById(R.id.time);
            fileView = itemView.findViewById(R.id.file);
            emptyFileView = itemView.findViewById(R.id.empty_file);
        }
    }
}
