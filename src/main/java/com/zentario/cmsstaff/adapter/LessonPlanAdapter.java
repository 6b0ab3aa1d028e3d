/*
 * Lists lesson plans with their status and lets the user view, edit, delete, approve or complete
 * them. Each bound row opens ViewLessonPlanAct with every field of its plan, and its more button
 * gets a LessonPlanMenuClickListener that snapshots the row's values and shows a popup menu. Menu
 * choices pass through LessonPlanMenuItemListener to confirmation dialogs, whose listeners build a
 * JSON body from the adapter's schoolId, userType and teacherName plus the plan at the stored
 * position. completePlan, deletePlan or approvePlan then post it with JsonPostTask, and on a
 * "success" status they empty the list and start LessonPlanActivity again.
 */
package com.zentario.cmsstaff.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.zentario.cmsstaff.Edit_lessonPlanAct;
import com.zentario.cmsstaff.LessonPlanActivity;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.ViewLessonPlanAct;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.LessonPlan;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonPlanAdapter extends RecyclerView.Adapter<LessonPlanAdapter.LessonPlanViewHolder> {

    /**
     * Holds the LessonPlanActivity given to the constructor; activities are started and dialogs
     * shown from it.
     */
    Context context;
    ArrayList<LessonPlan> items;
    /**
     * schoolId goes into every request body, while dateToSend is only forwarded to
     * ViewLessonPlanAct.
     */
    String schoolId,dateToSend;
    /**
     * userType chooses the popup menu and the commented_by value; "1" and "2" are the only values
     * the code tests for.
     */
    String userType, teacherName;

    /**
     * The list is kept by reference, so the clear() in the success handlers empties the caller's
     * list too.
     */
    public LessonPlanAdapter(LessonPlanActivity lessonPlanActivity, ArrayList<LessonPlan> lessonPlan, String schoolId, String userType, String teacherId,String teacherName,String date) {
        this.context = lessonPlanActivity;
        this.items = lessonPlan;
        this.schoolId = schoolId;
        this.userType = userType;
        this.teacherName = teacherName;
        this.dateToSend =date;
    }

    @Override
    public LessonPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lessonplan_item, parent, false);
        return new LessonPlanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LessonPlanViewHolder holder, final @SuppressLint("RecyclerView") int position) {

        // Every field is copied into a final local so the anonymous row listener captures this
        // row's values at bind time.
        final int status = items.get(position).getStatus();
        final String lessonPlanId = items.get(position).getLessonPlanId();
        // The row's own date reaches only the edit screen, by way of the menu listener.
        final String date = items.get(position).getDate();
        final String className = items.get(position).getClassName();
        final String classId = items.get(position).getClassId();
        final String subjectName = items.get(position).getSubject();
        final String subjectId = items.get(position).getSubjectId();
        final String chapterName = items.get(position).getChapter();
        final String chapterId = items.get(position).getChapterId();
        final String topicName = items.get(position).getTopic();
        final String topicId = items.get(position).getTopicId();
        final String objective = items.get(position).getObjective();
        final String description = items.get(position).getDescription();
        final String outcome = items.get(position).getOutcome();
        final String assessment = items.get(position).getAssessment();
        final String file = items.get(position).getFile();

        holder.classSubject.setText(className + " - " + subjectName);
        holder.chapter.setText(chapterName + " - " + topicName);
        holder.objective.setText(objective);
        holder.description.setText(description);


        // Status codes: 1 pending and 4 approved show the more button, 2 completed and 3 cancelled
        // hide it. Any other value sets neither the text nor the visibility, so a recycled row
        // keeps whatever its previous binding left.
        if (status == 1)//pending
        {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.status.setText("STATUS : Pending");
        } else if (status == 2)//completed
        {
            holder.moreButton.setVisibility(View.GONE);
            holder.status.setText("STATUS : Completed");
        } else if (status == 3)//cancelled
        {
            holder.moreButton.setVisibility(View.GONE);
            holder.status.setText("STATUS : Cancelled");
        }
        else if (status == 4)//approved
        {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.status.setText("STATUS : Approved");
        }

        // Passes every field under the keys ViewLessonPlanAct reads, with status as an int and the
        // adapter-wide dateToSend instead of the row's date.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewLessonPlanAct.class);
                intent.putExtra("lesson_id", lessonPlanId);
                intent.putExtra("class", className);
                intent.putExtra("class_id", classId);
                intent.putExtra("subject", subjectName);
                intent.putExtra("subject_id", subjectId);
                intent.putExtra("chapter", chapterName);
                intent.putExtra("chapter_id", chapterId);
                intent.putExtra("topic", topicName);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("object", objective);
                intent.putExtra("description", description);
                intent.putExtra("outCome", outcome);
                intent.putExtra("assessment", assessment);
                intent.putExtra("file", file);
                intent.putExtra("school_id", schoolId);
                intent.putExtra("teacher_name", teacherName);
                intent.putExtra("userType", userType);
                intent.putExtra("status", status);
                intent.putExtra("dateToSend", dateToSend);
                context.startActivity(intent);
            }
        });


        // The menu listener gets its own copy of the row's values plus the position. Only
        // lessonplan_id is read again later, from items at that position, by the confirm
        // listeners.
        holder.moreButton.setOnClickListener(new LessonPlanMenuClickListener(this, holder,
                status, className, subjectName, chapterName, topicName, objective, description, lessonPlanId, date, position));
    }

    /**
     * A static nested class, so it holds an explicit adapter reference instead of an implicit
     * outer one. The item listener and its dialog listeners reach adapter state through this
     * object.
     */
    static class LessonPlanMenuClickListener implements View.OnClickListener {
        private final String date;
        private final LessonPlanViewHolder holder;
        private final int status;
        private final String className;
        private final LessonPlanAdapter adapter;

        private final String subjectName;
        private final String chapterName;
        private final String topicName;
        private final String objective;
        private final String description;
        private final String lessonPlanId;
        private final int position;

        /**
         * Stores the snapshot as final fields so later menu actions see the values the row had
         * when it was bound.
         */
        LessonPlanMenuClickListener(LessonPlanAdapter adapter, LessonPlanViewHolder holder, int status,
                                    String className, String subjectName, String chapterName,
                                    String topicName, String objective, String description, String lessonPlanId,
                                    String date, int position) {
            this.holder = holder;
            this.status = status;
            this.className = className;
            this.adapter = adapter;
            this.subjectName = subjectName;
            this.chapterName = chapterName;
            this.topicName = topicName;
            this.objective = objective;
            this.description = description;
            this.lessonPlanId = lessonPlanId;
            this.date = date;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final PopupMenu popupMenu = new PopupMenu(adapter.context, holder.moreButton);

            // Approved plans get the teacher menu, and so does any plan when userType is "2";
            // every other case gets the general menu. When status is not 4, a null userType makes
            // equals throw NullPointerException.
            if(status == 4 || adapter.userType.equals("2"))
            {
                popupMenu.inflate(R.menu.lesson_plan_menu_teacher);

            }
            else {
                popupMenu.inflate(R.menu.lesson_plan_menu);

            }


            // The item listener keeps a reference back to this object to read the snapshot and the
            // adapter.
            popupMenu.setOnMenuItemClickListener(new LessonPlanMenuItemListener(this));
            popupMenu.show();
        }

        /**
         * Dispatches on the menu ids edit, delete, approve and cmpltd; any other id returns false,
         * so the click is not consumed.
         */
        private static class LessonPlanMenuItemListener implements PopupMenu.OnMenuItemClickListener {
            private final LessonPlanMenuClickListener clickListener;

            LessonPlanMenuItemListener(LessonPlanMenuClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit:
                        // The edit screen receives the snapshot under its own key names, such as
                        // "lessonPlanId" and "date", which differ from the keys sent to
                        // ViewLessonPlanAct.
                        Intent intent =
                                new Intent(clickListener.adapter.context, Edit_lessonPlanAct.class);

                        intent.putExtra("class", clickListener.className);
                        intent.putExtra("subject", clickListener.subjectName);
                        intent.putExtra("chapter", clickListener.chapterName);
                        intent.putExtra("topic", clickListener.topicName);
                        intent.putExtra("object", clickListener.objective);
                        intent.putExtra("description", clickListener.description);
                        intent.putExtra("lessonPlanId", clickListener.lessonPlanId);
                        intent.putExtra("date", clickListener.date);

                        clickListener.adapter.context.startActivity(intent);
                        return true;

                    case R.id.delete:


                        // Deletion happens only from the positive button. setCancelable(false)
                        // stops the back key from dismissing the dialog, so the user must pick
                        // Delete or Cancel.
                        AlertDialog.Builder openDialog = new AlertDialog.Builder(clickListener.adapter.context);
                        openDialog.setMessage("Do you want to Delete this Lesson Plan ?").setCancelable(false)
                                .setPositiveButton("Delete",
                                        new DeletePlanConfirmListener(this)).setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = openDialog.create();
                        alert.show();

                        return true;

                    case R.id.approve:

                        // Uses the same confirm pattern as deletion, with
                        // ApprovePlanConfirmListener sending the request.
                        AlertDialog.Builder approveDialog = new AlertDialog.Builder(clickListener.adapter.context);
                        approveDialog.setMessage("Do you want to Approve this Lesson Plan ?").setCancelable(false)
                                .setPositiveButton("Approve",
                                        new ApprovePlanConfirmListener(this)).setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = approveDialog.create();
                        alertDialog.show();
                        return true;

                    case R.id.cmpltd:

                        // The custom layout must contain the cancel and complete buttons and the
                        // comments field, or findViewById returns null and the calls below throw.
                        final Dialog dialog = new Dialog(clickListener.adapter.context);

                        dialog.setContentView(R.layout.custom);
                        dialog.setCancelable(false);
                        Button btnCancel = dialog.findViewById(R.id.cancel);
                        Button btnComplete = dialog.findViewById(R.id.complete);
                        final EditText edtComments = dialog.findViewById(R.id.comments);

                        // Prefilled with the plan's description, so the comment field starts
                        // non-empty unless that description is empty.
                        edtComments.setText(clickListener.description);
                        // if button is clicked, close the custom dialog
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Nothing dismisses the dialog after a submit; only the cancel button
                        // closes it.
                        btnComplete.setOnClickListener(new CompletePlanSubmitListener(this, edtComments));

                        dialog.show();
                        return true;
                }

                return false;
            }

            /**
             * Sends the delete request for the plan at the menu listener's stored position.
             */
            private static class DeletePlanConfirmListener implements DialogInterface.OnClickListener {

                private final LessonPlanMenuItemListener menuItemListener;

                DeletePlanConfirmListener(LessonPlanMenuItemListener menuItemListener) {
                    this.menuItemListener = menuItemListener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {

                        JSONObject deletePlanObj = new JSONObject();

                        deletePlanObj.put("school_id", menuItemListener.clickListener.adapter.schoolId);
                        // lessonplan_id is read again from items at the bound position. If items
                        // has changed since binding, it names whatever plan now sits there; if
                        // items is shorter, get throws, the catch only prints it and nothing is
                        // sent.
                        deletePlanObj.put("lessonplan_id", menuItemListener.clickListener
                                .adapter.items.get(menuItemListener.clickListener.position).getLessonPlanId());

                        Log.e("deletePlanJson", deletePlanObj.toString());

                        // The URL is the string resource Link with the endpoint path appended.
                        menuItemListener.clickListener.adapter.deletePlan(deletePlanObj,
                                menuItemListener.clickListener.adapter.context.getString(R.string.Link) + ApiEndpoints.deleteLessonPlan);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            /**
             * Works like the delete listener but calls approvePlan with the approve endpoint.
             */
            private static class ApprovePlanConfirmListener implements DialogInterface.OnClickListener {

                private final LessonPlanMenuItemListener menuItemListener;

                ApprovePlanConfirmListener(LessonPlanMenuItemListener menuItemListener) {
                    this.menuItemListener = menuItemListener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {

                        JSONObject approvePlanObj = new JSONObject();

                        approvePlanObj.put("school_id", menuItemListener.clickListener.adapter.schoolId);
                        approvePlanObj.put("lessonplan_id", menuItemListener.clickListener
                                .adapter.items.get(menuItemListener.clickListener.position).getLessonPlanId());

                        Log.e("ApprovePlanJson", approvePlanObj.toString());

                        menuItemListener.clickListener.adapter.approvePlan(approvePlanObj,
                                menuItemListener.clickListener.adapter.context.getString(R.string.Link) + ApiEndpoints.approveLessonPlan);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            /**
             * Submits the completion comments. Empty text only puts an error on the field and
             * sends nothing.
             */
            private static class CompletePlanSubmitListener implements View.OnClickListener {
                private final LessonPlanMenuItemListener menuItemListener;
                private final EditText edtComments;

                CompletePlanSubmitListener(LessonPlanMenuItemListener menuItemListener, EditText edtComments) {
                    this.menuItemListener = menuItemListener;
                    this.edtComments = edtComments;
                }

                @Override
                public void onClick(View v) {
                    // Only an exactly empty string is rejected, so a comment made only of spaces
                    // passes.
                    if (edtComments.getText().toString().equals("")) {
                        edtComments.setError("Please add Comments");
                    } else {
                        try {

                            JSONObject completePlanObj = new JSONObject();

                            completePlanObj.put("school_id", menuItemListener.clickListener.adapter.schoolId);
                            // commented_by follows userType: "1" gives "admin", "2" gives the
                            // teacher's name, and anything else, null included, gives
                            // "management". Calling equals on the constant keeps a null userType
                            // from throwing.
                            completePlanObj.put("commented_by", "1".equals(menuItemListener.clickListener.adapter.userType)? "admin" :
                                    ("2".equals(menuItemListener.clickListener.adapter.userType)?
                                            menuItemListener.clickListener.adapter.teacherName : "management"));
                            completePlanObj.put("comments", edtComments.getText().toString());
                            completePlanObj.put("lessonplan_id", menuItemListener.clickListener
                                    .adapter.items.get(menuItemListener.clickListener.position).getLessonPlanId());

                            Log.e("CompletePlanJson", completePlanObj.toString());

                            menuItemListener.clickListener.adapter.completePlan(completePlanObj,
                                    menuItemListener.clickListener.adapter.context.getString(R.string.Link) + ApiEndpoints.completeLessonPlan);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the completion. A non-empty reply must be JSON whose "status" equals "success". A
     * reply that is not JSON, or has no "status", throws JSONException, which is only logged and
     * shows no toast. A null or empty reply shows "Please try again". items is emptied, and the
     * list told so, only on success.
     */
    final void completePlan(JSONObject jsonObject, String URL) {

        // JsonPostTask sends the body, and onResult receives the reply text once the request is
        // done.
        new JsonPostTask(context, jsonObject, URL, new StringCallback() {

            @Override
            public void onResult(String result) {
                // the request is done
                if ((result != null) && (!result.equals("") )) {
                    Log.e("getCompletePlanResponse", result.toString());
                    try {
                        final JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");
                        if (status.equals("success")) {
                            items.clear();
                            notifyDataSetChanged();
                            Toast.makeText(context, "Lesson Plan Completed Successfully"
                                    , Toast.LENGTH_SHORT).show();
                            // setFlags replaces all flags, so after the second call only
                            // FLAG_ACTIVITY_CLEAR_TOP remains on the intent.
                            context.startActivity(new Intent(context,LessonPlanActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        } else {
                            Toast.makeText(context, "Lesson plan is not Completed , Please try again"
                                    , Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {

                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Posts the delete body. A non-empty reply must be JSON with a "status" field: "success"
     * empties items, refreshes, toasts and starts LessonPlanActivity, and any other status shows a
     * retry toast. JSON errors, including a missing status, are only logged, and a null or empty
     * reply shows "Please try again".
     */
    final void deletePlan(JSONObject jsonObject, String URL) {
        new JsonPostTask(context, jsonObject, URL, new StringCallback() {

            @Override
            public void onResult(String result) {
                // the request is done
                if ((result != null) && (!result.equals("") )) {
                    Log.e("getDeletePlanResponse", result.toString());
                    try {
                        final JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");
                        if (status.equals("success")) {
                            // Clearing first makes every row vanish at once, before the new
                            // LessonPlanActivity appears.
                            items.clear();
                            notifyDataSetChanged();
                            Toast.makeText(context, "Lesson Plan Deleted Successfully"
                                    , Toast.LENGTH_SHORT).show();
                            context.startActivity(new Intent(context,LessonPlanActivity.class));
                        } else {
                            Toast.makeText(context, "Lesson plan is not deleted , Please try again"
                                    , Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {

                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Posts the approve body and handles the reply the same way deletePlan does, with approval
     * wording in the toasts and no flags on the restart intent.
     */
    final void approvePlan(JSONObject jsonObject, String URL) {

        new JsonPostTask(context, jsonObject, URL, new StringCallback() {

            @Override
            public void onResult(String result) {
                // the request is done
                if ((result != null) && (!result.equals("") )) {
                    Log.e("ApprovePlanResponse", result.toString());
                    try {
                        final JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");
                        if (status.equals("success")) {
                            items.clear();
                            notifyDataSetChanged();
                            Toast.makeText(context, "Lesson Plan Approved Successfully"
                                    , Toast.LENGTH_SHORT).show();
                            context.startActivity(new Intent(context,LessonPlanActivity.class));
                        } else {
                            Toast.makeText(context, "Lesson plan is not Approved , Please try again"
                                    , Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {

                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /* create a reference to the view for each of the data element */
    public class LessonPlanViewHolder extends RecyclerView.ViewHolder {
        /**
         * status shows the "STATUS : ..." text set in onBindViewHolder, and moreButton opens the
         * row's popup menu.
         */
        public TextView classSubject, chapter, objective, description, status;
        ImageView moreButton;

        public LessonPlanViewHolder(View itemView) {
            super(itemView);

            classSubject = itemView.findViewById(R.id.tv_clas_sub);
            chapter = itemView.findViewById(R.id.tv_chapter);
            objective = itemView.findViewById(R.id.tv_objective);
            description = itemView.findViewById(R.id.tv_desc);
            status = itemView.findViewById(R.id.tv_status);
            moreButton = itemView.findViewById(R.id.image_more);
        }
    }

    /**
     * Counts items directly, so it drops to zero after any successful request clears the list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
}
