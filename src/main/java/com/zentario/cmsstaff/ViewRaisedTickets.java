/*
 * Shows one support ticket from intent extras, lists its screenshot links and its comments, and
 * lets the user add a comment. onCreate reads the school, user and user-type ids from the
 * "userDetails" preferences and the ticket fields from the intent. It then fills a horizontal
 * image list and calls fetchComments, which posts to the support-query details endpoint and builds
 * the vertical comment list. Submitting calls submitComment, a Volley form POST whose response
 * handler shows a toast and restarts ViewSupportModule as a fresh task.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zentario.cmsstaff.adapter.CommentsAdapter;
import com.zentario.cmsstaff.adapter.TicketImageAdapter;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.LessonPlanComment;
import com.zentario.cmsstaff.network.FormPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold views and ticket data because the submit listener and the network callbacks read
 * them after onCreate returns.
 */
public class ViewRaisedTickets extends AppCompatActivity {
    ActionBar actionBar;
    TextView descriptionTV, loginTypeTV, deviceTypeTV, titleTV,submitTV;
    EditText et_comments;
    RecyclerView recyclerView,rv_recycler_img;
    LinearLayout layout,attachment;
    /**
     * Rebuilt from scratch on each fetchComments response; lessonComment is just the item being
     * filled inside that loop.
     */
    ArrayList<LessonPlanComment> lessonComments = new ArrayList<>();
    LessonPlanComment lessonComment;
    String school_id;
    String user_id;
    String user_type;
    String ticketId;
    String ticketDescription;
    String ticketTitle, loginType;
    String deviceType;
    String screenshots;
    TicketImageAdapter supportModuleImageAdapter;

    CommentsAdapter commentsAdapter;
    /**
     * One URL or name per screenshot, taken from the comma-separated "Screenshot" extra and passed
     * to TicketImageAdapter.
     */
    ArrayList<String> listLink = new ArrayList<>();
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_raised_tickets);
        // add back arrow to toolbar
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Ticket View");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        descriptionTV = findViewById(R.id.desc);
        loginTypeTV = findViewById(R.id.login_type);
        deviceTypeTV = findViewById(R.id.device_type);
        titleTV = findViewById(R.id.tv_tit);
        et_comments = findViewById(R.id.et_comments);
        submitTV = findViewById(R.id.SUBMIT);
        recyclerView = findViewById(R.id.recyclerView);
        rv_recycler_img = findViewById(R.id.rv_images);
        layout = findViewById(R.id.layout);
        attachment = findViewById(R.id.attachment);
        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        school_id = sharedPreferences.getString("school_id", "");
        user_id = sharedPreferences.getString("User_id", "");
        user_type = sharedPreferences.getString("userType", "");
        Intent intent = getIntent();
        ticketId = intent.getStringExtra("id");
        ticketDescription = intent.getStringExtra("description");
        ticketTitle = intent.getStringExtra("title");
        intent.getStringExtra("issue_type");
        loginType = intent.getStringExtra("loginType");
        deviceType = intent.getStringExtra("deviceType");
        intent.getIntExtra("status",0);
        intent.getStringExtra("createdDate");
        screenshots = intent.getStringExtra("Screenshot");
        // split is called before the emptiness check below, so the "Screenshot" extra must be
        // present; for "a.png,b.png" it yields two entries, both added to listLink.
        final String[] sep = intent.getStringExtra("Screenshot").split(",");
        // An empty screenshot string hides the attachment area and leaves listLink empty, so the
        // image adapter receives no items.
        if (!screenshots.equals("")) {
            attachment.setVisibility(View.VISIBLE);
            for (int k = 0; k < sep.length; k++) {
                listLink.add(sep[k]);
            }
        } else {
            attachment.setVisibility(View.GONE);
        }
        // This layoutManager field is replaced with a vertical manager in fetchComments; the image
        // list keeps the horizontal instance it received here.
        layoutManager = new LinearLayoutManager(ViewRaisedTickets.this, LinearLayoutManager.HORIZONTAL, false);
        rv_recycler_img.setLayoutManager(layoutManager);
        rv_recycler_img.setHasFixedSize(true);
        supportModuleImageAdapter = new TicketImageAdapter(ViewRaisedTickets.this,
                school_id, user_type,user_id, listLink);
        rv_recycler_img.setAdapter(supportModuleImageAdapter);
        Log.e("IntentScreenShots", screenshots.toString());
        // The comment fetch is keyed by school_id and the ticket id from the "id" extra; a failure
        // while building the JSON is only logged, and no comments load.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", school_id);
            jsonObject.put("support_query_id", ticketId);
            Log.e("ticketcommentsjson", jsonObject.toString());
            fetchComments(jsonObject, getString(R.string.Link) + ApiEndpoints.supportQueryDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleTV.setText(ticketTitle);
        descriptionTV.setText(ticketDescription);
        loginTypeTV.setText(" Login Type :  " + loginType);
        deviceTypeTV.setText(" Device Type :  " + deviceType);
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty comment shows an inline error and sends nothing; any other text,
                // including spaces only, is submitted as typed.
                if (et_comments.getText().toString().equals("")) {
                    et_comments.setError("Please add Comments");
                } else {
                    try {
                        String comment = et_comments.getText().toString();
                        submitComment(ticketId, comment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs the POST and parses the "comments" array into LessonPlanComment items, then attaches a
     * new CommentsAdapter; a non-success status leaves the comment layout untouched, while an
     * empty or null result shows a retry toast.
     */
    private void fetchComments(JSONObject jsonObject, String endpoint) {
        new JsonPostTask(ViewRaisedTickets.this, jsonObject, endpoint, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Clearing first keeps a repeated fetch from appending duplicates of earlier
                // comments.
                lessonComments.clear();
                Log.e("ticketComments", result.toString());
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject responseObject = new JSONObject(result);
                        String status = responseObject.getString("status");
                        // The comment layout is made visible only when the status is "success",
                        // even if the comments array is empty.
                        if (status.equals("success")) {
                            layout.setVisibility(View.VISIBLE);
                            JSONArray data = responseObject.getJSONArray("comments");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                lessonComment = new LessonPlanComment();
                                lessonComment.setId(obj.getString("id"));
                                lessonComment.setSupportQueryId(obj.getString("support_query_id"));
                                lessonComment.setComments(obj.getString("comments"));
                                lessonComment.setCreatedDate(obj.getString("created_date"));

                                // Every comment is tagged as written by "admin" whatever the
                                // server returns, so the adapter shows them all the same way.
                                lessonComment.setCommentedBy("admin");
                                lessonComments.add(lessonComment);
                            }
                            // A new manager and adapter are created on each successful response
                            // instead of notifying an existing adapter.
                            layoutManager = new LinearLayoutManager(ViewRaisedTickets.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            commentsAdapter = new CommentsAdapter(ViewRaisedTickets.this, lessonComments);
                            recyclerView.setAdapter(commentsAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ViewRaisedTickets.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Sends the comment as form fields to addSupportComments; the success and error lambdas route
     * to SupportMessageAPIResponse and SupportMessageAPIErrorResponse.
     */
    private void submitComment(String ticket_id_, String comment) {
        String url = getString(R.string.Link) + ApiEndpoints.addSupportComments;
        FormPostRequest postRequest = new FormPostRequest(Request.Method.POST,
                url, response -> {
            SupportMessageAPIResponse(response);
        }, error -> {
            SupportMessageAPIErrorResponse(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parmas = new HashMap<>();
                parmas.put("school_id", school_id);
                parmas.put("user_id", user_id);
                parmas.put("user_type", user_type);
                // "files" and "status" are sent as empty strings, so a comment from this screen
                // carries no attachment and no status change.
                parmas.put("files", "");
                parmas.put("support_query_id", ticket_id_);
                parmas.put("status", "");
                parmas.put("comments", comment);
                Log.e("deletePlanJson", parmas.toString());
                return parmas;
            }
        };
        // Caching is turned off so the POST goes to the server each time, and each submit creates
        // a new Volley request queue.
        postRequest.setShouldCache(false);
        Volley.newRequestQueue(this).add(postRequest);
    }

    @Override
    public void onBackPressed() {
        // Opens ViewSupportModule instead of finishing, so this activity is not closed here; the
        // toolbar home arrow routes here too.
        startActivity(new Intent(ViewRaisedTickets.this, ViewSupportModule.class));
    }
    //function for Response
    private void SupportMessageAPIResponse(NetworkResponse response) {
        // The raw response bytes are decoded with the platform default charset before JSON
        // parsing; a body that is not JSON is only logged.
        String message = new String(response.data);
        try {
            JSONObject jsonObject = new JSONObject(message);
            Log.e("volleyResptickeet", jsonObject.toString());
            // Both outcomes restart ViewSupportModule with NEW_TASK and CLEAR_TASK, which clears
            // the existing task stack; only the toast text differs.
            if (jsonObject.getString("status").equals("success")) {
                Toast.makeText(this, "Done Successfully", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ViewRaisedTickets.this, ViewSupportModule.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } else{
                Toast.makeText(this, " Please Try Again", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ViewRaisedTickets.this, ViewSupportModule.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void SupportMessageAPIErrorResponse(VolleyError error) {
        // String.valueOf turns a missing network response into the text "null", so a failure with
        // no HTTP response shows a toast reading "null".
        final String responseText = String.valueOf(error.networkResponse);
        Toast.makeText(this, "" + responseText, Toast.LENGTH_SHORT).show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow goes through the custom onBackPressed and so opens ViewSupportModule
        // before the superclass handles the item.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
