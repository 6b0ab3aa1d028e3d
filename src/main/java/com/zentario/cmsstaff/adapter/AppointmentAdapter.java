/*
 * Shows one employee's appointments and lets a booked one be closed from its row. Binding picks
 * the status text and shows the Complete and Cancel buttons only while the status is booked.
 * Either button calls askText, whose Submit hands the typed text to updateAppointment. That method
 * posts the ids and the text under the field the button chose. Only on a success reply does it
 * change the Appointment in place and rebind its row.
 */
package com.zentario.cmsstaff.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.TimeSlotAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.Appointment;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The employee's appointments for one date. A booked appointment can be completed with the
 * employee's feedback (completeAppointmentbyEmployee.php) or cancelled with a reason
 * (cancelAppointment.php); on "success" the row shows its new status.
 */
public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointmentHolder> {
    /**
     * Used to build the AlertDialog, so it needs to be an activity context. It also supplies the
     * Link string and the toasts.
     */
    Context context;
    /**
     * Shared with the caller, not copied. The success path changes these Appointment objects and
     * finds their row again with indexOf.
     */
    ArrayList<Appointment> appointments;
    /**
     * Sent with every update request as school_id and employee_id.
     */
    String schoolId, employeeId;

    public AppointmentAdapter(Context context, ArrayList<Appointment> appointments, String schoolId, String employeeId) {
        this.context = context;
        this.appointments = appointments;
        this.schoolId = schoolId;
        this.employeeId = employeeId;
    }

    @NonNull
    @Override
    public AppointmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_item, parent, false);
        return new AppointmentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AppointmentHolder holder, int position) {
        final Appointment appointment = appointments.get(position);
        holder.nameView.setText(appointment.getFirstName());
        // Asks formatTime to turn the HH:mm:ss form into hh:mm a, so 14:30:00 is meant to read
        // 02:30 PM.
        holder.timeView.setText(TimeSlotAdapter.formatTime(appointment.getTime(), "HH:mm:ss", "hh:mm a"));
        holder.reasonView.setText("Reason: " + appointment.getReason());
        holder.agendaView.setText("Agenda: " + appointment.getAgenda());

        // Any status other than completed or cancelled reads Booked, but only STATUS_BOOKED itself
        // shows the action buttons below.
        if (appointment.getStatus() == Appointment.STATUS_COMPLETED) {
            holder.statusView.setText("Completed: " + appointment.getEmployeeFeedBack());
        } else if (appointment.getStatus() == Appointment.STATUS_CANCELLED) {
            holder.statusView.setText("Cancelled: " + appointment.getCancelReason());
        } else {
            holder.statusView.setText("Booked");
        }
        // Visibility is set on every bind because holders are recycled. A holder last used for a
        // booked row would otherwise keep its buttons on a completed one.
        int actionVisibility = appointment.getStatus() == Appointment.STATUS_BOOKED ? View.VISIBLE : View.GONE;
        holder.completeButton.setVisibility(actionVisibility);
        holder.cancelButton.setVisibility(actionVisibility);

        // Listeners are replaced on each bind so they capture this row's appointment, not one from
        // the holder's earlier position.
        holder.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completion sends the text as employee_feed_back and sets STATUS_COMPLETED on
                // success. Cancel, below, uses cancel_reason and STATUS_CANCELLED.
                askText(appointment, "Complete Appointment", "Feedback", ApiEndpoints.completeAppointmentByEmployee,
                        "employee_feed_back", Appointment.STATUS_COMPLETED);
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askText(appointment, "Cancel Appointment", "Reason", ApiEndpoints.cancelAppointment,
                        "cancel_reason", Appointment.STATUS_CANCELLED);
            }
        });
    }

    /**
     * Asks for the feedback or reason, then posts it with the appointment id.
     */
    private void askText(final Appointment appointment, String title, String hint, final String endpoint,
                         final String field, final int newStatus) {
        // A new EditText is made for each dialog and read only when Submit is pressed. The text is
        // trimmed, and an empty entry is still sent. Close dismisses the dialog with no request.
        final EditText input = new EditText(context);
        input.setHint(hint);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateAppointment(appointment, endpoint, field, input.getText().toString().trim(), newStatus);
                    }
                })
                .setNegativeButton("Close", null)
                .show();
    }

    private void updateAppointment(final Appointment appointment, String endpoint, String field, final String text,
                                   final int newStatus) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("school_id", schoolId);
            jsonData.put("employee_id", employeeId);
            jsonData.put("appointment_id", appointment.getId());
            jsonData.put(field, text);
            // The endpoint is appended to the Link string, so each endpoint is a path relative to
            // it.
            String url = context.getString(R.string.Link) + endpoint;
            new JsonRequestTask(context, jsonData, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        // A null or empty reply, or any status other than success, shows the retry
                        // toast and leaves the appointment unchanged. A reply with no status field
                        // throws and is only logged, with no toast.
                        if (result != null && !result.isEmpty()
                                && new JSONObject(result).getString("status").equals("success")) {
                            // The model is changed before notifyItemChanged, so the rebind reads
                            // the new status, shows the new text and hides the buttons.
                            appointment.setStatus(newStatus);
                            if (newStatus == Appointment.STATUS_COMPLETED) {
                                appointment.setEmployeeFeedBack(text);
                            } else {
                                appointment.setCancelReason(text);
                            }
                            // The position is looked up now rather than captured at bind time,
                            // since the list may have shifted while the request ran.
                            notifyItemChanged(appointments.indexOf(appointment));
                            Toast.makeText(context, "Appointment Updated", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row.
     */
    public class AppointmentHolder extends RecyclerView.ViewHolder {

        TextView nameView, timeView, reasonView, agendaView, statusView;
        Button completeButton, cancelButton;

        public AppointmentHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            reasonView = itemView.findViewById(R.id.tv_reason);
            agendaView = itemView.findViewById(R.id.tv_agenda);
            statusView = itemView.findViewById(R.id.tv_status);
            completeButton = itemView.findViewById(R.id.btn_complete);
            cancelButton = itemView.findViewById(R.id.btn_cancel);
        }
    }
}
