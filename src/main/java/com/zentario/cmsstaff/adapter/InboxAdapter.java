/*
 * Shows inbox notifications in a RecyclerView, draws unread rows in bold, offers attachment
 * download and opens the full notification on tap. Two lists are kept: items is what the rows
 * display, and allItems is the unfiltered copy that filterItems searches. Only replaceItems fills
 * allItems, so it must run before filtering has anything to draw from. Tapping a row's download
 * icon first checks the storage permission. downloadFile then fetches the attachment through
 * PRDownloader into the external cache, and openFile hands it to another app with an ACTION_VIEW
 * intent.
 */
package com.zentario.cmsstaff.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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


import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.ViewNotifications;
import com.zentario.cmsstaff.model.NotificationItem;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {

    /**
     * Rows as displayed; filterItems clears and refills this same list object in place, so the
     * list last passed to replaceItems or the constructor changes with it.
     */
    private ArrayList<NotificationItem> items;
    private Context context;
    /**
     * Full set that filterItems searches; only replaceItems fills it, by copying entries in, so
     * filtering never shrinks it.
     */
    private ArrayList<NotificationItem> allItems = new ArrayList<>();

    /**
     * The given list becomes the displayed list directly, while allItems stays empty until
     * replaceItems is called.
     */
    public InboxAdapter(Context context, ArrayList<NotificationItem> inboxArrayList) {
        this.context = context;
        this.items = inboxArrayList;
    }

    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inboxlist_item, parent, false);
        return new InboxViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(InboxViewHolder holder, int position) {
        Log.e("inboxArrayList", items.get(position).toString());
        // Status is a numeric string: 1 draws the row in bold and any other number in normal
        // weight. A value that is not an integer makes parseInt throw NumberFormatException.
        if(Integer.parseInt(items.get(position).getStatus()) == 1) {
            holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
            holder.date.setTypeface(holder.date.getTypeface(), Typeface.BOLD);
            holder.subject.setTypeface(holder.subject.getTypeface(), Typeface.BOLD);
            holder.description.setTypeface(holder.description.getTypeface(), Typeface.BOLD);
        }else {
            // Holders are recycled, so a view bolded for an earlier row still carries a bold
            // typeface. setTypeface(tf, NORMAL) would keep that bold tf, so a new NORMAL typeface
            // is created from it instead.
            holder.name.setTypeface(Typeface.create(holder.name.getTypeface(), Typeface.NORMAL));
            holder.date.setTypeface(Typeface.create(holder.date.getTypeface(), Typeface.NORMAL));
            holder.subject.setTypeface(Typeface.create(holder.subject.getTypeface(), Typeface.NORMAL));
            holder.description.setTypeface(Typeface.create(holder.description.getTypeface(), Typeface.NORMAL));

        }
        holder.name.setText(items.get(position).getStudentName());
        holder.date.setText(items.get(position).getDate());
        holder.subject.setText(items.get(position).getSubject());
        holder.description.setText(items.get(position).getDescription());

        // An empty attachment string hides the icon, and a null attachment makes equals throw.
        if (!items.get(position).getAttachment().equals("")) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }
        // position is fixed when the row is bound, so both listeners act on whatever item sits at
        // that index in items when they are clicked.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission this click only asks for it; after granting, the user has
                // to tap again before any download starts.
                if (hasStoragePermission()) {

                    String url = items.get(position).getAttachment();

                    downloadFile(url);

                } else {
                    requestStoragePermission();
                }
                Log.e("download","download"+items.get(position).getAttachment());
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Only the notification id goes to the detail screen, together with a marker
                // naming the inbox as the source.
                Intent intent = new Intent(context, ViewNotifications.class);
                intent.putExtra("fromAct","inbox");
                intent.putExtra("notification_id",items.get(position).getNotificationId());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Looks up the row's views once, so binding reuses them instead of calling findViewById again.
     */
    public class InboxViewHolder extends RecyclerView.ViewHolder {

        TextView name, date, subject, description;

        ImageView downloadIcon;

        public InboxViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.tv_studentName);
            date = itemView.findViewById(R.id.tv_date);
            subject = itemView.findViewById(R.id.tvMsgSub);
            description = itemView.findViewById(R.id.tv_desc);
            downloadIcon = itemView.findViewById(R.id.download);


        }
    }

    /**
     * Fetches an attachment into the external cache under ZentaRio/downloads and then opens it.
     * The same string is used as the source and as the file name inside that folder. It is
     * therefore checked with isInsideFolder first, and the method returns without doing anything
     * if it would resolve outside the folder.
     */
    private void downloadFile(String fileUrl) {
        Date systemCurrentTime = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");
        String currentdate = sdf.format(systemCurrentTime);
        if (!isInsideFolder(new File(context.getExternalCacheDir() + "/ZentaRio/downloads"), fileUrl)) {
            return;
        }
        // The downloader is initialised again on every download, with its database enabled so that
        // it keeps records of its requests.
        PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
        configBuilder.setDatabaseEnabled(true);

        PRDownloader.initialize(context, configBuilder.build());

        // The attachment string is both the source and the file name inside the downloads folder,
        // which is why isInsideFolder checks it above.
        final DownloadRequest downloadTask = PRDownloader
                .download(fileUrl, context.getExternalCacheDir() + "/ZentaRio/downloads", fileUrl)
                .build();

        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        });

        downloadTask.setOnPauseListener(new OnPauseListener() {

            @Override
            public void onPause() {

            }
        });

        downloadTask.setOnCancelListener(new OnCancelListener() {
        });

        downloadTask.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {

            }
        });

        // once the download has finished, open the saved file
        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onError(Error error) {

            }

            @Override
            public void onDownloadComplete() {
                // Builds the same directory and name that were used for the request, so it points
                // at the file just written.
                File file = new File(context.getExternalCacheDir() + "/ZentaRio/downloads", fileUrl);
                openFile(file);
            }
        });

    }

    /**
     * Returns true only if base/name resolves strictly below base after canonicalisation. With
     * base /cache/ZentaRio/downloads, "a.pdf" gives /cache/ZentaRio/downloads/a.pdf and
     * returns true, while "../x" gives /cache/ZentaRio/x and returns false.
     */
    private static boolean isInsideFolder(File base, String name) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void openFile(File file) {
        try {


            Uri path;
            // Before Android N a plain file URI can be passed on. From N on, handing a file URI to
            // another app raises FileUriExposedException, so a content URI from the FileProvider
            // registered under the package name plus ".GenericFileProvider" is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                path = Uri.fromFile(file);
            } else {
                path = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", file);
            }

            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            String type;
            // The type comes from a substring search of the whole path, and the first match wins.
            // "notes.docx" contains ".doc" and takes this branch, while "a.pdf.txt" becomes
            // application/pdf because the PDF test runs before the text test.
            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {//word document
                type = "application/msword";
            } else if (file.toString().contains(".pdf")) {//PDF file
                type = "application/pdf";
            } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {//Powerpoint file
                type = "application/vnd.ms-powerpoint";
            } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {//Excel file
                type = "application/vnd.ms-excel";
            } else if (file.toString().contains(".zip") || file.toString().contains(".rar")) {//ZIP or RAR file
                type = file.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed";
            } else if (file.toString().contains(".rtf")) {//RTF file
                type = "application/rtf";
            } else if (file.toString().contains(".wav") || file.toString().contains(".mp3")) {//WAV or MP3 audio file
                type = "audio/x-wav";
            } else if (file.toString().contains(".gif")) {//GIF file
                type = "image/gif";
            } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {//JPG or PNG file
                type = "image/jpeg";
            } else if (file.toString().contains(".txt")) {//Text file
                type = "text/plain";
            } else if (file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {//Video files
                type = "video/*";
            } else {
                // Anything unmatched is offered to every app that accepts any type.
                type = "*/*";
            }
            openIntent.setDataAndType(path, type);


            // The read grant lets the receiving app open the content URI, and NEW_TASK allows
            // starting from a context that is not an Activity.
            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);


            context.startActivity(openIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE; context does not need to be an Activity for this check.
     */
    private boolean hasStoragePermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * context has to be an Activity or the cast throws ClassCastException. The answer arrives in
     * that Activity's permission callback with request code 16.
     */
    private void requestStoragePermission() {
       ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //And finally ask for the permission
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 16);
    }

    /**
     * A null query leaves the list as it is. Otherwise the match ignores case using the default
     * locale and covers subject, description, student name and date: "MATH" becomes "math" and
     * keeps an item whose subject is "Maths test". An empty query restores every entry of
     * allItems.
     */
    public void filterItems(String query) {

        if (query != null) {
            query = query.toLowerCase(Locale.getDefault());
            items.clear();
            if (query.length() == 0) {
                items.addAll(allItems);
            } else {
                for (NotificationItem notificationItem : allItems) {
                    if (notificationItem.getSubject().toLowerCase(Locale.getDefault()).contains(query)
                            || notificationItem.getDescription().toLowerCase(Locale.getDefault()).contains(query)
                            || notificationItem.getStudentName().toLowerCase(Locale.getDefault()).contains(query)
                            || notificationItem.getDate().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(notificationItem);
                    }
                }
            }


            notifyDataSetChanged();
        }
    }

    /**
     * The passed list becomes the displayed list and is also copied into allItems, so later
     * filtering rewrites that list but always starts from the full copy.
     */
    public void replaceItems(ArrayList<NotificationItem> items) {
        allItems.clear();

        this.items = items;
        this.allItems.addAll(items);

        notifyDataSetChanged();
    }


}
