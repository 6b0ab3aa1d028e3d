/*
 * Binds a list of ClassInfo to rows showing the class name, and makes each row open
 * Classlevelfees_Activity for that class. The id and name are read on each bind and captured by a
 * click listener that is replaced every time. A recycled row therefore opens the class it
 * currently shows, not the one it showed before.
 */
package com.zentario.cmsstaff.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.Fee.Classlevelfees_Activity;
import com.zentario.cmsstaff.Fee.GetFeeClassesActivity;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.ClassInfo;

import java.util.ArrayList;

/**
 * Lists the school's classes. Tapping a class opens its class-level fees, with the class id and
 * name in the "classes" and "classname" extras that Classlevelfees_Activity reads.
 */
public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassHolder> {
    /**
     * Used only to start the next activity. The constructor accepts just a GetFeeClassesActivity,
     * so the fees screen opens in that activity's task.
     */
    Context context;
    /**
     * Held by reference. Changes made by the owner reach the screen only after a notify call.
     */
    ArrayList<ClassInfo> items;

    public ClassListAdapter(GetFeeClassesActivity context, ArrayList<ClassInfo> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ClassHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_class_item, parent, false);
        return new ClassHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassHolder holder, int position) {
        // Read into final locals so the listener keeps this position's values even after the
        // holder is rebound elsewhere.
        final String classId = items.get(position).getClassId();
        final String className = items.get(position).getClassName();

        holder.classNameView.setText(className);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, Classlevelfees_Activity.class).putExtra("classes", classId).putExtra("classname", className));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ClassHolder extends RecyclerView.ViewHolder {

        TextView classNameView;

        public ClassHolder(@NonNull View itemView) {
            super(itemView);
            classNameView = itemView.findViewById(R.id.class_name);
        }
    }
}
