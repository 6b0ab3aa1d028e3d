/*
 * Feeds a grid of tiles, one per label, each showing an image resource, the label in white and a
 * background colour parsed from a string. The three arrays are read at the same position, so
 * labels decides the count and images and colorSet must be at least as long. Views are recycled
 * through a holder kept in the view tag, so inflation and view lookups happen once per tile view.
 */
package com.zentario.cmsstaff.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentario.cmsstaff.R;

public class GridImageAdapter extends BaseAdapter {

    String[] labels;
    String[] colors;
    Context context;
    int[] images;

    /**
     * layoutRes and tileColors are accepted but not stored.
     */
    public GridImageAdapter(Context context, String[] labels, int layoutRes, int[] images, String[] tileColors, String[] colorSet) {
        this.context = context;
        this.labels = labels;
        this.colors = colorSet;
        this.images = images;
    }

    @Override
    public int getCount() {
        // Only the label array sets the tile count; a shorter images or colors array makes getView
        // throw ArrayIndexOutOfBoundsException for the later positions.
        return labels.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GridViewHolder gridViewHolder;
        if (convertView == null) {
            gridViewHolder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_layout, viewGroup, false);
            gridViewHolder.image = convertView.findViewById(R.id.images);
            gridViewHolder.label = convertView.findViewById(R.id.imgnames);
            gridViewHolder.root = convertView.findViewById(R.id.root);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }
        gridViewHolder.image.setImageResource(images[i]);
        gridViewHolder.label.setText(labels[i]);
        gridViewHolder.label.setTextColor(Color.WHITE);
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        gridViewHolder.root.setBackgroundColor(Color.parseColor(colors[i]));
        return convertView;
    }

    static class GridViewHolder {
        LinearLayout root;
        ImageView image;
        TextView label;

    }
}
