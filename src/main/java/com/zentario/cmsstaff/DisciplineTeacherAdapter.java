/*
 * Binds a list of discipline records to rows that show a name and a time. Tapping a name opens
 * PersonWise_Discipline_Link for that person, passing along the school id given at construction
 * and the row's user id and name.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.model.DisciplineRecord;

import java.util.ArrayList;

public class DisciplineTeacherAdapter extends RecyclerView.Adapter<DisciplineTeacherAdapter.DisciplineViewHolder> {

    ArrayList<DisciplineRecord> items;
    Context context;
    String schoolId;
    /**
     * The Discipline_IssuesList_staff screen is stored as the context, so the click handler can
     * start activities from it.
     */
    public DisciplineTeacherAdapter(Discipline_IssuesList_staff context, ArrayList<DisciplineRecord> items, String schoolId){
        this.context = context;
        this.items = items;

        this.schoolId = schoolId;
    }
    @Override
    public DisciplineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.discipline_item_teacher, viewGroup, false);
        return new DisciplineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DisciplineViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getName());
        holder.timeView.setText(items.get(position).getTime());
        // Captured as final locals so the click listener keeps this row's values even after the
        // holder is reused for another position.
        final String userId = items.get(position).getUserId();
        final String userName = items.get(position).getName();
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // report_for is always "3" from this list; the target screen gets school, user and
                // name as extras.
                context.startActivity(new Intent(context, PersonWise_Discipline_Link.class).putExtra("School_id", schoolId).putExtra("User_id", userId).putExtra("report_for","3").putExtra("User_name", userName));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the two TextViews found once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class DisciplineViewHolder extends RecyclerView.ViewHolder{
        TextView nameView, timeView;
        public DisciplineViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
        }
    }
}
