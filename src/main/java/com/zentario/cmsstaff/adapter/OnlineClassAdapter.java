/*
 * Binds OnlineClass objects to rows showing class and subject, start date with times, description
 * and availability. The class-subject and timings strings are built once per bind. They are used
 * both for the row text and for the attendance screen's extras, so both show the same values.
 * Click listeners are replaced on each bind, capturing this row's class.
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

import com.zentario.cmsstaff.OnlineClassAttendance.OnlineClassAttendance;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.OnlineClass;

import java.util.ArrayList;

/**
 * The day's online classes. Tapping a class opens its attendance with the extras
 * OnlineClassAttendance reads: details_id, timings, Date and class_subject.
 */
public class OnlineClassAdapter extends RecyclerView.Adapter<OnlineClassAdapter.ClassHolder> {
    /**
     * Used only to start the attendance screen.
     */
    Context context;
    ArrayList<OnlineClass> classes;

    public OnlineClassAdapter(Context context, ArrayList<OnlineClass> classes) {
        this.context = context;
        this.classes = classes;
    }

    @NonNull
    @Override
    public ClassHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_class_item, parent, false);
        return new ClassHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassHolder holder, int position) {
        // Final so the click listener captures the class at this position.
        final OnlineClass onlineClass = classes.get(position);
        // Example: class 5A and subject Science give 5A - Science.
        final String classSubject = onlineClass.getClassName() + " - " + onlineClass.getSubjectName();
        // Times are joined as given, so 09:00 and 10:00 give 09:00 - 10:00. The row text then puts
        // the start date and two spaces in front.
        final String timings = onlineClass.getStartTime() + " - " + onlineClass.getEndTime();

        holder.classSubjectView.setText(classSubject);
        holder.timingsView.setText(onlineClass.getStartDate() + "  " + timings);
        holder.descriptionView.setText(onlineClass.getDescription());
        holder.availabilityView.setText(onlineClass.getAvailability());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnlineActivity hands in the application context, so the activity starts in a new task.
                context.startActivity(new Intent(context, OnlineClassAttendance.class)
                        .putExtra("details_id", onlineClass.getId())
                        .putExtra("timings", timings)
                        .putExtra("Date", onlineClass.getStartDate())
                        .putExtra("class_subject", classSubject)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    public class ClassHolder extends RecyclerView.ViewHolder {

        TextView classSubjectView, timingsView, descriptionView, availabilityView;

        /**
         * Looks up the four text views once per inflated row.
         */
        public ClassHolder(@NonNull View itemView) {
            super(itemView);
            classSubjectView = itemView.findViewById(R.id.tv_class_subject);
            timingsView = itemView.findViewById(R.id.tv_timings);
            descriptionView = itemView.findViewById(R.id.tv_description);
            availabilityView = itemView.findViewById(R.id.tv_availability);
        }
    }
}
