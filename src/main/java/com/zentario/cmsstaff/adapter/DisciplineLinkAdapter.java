/*
 * Binds each DisciplineRecord to a row. typeName maps the numeric kind to a label. The photo is
 * loaded by Glide, or replaced by an empty-file view when the record has no file name. Both views
 * get their visibility set on every bind, since holders are reused.
 */
package com.zentario.cmsstaff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.DisciplineRecord;

import java.util.ArrayList;

/**
 * One person's discipline records (PersonWise_Discipline_Link, PersonWise_Disciplines): date, time, kind (1 late login, 2 uniform, 3 others) and the
 * camera picture, loaded from the reply's images_path + "/" + camera_pic.
 */
public class DisciplineLinkAdapter extends RecyclerView.Adapter<DisciplineLinkAdapter.LinkHolder> {
    Context context;
    ArrayList<DisciplineRecord> items;
    /**
     * imagesPath is joined to each file name with a slash, so it should not end with one. A path
     * ending in images and the file a.jpg give images/a.jpg.
     */
    String schoolId, imagesPath;

    public DisciplineLinkAdapter(Context context, ArrayList<DisciplineRecord> items, String schoolId, String imagesPath) {
        this.context = context;
        this.items = items;
        this.schoolId = schoolId;
        this.imagesPath = imagesPath;
    }

    @NonNull
    @Override
    public LinkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discipline_person_item, parent, false);
        return new LinkHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkHolder holder, int position) {
        DisciplineRecord record = items.get(position);
        holder.dateView.setText(record.getDate());
        holder.timeView.setText(record.getTime());
        holder.typeView.setText(typeName(record.getDisciplineType()));

        String fileName = record.getFileName();
        // Null and empty both count as no picture. Without this branch, Glide would be asked for
        // imagesPath followed by a bare slash.
        if (fileName == null || fileName.isEmpty()) {
            holder.photoView.setVisibility(View.GONE);
            holder.emptyFileView.setVisibility(View.VISIBLE);
        } else {
            // Both views are reset here too, because a recycled holder may come from a row that
            // had no picture.
            holder.photoView.setVisibility(View.VISIBLE);
            holder.emptyFileView.setVisibility(View.GONE);
            Glide.with(context).load(imagesPath + "/" + fileName).into(holder.photoView);
        }
    }

    /**
     * Static and package-visible, so it needs no adapter instance. Any value but 1 or 2, including
     * 0 and negatives, reads Others.
     */
    static String typeName(int disciplineType) {
        if (disciplineType == 1) {
            return "Late Login";
        } else if (disciplineType == 2) {
            return "Uniform";
        } else {
            return "Others";
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LinkHolder extends RecyclerView.ViewHolder {

        TextView dateView, timeView, typeView, emptyFileView;
        ImageView photoView;

        public LinkHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            timeView = itemView.findViewById(R.id.time);
            typeView = itemView.findViewById(R.id.type);
            photoView = itemView.findViewById(R.id.photo);
            emptyFileView = itemView.findViewById(R.id.empty_file);
        }
    }
}
