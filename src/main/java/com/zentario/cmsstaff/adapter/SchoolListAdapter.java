/*
 * Feeds a list-style view with SchoolInfo rows. getView reuses convertView when one is offered,
 * otherwise it inflates school_list_item. It then sets the school name and starts a Glide load of
 * the logo URL with a placeholder. getItem returns the SchoolInfo itself, and getItemId is just
 * the position.
 */
package com.zentario.cmsstaff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.SchoolInfo;

import java.util.ArrayList;

/**
 * The school switcher of a management login on GridActivity: one row per school, its logo and
 * name.
 */
public class SchoolListAdapter extends BaseAdapter {

    Context context;
    ArrayList<SchoolInfo> schools;

    public SchoolListAdapter(Context context, ArrayList<SchoolInfo> schools) {
        this.context = context;
        this.schools = schools;
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public Object getItem(int i) {
        return schools.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing the row saves inflating. Glide's into on a reused view replaces that view's
        // earlier load, so a recycled row shows this school's logo.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.school_list_item, parent, false);
        }
        ImageView logo = convertView.findViewById(R.id.school_item_logo);
        TextView name = convertView.findViewById(R.id.school_item_name);
        name.setText(schools.get(position).getSchoolName());
        Glide.with(context)
                .load(schools.get(position).getLogoUrl())
                .placeholder(R.drawable.default_img2)
                .into(logo);
        return convertView;
    }
}
