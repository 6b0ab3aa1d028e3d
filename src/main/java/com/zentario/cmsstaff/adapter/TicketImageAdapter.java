/*
 * Shows a ticket's remote images in a RecyclerView and opens a gallery screen for the image that
 * is tapped. Each image URL is the Image_url string resource, then the folder, a slash and the
 * file name from the list. Glide loads it as a bitmap into the row's ImageView and shows a default
 * picture until it arrives. A tap passes only that image's name to Showcase_image_gallery.
 */
package com.zentario.cmsstaff.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.ViewRaisedTickets;
import com.zentario.cmsstaff.showcase.Showcase_image_gallery;

import java.util.ArrayList;

public class TicketImageAdapter extends RecyclerView.Adapter<TicketImageAdapter.ImageViewHolder>{
    /**
     * File names relative to the folder; getItemCount follows this list's size.
     */
    ArrayList<String> images;
    Context context;
    String folder;

    public TicketImageAdapter(ViewRaisedTickets context, String folder, String userType,String userId,ArrayList<String> images){
        this.context = context;
        this.folder = folder;
        this.images = images;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ImageViewHolder( View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ImageView);
        }
    }
    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        RequestBuilder<Bitmap> requestBuilder;
        // asBitmap makes the request produce a Bitmap, which the BitmapImageViewTarget below
        // requires.
        requestBuilder = Glide.with(context)
                .asBitmap();

        requestBuilder.load(context.getResources().getString(R.string.Image_url)+folder+"/"+images.get(position));
        // default_img2 shows while loading; the setResource override only defers to the default
        // behaviour.
        requestBuilder.placeholder(R.drawable.default_img2).into(new BitmapImageViewTarget(holder.imageView){
            @Override
            protected void setResource(Bitmap bitmap) {
                super.setResource(bitmap);

            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("nv",""+position);
                Intent intent = new Intent(context, Showcase_image_gallery.class);
                // Passes the single file name under "images", not the whole list, with an empty
                // title and the heading "Ticket Image".
                intent.putExtra("images",images.get(position));
                intent.putExtra("title","");
                intent.putExtra("title_head","Ticket Image");
                context.startActivity(intent);
            }
        });
    }


    @Override
    public ImageViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // The user_item1 layout must contain a view with id ImageView, which the holder looks up.
        ImageViewHolder holder = new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item1, parent, false));
        return holder;
    }



    @Override
    public int getItemCount() {
        return images.size();
    }

}
