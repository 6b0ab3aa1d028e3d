/*
 * Shows circulars as RecyclerView cards and lets staff open or delete them. The adapter keeps two
 * lists: items, which the RecyclerView shows and filterItems rewrites in place, and allItems, a
 * copy taken by updateItems that every search starts from. onBindViewHolder sets delete-button
 * visibility from the row's uploader, loads an image or a PDF icon with Glide, and routes taps to
 * a gallery activity or an ACTION_VIEW intent. A delete tap checks connectivity, asks for
 * confirmation, builds a JSON request and hands it to deleteCircular, which posts it and reloads
 * CircularsViewAct on success.
 */
package com.zentario.cmsstaff.showcase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class CircularsAdapter extends RecyclerView.Adapter<CircularsAdapter.CircularViewHolder> {
    Context context;
    ArrayList<CircularItem> items;
    /**
     * Only its size is read, as the gallery's Total extra, and filterItems does not narrow it.
     */
    ArrayList<String> imageUrls;
    String schoolId;
    /**
     * Compared against "2" when binding delete visibility and also sent with each delete request.
     */
    String userType;
    String userId;
    /**
     * Empty until updateItems runs, so a search before then leaves items empty.
     */
    private ArrayList<CircularItem> allItems = new ArrayList<>();
    /**
     * Holds the PDF URL of the last tapped PDF row, set just before the viewer is launched.
     */
    String selectedUrl;
    /**
     * Requires a CircularsViewAct so that deleteCircular and the permission calls can cast context
     * to Activity. items is kept by reference, not copied.
     */
    public CircularsAdapter(CircularsViewAct context, ArrayList<CircularItem> items,ArrayList<String> imageUrls,
                            String schoolId, String userType,String userId) {
        this.context = context;
        this.items = items;
        this.imageUrls = imageUrls;
        this.schoolId=schoolId;
        this.userType=userType;
        this.userId=userId;
    }

    /**
     * Posts the request through the network package's JsonPostTask, and the callback runs later
     * with the reply text. On status "success" it starts a new CircularsViewAct without animation
     * and finishes this one, so the list is rebuilt from the server. Any other status value is
     * shown as a toast, and a null or empty reply asks the user to retry. Malformed JSON or a
     * missing status key is only logged, and the user sees nothing.
     */
    final void deleteCircular(JSONObject requestjson, String url) {

        StringCallback callback = new StringCallback() {
            @Override
            public void onResult(String result) {
                Log.e("deleteCircularResult", result);
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            Toast.makeText(context, "Circular Deleted !", Toast.LENGTH_LONG).show();
                            context.startActivity(new Intent(context, CircularsViewAct.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            ((Activity) context).finish();
                        } else {
                            Toast.makeText(context, jsonObject.getString("status"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

        };
        JsonPostTask task = new JsonPostTask(context, requestjson, url, callback);
        task.execute();
    }

    /**
     * Checked on every image tap, and the gallery opens only while write storage access is
     * granted.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests write storage access with request code 0. The tap that triggered it does not go on
     * to the gallery, so the user must tap again after granting.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }
    @Override
    public int getItemCount() {
        return  items.size();
    }

    /**
     * Case-insensitive substring match on upload date, title and description. A null
     * description is skipped, but null date or title values throw, and so does a null
     * searchText. items is cleared and refilled in place, so the list last handed to updateItems
     * changes too.
     */
    public void filterItems(String searchText) {
        searchText = searchText.toLowerCase(Locale.getDefault());
        items.clear();
        if (searchText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (CircularItem item : allItems) {
                if (item.getUploadedOn().toLowerCase(Locale.getDefault()).contains(searchText) ||
                        item.getTitle().toLowerCase(Locale.getDefault()).contains(searchText) ||
                        (item.getDescription() != null
                                && item.getDescription().toLowerCase(Locale.getDefault()).contains(searchText))) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(CircularViewHolder holder, final int position) {
        // Every value is read from items, so the row shows the filtered list at this position.
        holder.title.setText(items.get(position).getTitle());

        // No uploader hides delete. userType "2" sees delete only on rows it uploaded, and any
        // other userType sees it on every row with an uploader. Example: with userType "2" and
        // userId "15", uploader "15" shows delete and "16" hides it. Each branch sets visibility
        // explicitly because a recycled holder keeps the previous row's state.
        String uploaderId = items.get(position).getUploaderId();
        if (uploaderId != null) {
            if (userType.equals("2")) {
                Log.e("updated_by - user_id", uploaderId+"-"+userId);
                if (!uploaderId.equals(userId)) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        holder.uploadedOn.setText("Uploaded On - "+items.get(position).getUploadedOn());
        // The string comparison throws on a null media type. A type other than "1" or "2" leaves
        // the recycled holder's image and tap handler as they were.
        if(items.get(position).getMediaType().equals("1")) {
            Log.e("AdapterimageUrl_string",items.get(position).getImageUrl());
            RequestBuilder<Bitmap> glideRequest = Glide.with(context).asBitmap();
            glideRequest.load(items.get(position).getImageUrl());
            // The overridden setResource only calls super, so the decoded bitmap is shown
            // unchanged.
            glideRequest.placeholder(R.drawable.default_img2)
                    .into(new BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hasStoragePermission()) {
                        Log.e("nv",""+position);
                        Intent intent = new Intent(context,Cirular_image_gallery.class);
                        intent.putExtra("images", items.get(position).getImages());
                        intent.putExtra("title_head", "CIRCULARS");
                        intent.putExtra("title", items.get(position).getTitle());
                        // Total is the size of the whole imageUrls list given at construction. The
                        // position extra is 1-based, so the third visible row sends 3.
                        intent.putExtra("Total", imageUrls.size());
                        intent.putExtra("position", position+1);

                        context.startActivity(intent);
                    }
                    else{
                        requestStoragePermission();
                    }
                }
            });
        }
        else if(items.get(position).getMediaType().equals("2")) {
            // PDF rows show a bundled icon instead of a remote image.
            RequestBuilder<Bitmap> glideRequest = Glide.with(context).asBitmap();
            glideRequest.load(R.drawable.pdf_download)
                    .placeholder(R.drawable.default_img2)
                    .into(new BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is handed to ACTION_VIEW so that whichever installed app handles it
                    // opens the PDF.
                    selectedUrl = items.get(position).getPdfUrl();
                    v.getContext()
                            .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedUrl)));
                }
            });
        }


        // A new listener is attached on each bind so it carries the position this holder now
        // shows.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }

    /**
     * Keeps the adapter and the bound position so the confirm step can look up the row later,
     * reading whatever items holds at that position when OK is pressed.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final CircularsAdapter adapter;
        final int position;

        DeleteClickListener(CircularsAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no network, only a toast appears and no dialog opens.
            if (new ConnectivityHelper(adapter.context).isNetworkAvailable()) {
                AlertDialog.Builder build = new AlertDialog.Builder(v.getContext());
                build.setMessage("Are you sure you want to delete the Selected Circular Item ?");
                // OK hands off to DeleteConfirmListener; Cancel only closes the dialog.
                build.setPositiveButton("OK", new DeleteConfirmListener(this));
                build.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                build.create().show();
            } else {
                Toast.makeText(adapter.context, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Builds the delete request from the adapter's fields and the row's id. Any exception,
         * such as a non-numeric id or a position past the end of items, is printed and the delete
         * stops without telling the user.
         */
        static class DeleteConfirmListener implements DialogInterface.OnClickListener {
            final DeleteClickListener clickListener;

            DeleteConfirmListener(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject requestJson = new JSONObject();
                    String selectedCirculrId = clickListener.adapter.items.get(clickListener.position).getItemId();
                    // Throws for a non-numeric id, so nothing is sent
                    Integer.parseInt(selectedCirculrId);
                    Log.e("selected CircularId", selectedCirculrId);
                    // The id goes out as the original string, not the parsed int.
                    requestJson.put("circular_id", selectedCirculrId);
                    requestJson.put("school_id", clickListener.adapter.schoolId);
                    requestJson.put("user_type", clickListener.adapter.userType);
                    requestJson.put("user_id", clickListener.adapter.userId);
                    Log.e("JsonObject", requestJson.toString());
                    // The endpoint is the Link string resource followed directly by
                    // ApiEndpoints.deleteCircular, joined as is.
                    String Link = clickListener.adapter.context.getResources().getString(R.string.Link);
                    clickListener.adapter.deleteCircular(requestJson, Link + ApiEndpoints.deleteCircular);
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        }
    }

    @Override
    public CircularsAdapter.CircularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.circular_item, parent, false);
        return new CircularViewHolder(view);
    }


    /**
     * Finds the four views once per inflated row so that binding never searches the layout again.
     */
    public class CircularViewHolder extends RecyclerView.ViewHolder {
        TextView title,uploadedOn;
        ImageView image;
        ImageView deleteButton;

        public CircularViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.showcase_title);
            image = itemView.findViewById(R.id.showcase_image);
            deleteButton = itemView.findViewById(R.id.delete);
            uploadedOn = itemView.findViewById(R.id.Uploaded);
        }
    }

    /**
     * Points items at the caller's list and copies its contents into allItems, the baseline every
     * search filters from. Later changes to the caller's list reach the display but not allItems
     * until this runs again.
     */
    public void updateItems(ArrayList<CircularItem> updatedItems) {
        allItems.clear();
        items = updatedItems;
        allItems.addAll((updatedItems));
        notifyDataSetChanged();

    }
}
