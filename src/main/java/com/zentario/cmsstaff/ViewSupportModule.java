/*
 * Shows the support tickets the current user has raised. onCreate reads school, user, type and
 * name from the userDetails preferences, checks for a network and posts those ids to the
 * raised-tickets endpoint. loadTickets parses the JSON reply into Ticket objects and hands them to
 * a TicketAdapter in the RecyclerView, or shows the empty view when the count is zero. Going back,
 * from the toolbar arrow or the device button, finishes this screen and opens a new SupportModule
 * screen.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.adapter.TicketAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.Ticket;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewSupportModule extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView emptyView;
    String schoolId, userId, userType, teacherName;
    ActionBar actionBar;
    /**
     * Reused while parsing; each loop pass assigns a new Ticket, so the list holds distinct
     * objects.
     */
    Ticket currentTicket;
    LinearLayoutManager layoutManager;
    TicketAdapter adapter;
    /**
     * Filled only by loadTickets and handed to the adapter built there.
     */
    ArrayList<Ticket> tickets = new ArrayList<>();
    @Override
    public void onBackPressed() {
        // Finishes this screen first, then starts SupportModule, so back always lands on a new
        // support screen and not on whatever was below in the back stack.
        super.onBackPressed();
        startActivity(new Intent(ViewSupportModule.this,SupportModule.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_support_module);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("ViewSupport");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        recyclerView = findViewById(R.id.rv_tickets);
        emptyView = findViewById(R.id.data);
        // Missing preference keys default to empty strings, and those are still sent in the
        // request.
        SharedPreferences sp = getSharedPreferences("userDetails",MODE_PRIVATE);
        schoolId = sp.getString("school_id","");
        userId=sp.getString("User_id","");
        userType = sp.getString("userType","");
        teacherName = sp.getString("teacher_name","");

        ConnectivityHelper connectivityHelper = new ConnectivityHelper(getApplicationContext());
        // With no network, no request is made; only the toast appears and the views keep their
        // layout state.
        boolean connected=connectivityHelper.isNetworkAvailable();
        if(connected){
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("school_id", schoolId);
                jsonData.put("user_type",userType);
                jsonData.put("user_id",userId);
                Log.e("getTickets_jsonData", jsonData.toString());
                // The endpoint path is appended to the base address held in the Link string
                // resource.
                String url = getString(R.string.Link) + ApiEndpoints.raisedTicketsByStaff;
                loadTickets(jsonData,url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts requestParams to url through JsonPostTask and handles the raw response text in the
     * callback; null or empty text counts as a failure and shows a toast.
     */
    private void loadTickets(JSONObject requestParams, String url) {
        JsonPostTask postTask = new JsonPostTask(this, requestParams, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                    if(result != null && !result.equals("")){
                        Log.e("RaisedTicketsResponse", result);
                        try {
                            JSONObject jObject = new JSONObject(result);
                            // A status other than "success" changes nothing on screen and shows no
                            // message.
                            if(jObject.getString("status").equals("success")){
                                // count decides which view shows: for example, count 0 shows
                                // emptyView, and count 3 shows the list. How many tickets are read
                                // is set by the length of support_queries, not by count.
                                int count = jObject.getInt("count");
                                if(count == 0){
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }else{
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    JSONArray array = jObject.getJSONArray("support_queries");
                                    for(int i = 0; i< array.length(); i++){
                                        JSONObject object = array.getJSONObject(i);
                                        currentTicket = new Ticket();
                                        // Every field uses getInt or getString, so a missing key
                                        // throws. The catch below then drops the whole response,
                                        // and the adapter is never attached.
                                        currentTicket.setId(object.getInt("id"));
                                        currentTicket.setStatus(object.getInt("status"));
                                        currentTicket.setIssueType(object.getString("issue_type"));
                                        currentTicket.setLoginType(object.getString("login_type"));
                                        currentTicket.setDeviceType(object.getString("device_type"));
                                        currentTicket.setDescription(object.getString("description"));
                                        currentTicket.setScreenshot(object.getString("screenshot"));
                                        currentTicket.setIssueTitle(object.getString("issue_title"));
                                        currentTicket.setCreated(object.getString("created"));
                                        tickets.add(currentTicket);
                                    }
                                    // The layout manager and adapter are set only after the whole
                                    // array is parsed, so the list appears in one step.
                                    layoutManager = new LinearLayoutManager(ViewSupportModule.this,LinearLayoutManager.VERTICAL,false);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setHasFixedSize(true);
                                    adapter = new TicketAdapter(ViewSupportModule.this, tickets ,schoolId, userType, userId, teacherName);
                                    recyclerView.setAdapter(adapter);
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }else{
                        Toast.makeText(ViewSupportModule.this,"Please try again", Toast.LENGTH_SHORT).show();
                    }

            }
        });
        postTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow reuses onBackPressed, so it also opens SupportModule.
                onBackPressed();

                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
