/*
 * Lists bitmaps chosen as attachments, each row with a thumbnail that opens a full-size preview
 * and a remove button that deletes it from the list. The constructor also takes a label and a row
 * layout id. The list is kept as the same object the caller passed in, so removals change the
 * caller's list too. Rows are recycled through a view holder kept in the row's tag, with listeners
 * attached once at inflation. Each bind stores the row's position in the tags of the image and
 * remove button, so the listeners act on the bitmap the row shows now.
 */
package com.zentario.cmsstaff.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentario.cmsstaff.R;

import java.util.ArrayList;

public class ImageAttachmentAdapter extends BaseAdapter {

    Context context;
    /**
     * Shared backing list; removeItem changes it in place, and getCount follows its size.
     */
    ArrayList<Bitmap> bitmaps;
    LayoutInflater inflater;
    String label;
    /**
     * Bitmap last tapped, kept when its preview is shown.
     */
    Bitmap selectedBitmap;
    int layoutResId;


    /**
     * layoutResId must point to a layout holding the ids ImageView and remove, which getView casts
     * to ImageView and uses without a null check.
     */
    public ImageAttachmentAdapter(Context context, int layoutResId, ArrayList<Bitmap> bitmaps, String label) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bitmaps = bitmaps;
        this.layoutResId=layoutResId;
        this.label = label;
    }

    /**
     * The int parameter selects ArrayList.remove(int), so the element at that index goes; after
     * the redraw, every later row shows the item one position earlier.
     */
    private void removeItem(int position) {
        bitmaps.remove(position);
        notifyDataSetChanged();
    }

    public void showPreview(Bitmap bitmap) {
        final Dialog dialog = new Dialog(context);
        // Must run before addContentView below, since a window feature cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        ImageView iv = new ImageView(context);

        iv.setImageBitmap(bitmap);
        // Full-size layout params make the image cover the dialog's transparent window.
        dialog.addContentView(iv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    /**
     * Swaps in a new context and list; later previews use the new context, and the redraw reads
     * the new list.
     */
    public void updateData(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.label = label;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's two image views so findViewById runs only when the row is first inflated.
     */
    class AttachmentViewHolder {

        ImageView imageView;
        ImageView removeButton;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AttachmentViewHolder attachmentViewHolder;
        // Only fresh rows are inflated and given listeners; a reused row already has them and its
        // holder sits in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);

            attachmentViewHolder = new AttachmentViewHolder();
            attachmentViewHolder.imageView = convertView.findViewById(R.id.ImageView);
            attachmentViewHolder.removeButton = convertView.findViewById(R.id.remove);

            attachmentViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position from the tag written on the latest bind, so a recycled
                    // row previews its current bitmap.
                    selectedBitmap = bitmaps.get((Integer) v.getTag());
                    showPreview(selectedBitmap);
                }
            });

            attachmentViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxing the Integer tag calls removeItem with an index.
                    removeItem((Integer) v.getTag());
                }
            });

            convertView.setTag(attachmentViewHolder);
        } else {
            attachmentViewHolder = (AttachmentViewHolder) convertView.getTag();
        }
        // the listeners read the position the row shows now, also after the row is recycled
        attachmentViewHolder.imageView.setTag(position);
        attachmentViewHolder.removeButton.setTag(position);
        // Always reset, or a recycled row would keep showing its old bitmap.
        attachmentViewHolder.imageView.setImageBitmap(bitmaps.get(position));
        return convertView;
    }
}
