/*
 * Lists teacher discipline records as rows of name and time. Tapping a name opens
 * PersonWise_Discipline_Link with report_for 2, the school id, the user id and the name alone.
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

import com.zentario.cmsstaff.Discipline_IssuesList_Teachers;
import com.zentario.cmsstaff.PersonWise_Discipline_Link;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.DisciplineRecord;

import java.util.ArrayList;

public class DisciplineIssuesTeacherAdapter extends RecyclerView.Adapter<DisciplineIssuesTeacherAdapter.TeacherIssueHolder> {

    Context context;
    /**
     * Held by reference; changes show after the adapter is notified.
     */
    ArrayList<DisciplineRecord> items;
    /**
     * Sent to the detail screen as School_id.
     */
    String schoolId;

    public DisciplineIssuesTeacherAdapter(Discipline_IssuesList_Teachers context, ArrayList<DisciplineRecord> items, String schoolId) {
        this.context = context;
        this.items = items;
        this.schoolId = schoolId;
    }

    @NonNull
    @Override
    public TeacherIssueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discipline_item_teacher, parent, false);
        return new TeacherIssueHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherIssueHolder holder, int position) {

        holder.nameView.setText(items.get(position).getName());
        holder.timeView.setText(items.get(position).getTime());

        // Captured by the listener below; since it is replaced each bind, the values always match
        // the row shown.
        final String User_id = items.get(position).getUserId();
        final String User_name = items.get(position).getName();

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report_for 2 tells the shared detail screen this is a teacher record; the
                // student adapters send 1.
                context.startActivity(new Intent(context, PersonWise_Discipline_Link.class).putExtra("School_id", schoolId).putExtra("User_id", User_id).putExtra("report_for", "2").putExtra("User_name", User_name));
            }
        });


    }

    @Override
    public int getItemCount() {
        // Count taken from the list at call time.
        return items.size();
    }

    /**
     * Looks up name and time views once per inflated layout.
     */
    public class TeacherIssueHolder extends RecyclerView.ViewHolder {

        TextView nameView, timeView;

        public TeacherIssueHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);


        }
    }
}
