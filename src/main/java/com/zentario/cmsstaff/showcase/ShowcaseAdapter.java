/*
 * Fills a BaseAdapter list with showcase entries and reuses row views through a ShowcaseViewHolder
 * kept in each view's tag. getView shows or hides delete by uploader, loads a thumbnail with
 * Glide, and sends image taps to an image gallery or a video player depending on media type. A
 * delete tap passes a connectivity check and a confirmation dialog. deleteShowcase then posts the
 * request and reloads ShowCase_updated on success.
 */
package com.zentario.cmsstaff.showcase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.Video_player;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowcaseAdapter extends BaseAdapter {
    Context context;
    ArrayList<CircularItem> items;

    /**
     * Indexed by the same position as items when an image row is tapped, so the two lists must
     * line up.
     */
    ArrayList<String> imageUrls;

    String schoolId;
    String userType;
    String userId;


    /**
     * Takes userId before userType, the opposite order of CircularsAdapter's constructor, and
     * callers must pass them in this order.
     */
    public ShowcaseAdapter(Context context, ArrayList<CircularItem> items,ArrayList<String> imageUrls,
                           String schoolId, String userId,String userType) {
        this.context = context;
        this.items = items;
        this.imageUrls = imageUrls;
        this.schoolId=schoolId;
        this.userType=userType;
        this.userId=userId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, boxed, not the CircularItem at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Posts through the network package's JsonPostTask. On status "success" it restarts
     * ShowCase_updated without animation and finishes the current activity, which must be an
     * Activity for the cast. Any other status is toasted, an empty or null reply asks for a retry,
     * and bad JSON is only logged.
     */
    public void deleteShowcase(JSONObject requestjson, String url) {

        StringCallback callback = new StringCallback() {
            @Override
            public void onResult(String result) {

                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            Toast.makeText(context, "Showcase Deleted !", Toast.LENGTH_LONG).show();
                            context.startActivity(new Intent(context, ShowCase_updated.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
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


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are inflated and looked up only when convertView is null. A recycled row reuses
        // the holder stored in its tag.
        ShowcaseViewHolder holder = null;
        if(convertView == null) {
            holder = new ShowcaseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.showcase_item, parent, false);
            holder.title = convertView.findViewById(R.id.showcase_title);
            holder.image = convertView.findViewById(R.id.showcase_image);
            holder.videoButton = convertView.findViewById(R.id.video_button);
            holder.deleteButton = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ShowcaseViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).getTitle());

        // Uses the same rule as circulars: no uploader hides delete, and userType "2" sees it only
        // where uploaderId equals userId.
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

        // Type "2" is an image row and "3" a video row. The video overlay is switched for each
        // type because rows are recycled, and any other type keeps the recycled row's image,
        // overlay and tap handler.
        if(items.get(position).getMediaType().equals("2")) {
            Log.e("image_url",items.get(position).getImageUrl());
            holder.videoButton.setVisibility(View.GONE);
            RequestBuilder<Bitmap> glideRequest = Glide.with(context).asBitmap();
            glideRequest.load(items.get(position).getImageUrl());
            glideRequest.placeholder(R.drawable.default_img2)
                    .into(new BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            holder.image.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Sends the imageUrls entry at this row's position as the gallery's images
                    // extra.
                    context.startActivity(new Intent(context, Showcase_image_gallery.class).putExtra("images",
                            imageUrls.get(position)).putExtra("title_head", "Showcase"));
                }
            });
        }
        else if(items.get(position).getMediaType().equals("3")) {
            holder.videoButton.setVisibility(View.VISIBLE);
            RequestBuilder<Bitmap> glideRequest = Glide.with(context).asBitmap();
            glideRequest.load(items.get(position).getImageUrl());
            glideRequest.placeholder(R.drawable.default_img2)
                    .into(new BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            holder.image.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Passes the entry's videoCode to Video_player as the code extra.
                    context.startActivity(new Intent(context, Video_player.class)
                            .putExtra("code",items.get(position).getVideoCode()));
                }
            });

        }
        // A new listener is attached each time so it carries this row's current position.
        holder.deleteButton.setOnClickListener(new ShowcaseDeleteClickListener(this, position));

        return convertView;
    }

    /**
     * Stored in each row view's tag so findViewById runs once per inflated row.
     */
    static class ShowcaseViewHolder {
        TextView title;
        ImageView image;
        ImageView videoButton;
        ImageView deleteButton;
    }

    /**
     * Keeps the adapter and row position for the confirmation step, and reads items at that
     * position only when OK is pressed.
     */
    static class ShowcaseDeleteClickListener implements View.OnClickListener {
        final ShowcaseAdapter adapter;
        final int position;

        ShowcaseDeleteClickListener(ShowcaseAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a network only a toast is shown; otherwise OK confirms and Cancel just
            // closes the dialog.
            if (new ConnectivityHelper(adapter.context).isNetworkAvailable()) {
                AlertDialog.Builder build = new AlertDialog.Builder(v.getContext());
                build.setMessage("Are you sure you want to delete the Selected ShowCase Item ?");
                build.setPositiveButton("OK", new ShowcaseDeleteConfirmListener(this));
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

        static class ShowcaseDeleteConfirmListener implements DialogInterface.OnClickListener {
            final ShowcaseDeleteClickListener clickListener;

            ShowcaseDeleteConfirmListener(ShowcaseDeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject requestJson = new JSONObject();
                    // The id string is sent as is, with no numeric check, alongside school_id
                    // only; user fields are not included.
                    String selectedShowcaseId = clickListener.adapter.items.get(clickListener.position).getItemId();
                    requestJson.put("showcase_id", selectedShowcaseId);
                    requestJson.put("school_id", clickListener.adapter.schoolId);
                    Log.e("JsonObject", requestJson.toString());
                    String Link = clickListener.adapter.context.getResources().getString(R.string.Link);
                    // Any exception while building the request is printed and no request is sent.
                    clickListener.adapter.deleteShowcase(requestJson, Link + ApiEndpoints.deleteShowcase);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
