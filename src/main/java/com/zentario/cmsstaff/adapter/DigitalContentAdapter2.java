/*
 * Fills list rows with digital content items and picks each row's look and tap action from the
 * item's content type: "1" starts Showcase_image_gallery, "2" renders or downloads a file kept in
 * the external cache and opens it, "3" shows a thumbnail for Video_player or an embedded Vimeo
 * player, and "4" views the content as a URI. updateItems adopts the caller's list as the shown
 * items and copies it into allItems, from which filter rebuilds the shown list. A row's delete
 * button goes through DeleteClickListener and ConfirmDeleteListener, which read context and items
 * here and end in deleteContent.
 */
package com.zentario.cmsstaff.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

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


import com.zentario.cmsstaff.DigitalContentActivity_new;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.Video_player;
import com.zentario.cmsstaff.VimeoVideoActivity;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.DigitalContentItem;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.showcase.Showcase_image_gallery;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class DigitalContentAdapter2 extends RecyclerView.Adapter<DigitalContentAdapter2.DigitalContentViewHolder> {
    /**
     * Must be an Activity, since requestStoragePermission and a successful deleteContent cast it.
     */
    Context context;
    /**
     * Rows shown and counted; this is the caller's own list object, so filter's clear and add
     * change the caller's list too.
     */
    ArrayList<DigitalContentItem> items;
    /**
     * Set on each download tap and dismissed by that download's callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Full set kept by updateItems; empty until then, so filter called before updateItems leaves
     * the list empty.
     */
    ArrayList<DigitalContentItem> allItems = new ArrayList<DigitalContentItem>();
    PdfiumCore pdfiumCore;
    /**
     * Page index rendered for file previews; 0 is the first page.
     */
    int pageNumber = 0;
    /**
     * schoolId, userType and userId are sent with delete requests; userType and userId also decide
     * who sees the delete button.
     */
    String schoolId;
    String userType;
    String userId;
    Drawable drawable;

    public DigitalContentAdapter2(Context context, ArrayList<DigitalContentItem> items, ArrayList<String> names,String userId,String userType,String schoolId) {
        this.context = context;
        this.items = items;
        // Created once here and reused for every PDF preview render.
        pdfiumCore = new PdfiumCore(this.context);
        this.userId=userId;
        this.userType=userType;
        this.schoolId=schoolId;
    }

    /**
     * Caches the row views; the delete button, thumbnail, play icon and Vimeo WebView are shown or
     * hidden per content type in onBindViewHolder.
     */
    public class DigitalContentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView,playButton;
        WebView vimeoView;
        ImageView deleteButton;

        public DigitalContentViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tvDigitalContentTitle);
            imageView=itemView.findViewById(R.id.ivDigitalContentImage);
            RelativeLayout digital_item=itemView.findViewById(R.id.layDigital);
            playButton=itemView.findViewById(R.id.ivPlayBtn);
            vimeoView=itemView.findViewById(R.id.wvVimeo);
            deleteButton=itemView.findViewById(R.id.delete);

        }
    }

    @Override
    public DigitalContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, since RecyclerView
        // attaches the row itself.
        return new DigitalContentViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.digital_content_item,parent, false));
    }

    @Override
    public void onBindViewHolder(final DigitalContentViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());

        // Delete visibility: no updater hides it; userType "2" sees it only where the updater
        // equals userId (updater "15" with user "15" shows it, with user "16" hides it); any other
        // user type sees it on every item with an updater. Every branch sets visibility because
        // recycled rows keep their last state.
        String updated_by=items.get(position).getUpdatedBy();
        if(updated_by!=null){

            if(userType.equals("2")){
                Log.e("updated_by - user_id",updated_by+"-"+userId);
                if(!updated_by.equals(userId)){
                    holder.deleteButton.setVisibility(View.GONE);
                }
                else
                    holder.deleteButton.setVisibility(View.VISIBLE);
            }
            else{
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        }
        else holder.deleteButton.setVisibility(View.GONE);

        // A new listener per bind carries this position; ConfirmDeleteListener looks the item up
        // only when Delete is pressed.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(DigitalContentAdapter2.this, position));

        // Types other than "1" to "4" change no views or listeners, so the row keeps what its
        // previous item set.
        if(items.get(position).getContentType().equals("1")){
            holder.vimeoView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // The thumbnail loads asynchronously as a bitmap, showing default_img2 until it
            // arrives; the target subclass only passes the bitmap on.
            com.bumptech.glide.RequestBuilder< Bitmap > imageTypeRequestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
            imageTypeRequestBuilder.load(items.get(position).getThumbnailUrl());
            imageTypeRequestBuilder.placeholder(R.drawable.default_img2)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Permission is checked at tap time; without it the tap only raises the
                    // request, and the user must tap again once it is granted.
                    if (hasStoragePermission()) {
                        Log.e("imagesPaths", items.get(position).getContent());
                        Intent myIntent=new Intent(context, Showcase_image_gallery.class);
                        myIntent.putExtra("images", items.get(position).getContent());
                        myIntent.putExtra("title_head", "DIGITAL CONTENT");
                        myIntent.putExtra("title", items.get(position).getTitle());
                        v.getContext().startActivity(myIntent);
                    } else
                        requestStoragePermission();
                }
            });
            holder.playButton.setVisibility(View.GONE);


        }else if (items.get(position).getContentType().equals("2")) {
            holder.vimeoView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            // The file name comes from the item's content and is appended to the cache path, so it
            // is checked before use: "../x.pdf" canonicalizes to SchoolApp/x.pdf, outside
            // DigitalContent, and isWithinDirectory gives false.
            final String fileUrl= items.get(position).getFileUrl();
            final String fileName = items.get(position).getContent();
            final File file = new File(context.getExternalCacheDir() + "/SchoolApp/DigitalContent/" + fileName);
            final boolean inDownloadDir = isWithinDirectory(new File(context.getExternalCacheDir() + "/SchoolApp/DigitalContent"), file);
            // A cached file inside the directory is opened directly and previewed; otherwise the
            // row shows a download icon.
            if(inDownloadDir && file.exists()){
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFile(file);
                    }
                });
                // Render a page of the cached PDF as the preview image
                try {
                    // The page is drawn at its size in points, one pixel per point: a 612 by 792
                    // point page gives a 612 by 792 RGB_565 bitmap at two bytes per pixel, 969,408
                    // bytes.
                    ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
                    PdfDocument pdfDocument = pdfiumCore.newDocument(fileDescriptor);
                    pdfiumCore.openPage(pdfDocument, pageNumber);
                    int width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNumber);
                    int height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNumber);
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNumber, 0, 0, width, height);
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    holder.imageView.setImageDrawable(drawable);
                    holder.imageView.setVisibility(View.VISIBLE);
                    // The document is closed once the bitmap is made; an IOException only prints
                    // and leaves the image as it was.
                    pdfiumCore.closeDocument(pdfDocument);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else {
                com.bumptech.glide.Glide.with(context).asBitmap().load(R.drawable.pdf_download).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A name that escapes the directory is refused before any dialog or
                        // download starts.
                        if (!inDownloadDir) {
                            Toast.makeText(context, "Unable to open the file", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog is dismissed in the completion callback, just before the
                        // file is opened, or when the download fails.
                        progressDialog=new ProgressDialog(v.getContext());
                        progressDialog.setMessage("Downloading...");
                        progressDialog.show();
                        // The downloader is initialized on every tap, with its database enabled,
                        // before the request is built.
                        PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
                        configBuilder.setDatabaseEnabled(true);
                        final PRDownloaderConfig config = configBuilder.build();
                        PRDownloader.initialize(context.getApplicationContext(), config);
                        // Destination directory and fileName match the path checked in the bind,
                        // so once saved the next bind finds file.exists() and renders a preview.
                        DownloadRequest downloadRequest = PRDownloader
                                .download(fileUrl, context.getExternalCacheDir() + "/SchoolApp/DigitalContent", fileName)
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
                        downloadRequest.start(new OnDownloadListener() {
                            @Override
                            public void onError(Error error) {
                                // Failure dismisses the dialog so the row can be tapped again.
                                progressDialog.dismiss();
                                Toast.makeText(context, "Unable to download, please try again", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDownloadComplete() {
                                // Rebuilt from the same directory and name the download used, so
                                // it points to the saved file.
                                final File file = new File(context.getExternalCacheDir() + "/SchoolApp/DigitalContent", fileName);
                                progressDialog.dismiss();
                                openFile(file);
                            }
                        });
                    }
                });
            }
            // The thumbnail is made visible even when rendering failed, so its listener stays
            // reachable.
            holder.playButton.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

        }else if (items.get(position).getContentType().equals("3")){
            // Video rows share the thumbnail load; videoType then chooses between the thumbnail
            // with a play icon and a Vimeo WebView.
            com.bumptech.glide.RequestBuilder< Bitmap > imageTypeRequestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
            imageTypeRequestBuilder.load(items.get(position).getThumbnailUrl());
            imageTypeRequestBuilder.placeholder(R.drawable.default_img2)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            if(items.get(position).getVideoType().equals("1")){
                holder.playButton.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                // the play icon only marks the thumbnail, whose tap plays this video
                holder.playButton.setOnClickListener(null);
                // Clearing matters because a recycled row may still carry the VimeoVideoActivity
                // listener set in the videoType "2" branch.
                holder.playButton.setClickable(false);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link= items.get(position).getContent();
                        // The item's content is passed as the "code" extra.
                        v.getContext().startActivity(new Intent(context, Video_player.class).putExtra("code",link));
                    }
                });
                holder.vimeoView.setVisibility(View.GONE);

            }else if (items.get(position).getVideoType().equals("2")){
                holder.playButton.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.vimeoView.setVisibility(View.VISIBLE);
                String code=items.get(position).getContent();
                // JavaScript is turned on before the player page loads; content "12345" becomes
                // the last path segment of the player address.
                holder.vimeoView.getSettings().setJavaScriptEnabled(true);
                holder.vimeoView.loadUrl("https://player.vimeo.com/video/" + code);
                // Both the WebView and the play icon start VimeoVideoActivity with the content as
                // "video_id".
                holder.vimeoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link=items.get(position).getContent();
                        v.getContext().startActivity(new Intent(context, VimeoVideoActivity.class).putExtra("video_id",link));
                    }
                });
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link= items.get(position).getContent();
                        v.getContext().startActivity(new Intent(context, VimeoVideoActivity.class).putExtra("video_id",link));
                    }
                });
            }

        }else if (items.get(position).getContentType().equals("4")){
            holder.vimeoView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            com.bumptech.glide.RequestBuilder< Bitmap > imageTypeRequestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
            imageTypeRequestBuilder.load(items.get(position).getThumbnailUrl());
            // Link rows use the url drawable as their placeholder.
            imageTypeRequestBuilder.placeholder(R.drawable.url)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });

            holder.playButton.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url= items.get(position).getContent();
                    // Content is parsed as a URI and any app handling ACTION_VIEW for it may open
                    // it; with none, the exception becomes a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        v.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "No application found which can open the link", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which filter may have narrowed.
        return items.size();
    }

    // filterType "1" matches on subject, anything else on chapter
    public void filter(String filterValue,String filterType) {
        // Both sides are lowercased with the default locale and must be fully equal: "Maths"
        // matches subject "MATHS" but not "Maths II".
        filterValue = filterValue.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty value restores the full set from allItems.
        if (filterValue.length() == 0) {
            items.addAll(allItems);
            notifyDataSetChanged();
        } else {
            items.clear();
            for (DigitalContentItem item : allItems) {
                if (filterType.equals("1")) {
                    if (item.getSubject().toLowerCase(Locale.getDefault()).equals(filterValue)) {
                        items.add(item);
                        notifyDataSetChanged();
                        if (allItems.size() == 0) {
                            Toast.makeText(context, "Data Not Available for Selected Subject", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {
                    if (item.getChapter().toLowerCase(Locale.getDefault()).equals(filterValue)) {
                        items.add(item);
                        notifyDataSetChanged();
                        if (allItems.size() == 0) {
                            Toast.makeText(context, "Data Not Available for Selected Chapter", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            // After the loop, an empty result shows the not-available toast for the chosen filter
            // type.
            if (filterType.equals("1")) {
                if (items.size() == 0) {
                    Toast.makeText(context, "Data Not Available for Selected Subject", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if (items.size() == 0) {
                    Toast.makeText(context, "Data Not Available for Selected Chapter", Toast.LENGTH_SHORT).show();
                }
            }
            // One notify after the loop also covers the case where nothing matched.
            notifyDataSetChanged();
        }
    }

    /**
     * Sends the item id as a string (42 becomes "42") with school, user type and user id to the
     * Link base URL plus the delete endpoint.
     */
    final void deleteContent(int id){
        try {
            final JSONObject params = new JSONObject();
            params.put("dg_content_id", String.valueOf(id));
            params.put("school_id", schoolId);
            params.put("user_type", userType);
            params.put("user_id", userId);
            final String url = context.getString(R.string.Link) + ApiEndpoints.deleteDigitalContent;

            JsonRequestTask deleteTask = new JsonRequestTask(context, params, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    Log.e("deleteResponse", url+params.toString()+"  "+result);
                    // Null or empty means no usable reply; status "success" restarts
                    // DigitalContentActivity_new without animation and finishes this Activity;
                    // another status toasts; a missing status or bad JSON throws into the catch
                    // and is only logged.
                    if (result == null || result.equals("")) {
                        Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                    } else {
                        try{
                            final JSONObject jsonObj = new JSONObject(result);
                            if (jsonObj.getString("status").equals("success")){
                                Toast.makeText(context, "Item Deleted Successfully !", Toast.LENGTH_LONG).show();
                                context.startActivity(new Intent(context, DigitalContentActivity_new.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                ((Activity)context).finish();
                            }
                            else
                                Toast.makeText(context, "Unable to delete, please try again", Toast.LENGTH_LONG).show();
                        }
                        catch(Exception e) {
                            Log.e("exception",e.toString());
                            e.printStackTrace();
                        }
                    }
                }
            });
            deleteTask.execute();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    //region File open and download
    private boolean hasStoragePermission() {
        // Checks WRITE_EXTERNAL_STORAGE; it gates the image gallery tap.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void openFile(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            // Before Android N a file URI is passed; from N on a content URI comes from the
            // FileProvider under the package name plus ".GenericFileProvider", and getUriForFile
            // throws if that provider's paths do not cover the file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", file);
            }

            String type = null;
            // The MIME type is chosen by substring anywhere in the full path and the first match
            // wins: ".docx" takes the ".doc" branch, and "notes.pdf.txt" gives application/pdf.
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
        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 0; the answer arrives in the Activity's onRequestPermissionsResult, and
        // nothing here repeats the tap.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    private static boolean isWithinDirectory(File dir, File file) {
        try {
            // Both paths are canonicalized, resolving ".." and links, and a separator is appended
            // so a sibling such as DigitalContent2 fails the prefix test and the directory itself
            // does not count as inside it.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }
    //endregion

    public void updateItems(ArrayList<DigitalContentItem> items) {
        // allItems is cleared and refilled as a copy, while items becomes the caller's list
        // itself.
        allItems.clear();
        this.items = items;
        allItems.addAll(items);
        notifyDataSetChanged();
    }
}
