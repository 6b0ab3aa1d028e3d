/*
 * Lists support tickets in a RecyclerView, showing each one's title, creation day and status text.
 * Tapping a row opens ViewRaisedTickets with the ticket's fields as intent extras. For pending
 * tickets, a more button opens a popup menu whose delete and complete items each open a comment
 * dialog. Confirming with a non-empty comment posts a status update through a Volley form request.
 * The school, user, user type and teacher name given to the constructor are shared by every
 * request. On any parsed response the app shows a toast and restarts SupportModule in a fresh
 * task.
 */
package com.zentario.cmsstaff.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.SupportModule;
import com.zentario.cmsstaff.ViewRaisedTickets;
import com.zentario.cmsstaff.ViewSupportModule;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.Ticket;
import com.zentario.cmsstaff.network.FormPostRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder>{

    /**
     * Ticket list shown by the adapter; onBindViewHolder and the dialog listeners index it by
     * adapter position.
     */
    ArrayList<Ticket> tickets;
    Context context;
    /**
     * Identity values sent with every status update; userType also decides the commented_by value.
     */
    String schoolId,userType,userId,teacherName;

    /**
     * Takes the ViewSupportModule screen as the context used for dialogs, popup menus, intents,
     * string resources and the request queue.
     */
    public TicketAdapter(ViewSupportModule context, ArrayList<Ticket> tickets, String schoolId, String userType, String userId, String teacherName){
        this.context = context;
        this.tickets = tickets;
        this.schoolId = schoolId;
        this.userType =userType;
        this.userId =userId;
        this.teacherName =teacherName;
    }



    /**
     * Holds the title, date and status text views and the more button from the ticket_item layout.
     */
    public class TicketViewHolder extends RecyclerView.ViewHolder {
        TextView titleView,dateView,statusView;
        ImageView moreButton;
        public TicketViewHolder( View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_issue_title);
            dateView = itemView.findViewById(R.id.tv_date);
            statusView = itemView.findViewById(R.id.tv_status);
            moreButton = itemView.findViewById(R.id.image_more);
        }
    }
    @Override
    public void onBindViewHolder(TicketViewHolder holder, final int position) {
        // Every field is copied into a final local so the anonymous click listeners below can
        // capture it.
        final int ticketId = tickets.get(position).getId();
        final int status = tickets.get(position).getStatus();
        final String title = tickets.get(position).getTitle();
        final String issueType = tickets.get(position).getIssueType();
        final String loginType = tickets.get(position).getLoginType();
        final String deviceType = tickets.get(position).getDeviceType();
        final String description = tickets.get(position).getDescription();
        final String screenshot = tickets.get(position).getScreenshot();
        final String createdDate = tickets.get(position).getCreatedDate();
        holder.titleView.setText(title);
        // The stored timestamp pattern is yyyy-MM-dd HH:mm:ss; it is shown as dd/MM/yyyy, so the
        // time of day is dropped. If parsing fails, only the stack trace is printed and the date
        // view keeps its earlier text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = simpleDateFormat.parse(createdDate);
            String formattedDate = displayDateFormat.format( date  );
            holder.dateView.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Status 1 shows "Pending" with the more button, 2 shows "Completed" and 3 shows
        // "Assigned", both without the button; any other value leaves the text and button
        // visibility as the holder last had them.
        if(status==1){
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.statusView.setText("STATUS : Pending");
        }else if(status==2){
            holder.moreButton.setVisibility(View.GONE);
            holder.statusView.setText("STATUS : Completed");
        }else if(status==3){
            holder.moreButton.setVisibility(View.GONE);
            holder.statusView.setText("STATUS : Assigned");
        }
        // ViewRaisedTickets receives the id as a String, built by concatenation, and the status as
        // an int extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewRaisedTickets.class);
                intent.putExtra("description",description);
                intent.putExtra("id",""+ticketId);
                intent.putExtra("title",title);
                intent.putExtra("Screenshot",screenshot);
                intent.putExtra("issue_type",issueType);
                intent.putExtra("loginType",loginType);
                intent.putExtra("deviceType",deviceType);
                intent.putExtra("status",status);
                intent.putExtra("createdDate",createdDate);
                context.startActivity(intent);
            }
        });
        // Only rows whose more button is visible, that is status 1, can reach this menu; it
        // handles the delete and cmpltd items.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.moreButton);
                popup.inflate(R.menu.lesson_plan_menu_teacher);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Shared by both cases and reassigned in each, so they cannot be captured
                        // by the listeners directly.
                        Dialog dialog;
                        Button cancel,update;
                        switch (item.getItemId()) {
                            case R.id.delete:
                                dialog = new Dialog(context);
                                dialog.setContentView(R.layout.custom1);
                                // Not cancelable, so back presses and outside taps do not close
                                // it; only the cancel button dismisses it.
                                dialog.setCancelable(false);
                                cancel = dialog.findViewById(R.id.cancel);
                                update = dialog.findViewById(R.id.complete);
                                update.setText("Delete");
                                EditText text =  dialog.findViewById(R.id.feedback);
                                // The comment box starts with the ticket description unless that
                                // description is the literal text "null".
                                if (!description.equals("null")){
                                    text.setText(description);
                                }
                                // A final copy is needed because dialog is reassigned and so
                                // cannot be captured by the anonymous listener.
                                final Dialog deleteDialog = dialog;
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteDialog.dismiss();
                                    }
                                });
                                update.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty comment shows an error on the field and sends
                                        // no request.
                                        if (text.getText().toString().equals("")) {
                                            text.setError("Please add Comments");
                                        } else {
                                            try {
                                                // The id is read again from the list at click time,
                                                // using the position captured when the row was
                                                // bound.
                                                int tikcetId = tickets.get(position).getId();
                                               String comments = text.getText().toString();
                                                // The delete path sends status 4 with the typed
                                                // comment.
                                                submitStatusUpdate(4,tikcetId,comments);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                dialog.show();
                                return true;
                            // Same dialog layout as delete, relabelled Complete; it sends status
                            // 2, which onBindViewHolder shows as Completed.
                            case R.id.cmpltd:

                                dialog = new Dialog(context);
                                dialog.setContentView(R.layout.custom1);
                                dialog.setCancelable(false);
                                cancel = dialog.findViewById(R.id.cancel);
                                update = dialog.findViewById(R.id.complete);
                                // Never reassigned, so it is effectively final and the listener
                                // below can capture it directly.
                                EditText completeFeedback =  dialog.findViewById(R.id.feedback);
                                if (!description.equals("null")){
                                    completeFeedback.setText(description);
                                }
                                update.setText("Complete");
                                final Dialog completeDialog = dialog;
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        completeDialog.dismiss();
                                    }
                                });
                                update.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (completeFeedback.getText().toString().equals("")) {
                                            completeFeedback.setError("Please add Comments");
                                        } else {
                                            try {
                                                int tikcetId = tickets.get(position).getId();
                                                String comments = completeFeedback.getText().toString();
                                                submitStatusUpdate(2,tikcetId,comments);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                dialog.show();
                                return true;
                            // Any other menu item returns false, so the click is not consumed.
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Posts the status change as form fields; files is always empty. commented_by comes from
     * userType: "1" gives "admin", "2" gives teacherName, and anything else, null included, gives
     * "management".
     */
    final void submitStatusUpdate(final int status, final int ticketId, final String comments){
        // Full URL is the Link string resource followed by the support-comment endpoint path.
        final String url = context.getString(R.string.Link)+ ApiEndpoints.addSupportComments;
        // Success goes to handleResponse and errors to showError; Volley calls the overridden
        // getParams when building the form body.
        Request<NetworkResponse> postRequest = new FormPostRequest( Request.Method.POST, url, response -> handleResponse(response), error -> showError(error)) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();

                // Values are put as they are; the three user fields come from the constructor and
                // are shared by every request this adapter sends.
                params.put("school_id", schoolId);
                params.put("user_id", userId);
                params.put("user_type", userType);
                params.put("files", "");
                params.put("support_query_id", String.valueOf(ticketId));
                params.put("status", String.valueOf(status));
                params.put("comments", comments);
                // The empty start value is always replaced by one of the three branches below.
                String commentedBy = "";
                if ("1".equals(TicketAdapter.this.userType)) {
                    commentedBy = "admin";
                } else if ("2".equals(TicketAdapter.this.userType)) {
                    commentedBy = teacherName;
                } else {
                    commentedBy = "management";
                }
                params.put("commented_by", commentedBy);
                Log.e("deletePlanJson", params.toString());
                return params;
            }
        };
        // Caching is turned off so each status change is sent to the server and not served from
        // the cache.
        postRequest.setShouldCache(false);
        // Each update creates its own request queue from the context and adds the request to it.
        Volley.newRequestQueue(context).add(postRequest);
    }

    /**
     * Decodes the body with the platform's default charset and expects a JSON object with a
     * "status" key. A body that is not JSON, or lacks that key, throws JSONException, which is
     * caught, so no toast is shown and nothing is navigated.
     */
    private void handleResponse(NetworkResponse response){
        String jsonString = new String(response.data);
        try {
            JSONObject obj = new JSONObject(jsonString);
            Log.e("volleyResptickeet", obj.toString());
            // Success and failure differ only in the toast text; both then restart SupportModule.
            if (obj.getString("status").equals("success")) {
                Toast.makeText(context, "Done Successfully", Toast.LENGTH_SHORT).show();
                // CLEAR_TASK only takes effect together with NEW_TASK, so both are set to wipe the
                // back stack and leave SupportModule as the only screen.
                context.startActivity(new Intent(context, SupportModule.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } else {
                Toast.makeText(context, " Please Try Again", Toast.LENGTH_SHORT).show();
                context.startActivity(new Intent(context, SupportModule.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the network response's toString when the server answered, otherwise the error's own
     * toString.
     */
    private void showError (VolleyError error){
        String message = error.networkResponse != null ? error.networkResponse.toString() : error.toString();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    @Override
    public TicketViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_item,parent,false);
        TicketViewHolder ticketViewHolder = new TicketViewHolder(view);
        return ticketViewHolder;

    }



}
