/*
 * Binds homework entries to a RecyclerView, each row showing a title, a remarks button and a
 * preview whose behaviour depends on the item type. Type "1" items load a picture from a URL and
 * open an image gallery screen once storage permission is granted. Type "2" items are files kept
 * under the external cache directory: they are previewed by rendering a PDF page when present,
 * downloaded on tap when absent, and handed to another app through a view intent. The remarks
 * button opens a dialog whose submit path comes back to submitRemarks, which posts the JSON and
 * reports the result.
 */
package com.zentario.cmsstaff.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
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


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentario.cmsstaff.GridActivity;
import com.zentario.cmsstaff.HomeWorkView;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.showcase.Showcase_image_gallery;
import com.zentario.cmsstaff.model.HomeWorkItem;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkAdapter extends RecyclerView.Adapter<HomeWorkAdapter.HomeWorkViewHolder> {

    Context context;
    /**
     * RemarksDialogListener and SubmitRemarksListener read this list through the adapter, so the
     * positions they hold index into this same list.
     */
    ArrayList<HomeWorkItem> items = new ArrayList<>();
    /**
     * One Pdfium instance is shared by every bind; each render opens and closes its own document.
     */
    PdfiumCore pdfRenderer;
    /**
     * The page rendered as the preview; 0 is the first page.
     */
    int pageIndex = 0;
    String schoolId;
    /**
     * Holds only the most recent preview drawable; each row's ImageView keeps its own reference
     * once it is set.
     */
    Drawable pageDrawable;

    /**
     * homeWorkView serves as the Context and is later cast to Activity for permission requests.
     * userId and userType are not stored.
     */
    public HomeWorkAdapter(HomeWorkView homeWorkView, ArrayList<HomeWorkItem> homeWorkItems, String userId, String userType, String schoolId) {
        this.context = homeWorkView;
        this.items = homeWorkItems;
        this.schoolId = schoolId;
        pdfRenderer = new PdfiumCore(context);
    }

    @Override
    public HomeWorkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        HomeWorkViewHolder holder = new HomeWorkViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.homework_item, viewGroup, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(final HomeWorkViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.title.setText(items.get(position).getTitle());

        String title = items.get(position).getTitle();
        holder.title.setText(title);

        // A fresh listener per bind captures this position, which the remarks dialog and the
        // submission later use to look up the item's comments and submission id.
        holder.remarks.setOnClickListener(new RemarksDialogListener(this, position));

        // Type "1" means a picture item; the type is compared with equals, so a null type throws
        // here.
        if (items.get(position).getType().equals("1")) {

            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                    .asBitmap();

            requestBuilder.load(items.get(position).getImageUrl());

            RequestBuilder<Bitmap> requestBuilder1 = requestBuilder
                    .placeholder(R.drawable.default_img2);

            // The anonymous target only forwards to the default setResource, so the loaded bitmap
            // is shown unchanged.
            requestBuilder1.into(new BitmapImageViewTarget(holder.image) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gallery opens only with WRITE_EXTERNAL_STORAGE granted; otherwise the
                    // tap only triggers the permission prompt, and the user must tap again after
                    // granting.
                    if (hasStoragePermission()) {
                        Log.e("imagesPaths", items.get(position).getAttachment());
                        Intent intent = new Intent(context, Showcase_image_gallery.class);
                        // The attachment string is passed as the images extra for the gallery
                        // screen to resolve.
                        intent.putExtra("images", items.get(position).getAttachment());
                        intent.putExtra("title", items.get(position).getTitle());
                        intent.putExtra("title_head", "HomeWork");
                        view.getContext().startActivity(intent);
                    } else {
                        requestStoragePermission();
                    }
                }
            });
        } else if (items.get(position).getType().equals("2")) {
            // Type "2" is a downloadable file; the image is hidden first and made visible again at
            // the end of this branch, after the preview or the download icon is set.
            holder.image.setVisibility(View.GONE);
            final String url = items.get(position).getDownloadUrl();
            final String fileName = items.get(position).getAttachment();
            // The local path is the external cache directory plus /Edudesk/HomeWork/ plus the
            // attachment name, e.g. <cache>/Edudesk/HomeWork/sheet1.pdf; the download below writes
            // to the same place, so a finished download is found here on the next bind.
            final File file = new File(context.getExternalCacheDir() + "/Edudesk/HomeWork/" + fileName);
            if (file.exists()) {
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFile(file);
                    }
                });
                try {
                    // Render a page of the cached PDF as the preview image
                    PdfDocument pdfDocument = pdfRenderer.newDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE));
                    // The page must be opened before its size can be read or it can be rendered.
                    pdfRenderer.openPage(pdfDocument, pageIndex);

                    int width = pdfRenderer.getPageWidthPoint(pdfDocument, pageIndex);
                    int height = pdfRenderer.getPageHeightPoint(pdfDocument, pageIndex);

                    // The bitmap is sized in PDF points at one pixel per point, so an A4 page of
                    // 595 by 842 points gives a 595 by 842 bitmap; RGB_565 takes two bytes per
                    // pixel, about 1 MB here.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

                    pdfRenderer.renderPageBitmap(pdfDocument, bitmap, pageIndex, 0, 0, width, height);
                    pageDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    holder.image.setImageDrawable(pageDrawable);
                    holder.image.setVisibility(View.VISIBLE);
                    // The rendered pixels live in the Java bitmap held by the drawable, so closing
                    // the document does not clear the preview.
                    pdfRenderer.closeDocument(pdfDocument);
                } catch (IOException e) {
                    // An IOException while opening or reading the file is only printed; the image
                    // is still made visible at the end of the branch.
                    e.printStackTrace();
                }

            } else {
                // Without a local copy, a download icon is shown as the preview.
                Glide.with(context)
                        .asBitmap() // Converts incoming data to a Bitmap
                        .load(R.drawable.pdf_download)
                        .into(holder.image);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The downloader is configured with its database enabled and initialized
                        // on every tap, before the request is built.
                        final PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
                        configBuilder.setDatabaseEnabled(true);
                        final PRDownloaderConfig config = configBuilder.build();
                        PRDownloader.initialize(context.getApplicationContext(), config);
                        // The directory and file name match the path checked above, so the
                        // existence test finds the file once the download has finished.
                        DownloadRequest request = PRDownloader.download(url, context.getExternalCacheDir() + "/Edudesk/HomeWork", (fileName))
                                .build();
                        // The start, pause, cancel and progress listeners have empty bodies, so no
                        // progress is shown while downloading.
                        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {

                            }
                        });
                        request.setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {

                            }
                        });
                        request.setOnCancelListener(new OnCancelListener() {
                        });
                        request.setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {

                            }
                        });
                        request.start(new OnDownloadListener() {
                            @Override
                            public void onError(Error error) {

                            }

                            @Override
                            public void onDownloadComplete() {
                                // Rebuilt from the same directory and name as the request so the
                                // finished file opens straight away; the row's preview is not
                                // redrawn here.
                                File file = new File(context.getExternalCacheDir() + "/Edudesk/HomeWork", fileName);
                                openFile(file);
                            }
                        });
                    }
                });
            }
            holder.image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three views of a homework row, looked up once per inflated view.
     */
    static public class HomeWorkViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView remarks;

        public HomeWorkViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tvDigitalContentTitle);
            image = itemView.findViewById(R.id.ivDigitalContentImage);
            remarks = itemView.findViewById(R.id.remarks);
        }
    }

    /**
     * Opens a local file in another app, choosing a MIME type from the file path.
     */
    private void openFile(File pdfFile) {

        try {
            Uri path;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                path = Uri.fromFile(pdfFile);
            } else {
                path = FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", pdfFile);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Types are matched by substring anywhere in the full path and checked in this order,
            // so the first hit wins: report.docx matches .doc and gets application/msword, and an
            // .mp3 file takes the audio branch with audio/x-wav.
            if (pdfFile.toString().contains(".doc") || pdfFile.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(path, "application/msword");
            } else if (pdfFile.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(path, "application/pdf");
            } else if (pdfFile.toString().contains(".ppt") || pdfFile.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(path, "application/vnd.ms-powerpoint");
            } else if (pdfFile.toString().contains(".xls") || pdfFile.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(path, "application/vnd.ms-excel");
            } else if (pdfFile.toString().contains(".zip") || pdfFile.toString().contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(path, pdfFile.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (pdfFile.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(path, "application/rtf");
            } else if (pdfFile.toString().contains(".wav") || pdfFile.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(path, "audio/x-wav");
            } else if (pdfFile.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(path, "image/gif");
            } else if (pdfFile.toString().contains(".jpg") || pdfFile.toString().contains(".jpeg") || pdfFile.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(path, "image/jpeg");
            } else if (pdfFile.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(path, "text/plain");
            } else if (pdfFile.toString().contains(".3gp") || pdfFile.toString().contains(".mpg") ||
                    pdfFile.toString().contains(".mpeg") || pdfFile.toString().contains(".mpe") || pdfFile.toString().contains(".mp4") || pdfFile.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(path, "video/*");
            } else {
                intent.setDataAndType(path, "*/*");
            }
            // NEW_TASK allows the start from a context that is not an Activity, and the read grant
            // lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the intent, a toast is shown instead of a crash.
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE only; the gallery tap is gated on this.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Requires context to be an Activity because of the cast; the answer arrives in that
        // Activity's onRequestPermissionsResult with request code 0.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    /**
     * Posts the remarks JSON to url on a background task and reports the outcome with toasts;
     * SubmitRemarksListener calls it.
     */
    final void submitRemarks(JSONObject data, String url) {
        new JsonPostTask(context, data, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                // A null or empty response is treated as a failed call.
                if (result == null || result.equals(""))
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                else {
                    Log.e("gehwRemarksResponse", result.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a status of exactly "success" counts; on success the app moves to
                        // GridActivity in a new task. A missing status key throws JSONException,
                        // which is only printed.
                        if (jsonObject.getString("status").equals("success")) {
                            Toast.makeText(context, "Remarks Saved Successfully", Toast.LENGTH_SHORT).show();
                            context.startActivity(new Intent(context, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            Toast.makeText(context, "Sorry, Please try again", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }
}
