/*
 * Lists student discipline records as rows of name, class and time, with no file handling. Tapping
 * a name opens PersonWise_Discipline_Link with report_for 1, the school id, the user id and a
 * name-class label.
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

import com.zentario.cmsstaff.Discipline_IssuesList_student;
import com.zentario.cmsstaff.PersonWise_Discipline_Link;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.DisciplineRecord;

import java.util.ArrayList;

public class DisciplineIssuesAdapter2 extends RecyclerView.Adapter<DisciplineIssuesAdapter2.IssueHolder> {
    Context context;
    /**
     * Stored by reference; the caller notifies the adapter after changing it.
     */
    ArrayList<DisciplineRecord> items;
    /**
     * Passed on to the detail screen as School_id.
     */
    String schoolId;

    public DisciplineIssuesAdapter2(Discipline_IssuesList_student context, ArrayList<DisciplineRecord> items, String schoolId) {
        this.context = context;
        this.items = items;
        this.schoolId = schoolId;
    }

    @NonNull
    @Override
    public IssueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discipline_item, parent, false);
        return new IssueHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull IssueHolder holder, int position) {

        // Not declared final but never reassigned, so the anonymous listener below can capture
        // them.
        String User_id = items.get(position).getUserId();
        // Label in the form name-class, e.g. name N and class C give N-C.
        String User_name = items.get(position).getName() + "-" + items.get(position).getClassName();

        holder.nameView.setText(items.get(position).getName());
        holder.classView.setText(items.get(position).getClassName());
        holder.timeView.setText(items.get(position).getTime());


        // Replaced on every bind so a recycled row opens the record it currently shows.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PersonWise_Discipline_Link.class).putExtra("School_id", schoolId).putExtra("User_id", User_id).putExtra("report_for", "1").putExtra("User_name", User_name));

            }
        });


    }


    @Override
    public int getItemCount() {
        // Row count follows the list's current size.
        return items.size();
    }

    /**
     * Finds the three text views once per inflated layout.
     */
    public class IssueHolder extends RecyclerView.ViewHolder {

        TextView nameView, classView, timeView;


        public IssueHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            classView = itemView.findViewById(R.id.class_name);
            timeView = itemView.findViewById(R.id.time);


        }
    }
}
