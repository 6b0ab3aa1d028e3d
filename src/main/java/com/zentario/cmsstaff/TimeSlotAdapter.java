/*
 * Lists time slots as tappable rows and lets the user pick at most one open slot, whose id is
 * stored under slot_id in the SlotValues shared preferences. onBindViewHolder shows each slot's
 * time converted by formatTime and colours it from selectedCount and slotId, which every row's
 * click handler reads and updates. Tapping an open slot when none is picked selects it. When one
 * is already picked, a tap either clears the selection and the preferences, if the comparison with
 * slotId matches, or shows a one-slot toast. Tapping a closed slot turns it red and shows a toast.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.model.TimeSlot;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class TimeSlotAdapter extends RecyclerView.Adapter implements TimeViewHolder.SelectionListener {

    private ArrayList<TimeSlot> slots;
    private boolean selectable = false;
    /**
     * 0 means nothing picked and 1 means slotId holds the picked slot; the click handler sets only
     * these two values.
     */
    long selectedCount = 0;
    SharedPreferences prefs;
    String slotId;
    Context context;

    public TimeSlotAdapter(StringCallback stringCallback, ArrayList<TimeSlot> slots,
                           boolean selectable, Context con) {
        this.slots = slots;
        this.selectable = selectable;
        context = con;
    }

    /**
     * For example, "14:30:00" with "HH:mm:ss" and "hh:mm a" gives "02:30 PM" in an English locale.
     * Input that fails to parse comes back unchanged.
     */
    public static String formatTime(String inputTime, String inputFormat, String outputFormat) {
        DateFormat inputDateFormat = new SimpleDateFormat(inputFormat,
                Locale.getDefault());
        DateFormat outputDateFormat = new SimpleDateFormat(outputFormat,
                Locale.getDefault());
        Date parsedDate = null;
        try {
            parsedDate = inputDateFormat.parse(inputTime);
        } catch (ParseException e) {
            // Unparseable input is returned unchanged
        }
        if (parsedDate != null) {
            return outputDateFormat.format(parsedDate);
        } else {
            return inputTime;
        }
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 2 when selectable and 1 otherwise, but onCreateViewHolder inflates the same
        // layout and holder for both.
        if (selectable) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final TimeViewHolder viewHolder = (TimeViewHolder) holder;
        final TimeSlot slot = slots.get(i);
        final String updatedTime = formatTime(slot.getTime(),"HH:mm:ss", "hh:mm a");
        final String id =slot.getSlotId();
        final String status =slot.getStatus();
        viewHolder.timeView.setText(updatedTime);
        // a reused row shows this slot's own state, not the colours of the row it showed before
        boolean picked = selectedCount > 0 && id.equals(slotId);
        viewHolder.timeView.setBackgroundColor(context.getResources().getColor(picked ? R.color.green : R.color.white));
        viewHolder.timeView.setTextColor(context.getResources().getColor(picked ? R.color.white : R.color.black));
        viewHolder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a status of exactly "open" allows selection or deselection.
                if(status.equals("open")) {
                    // commit writes synchronously, so slot_id is saved before the click handler
                    // returns.
                    prefs = context.getSharedPreferences("SlotValues", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    if (selectedCount == 0) {
                        slotId = id;
                        selectedCount = 1;
                        viewHolder.timeView.setBackgroundColor(context.getResources().getColor(R.color.green));
                        viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.white));
                        editor.putString("slot_id", slotId);
                        editor.commit();
                    } else if (selectedCount > 0) {
                        if (slotId == id) {
                            selectedCount = 0;
                            viewHolder.timeView.setBackgroundColor(context.getResources().getColor(R.color.white));
                            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.black));
                            // clear removes every key in SlotValues, not just slot_id.
                            editor.clear();
                            editor.commit();
                        } else {
                            Toast.makeText(context, "You can choose only one slot", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // Red is applied only to this view; the next bind repaints it white, because a
                    // closed slot is never picked.
                    viewHolder.timeView.setBackgroundColor(context.getResources().getColor(R.color.red));
                    viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.white));
                    Toast.makeText(context, "Slot Closed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Both branches build the same custom_time_slot holder, passing this adapter as its
        // selection listener.
        if (viewType == 2) {
            View layoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.custom_time_slot, viewGroup, false);
            viewHolder = new TimeViewHolder(layoutView, this);
        } else {
            View layoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.custom_time_slot, viewGroup, false);
            viewHolder = new TimeViewHolder(layoutView, this);
        }
        return viewHolder;
    }
}
