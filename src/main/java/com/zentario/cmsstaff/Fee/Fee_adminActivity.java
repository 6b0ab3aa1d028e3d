/*
 * Shows the school-wide fee summary. onCreate first reads the school id and name from the first
 * row of the local SchoolUser SQLite table, so schoolId is set before loadFeeDetails runs. If a
 * network is available, loadFeeDetails posts that id as JSON to the server. Its callback turns
 * each key of the reply's feeDetails object into a FeeGroup of FeeItems, binds them to the
 * RecyclerView, and fills the assigned, paid and balance views from the separate "total" object.
 * The action bar's view button opens GetFeeClassesActivity, and back or up starts GridActivity.
 */
package com.zentario.cmsstaff.Fee;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.GridActivity;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.adapter.QuestionListAdapter;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.model.FeeGroup;
import com.zentario.cmsstaff.model.FeeItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fee_adminActivity extends AppCompatActivity {

    String schoolName;
    String databasePath;
    SQLiteDatabase database;
    /**
     * Static, so it is shared by every instance; onCreate recomputes it from the app's data
     * directory before it is used.
     */
    private static String databaseDir = "";
    private static String userTableName = "SchoolUser";

    String schoolId = "";
    /**
     * Running sum of every parsed item's total_fee. It is only added to and logged; the displayed
     * totals come from the server's "total" object instead.
     */
    int totalAssigned =0;

    /**
     * Static views assigned in onCreate and written later from the network callback.
     */
    public static TextView schoolNameView, balanceView, assignedTotalView, paidTotalView;
    RecyclerView feeRecycler;
    ArrayList<FeeGroup> feeGroups;
    ArrayList<FeeItem> feeItems;
    QuestionListAdapter feeAdapter;

    /**
     * Builds the body {"school_id": schoolId} and posts it to the base URL from R.string.Link plus
     * the PHP endpoint. The UI is filled only in onResult, once the reply arrives.
     */
    private void loadFeeDetails() {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);

            String url = getString(R.string.Link) + "get-school-level-fee-details.php";
            Log.e("url", url);
            Log.e("sending", object.toString());
            JsonRequestTask jsonRequestTask = new JsonRequestTask(Fee_adminActivity.this, object, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        // A null or empty result is treated as no contact with the server, and
                        // only a toast is shown.
                        if (result != null && !TextUtils.isEmpty(result)) {
                            Log.e("response", result);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");

                                // Any status other than "success" is ignored without a message,
                                // leaving the views as they were.
                                if (status.equals("success")) {
                                    JSONObject feeDetails = response.getJSONObject("feeDetails");

                                    feeGroups = new ArrayList<>();
                                    // Each key of feeDetails names a fee group, and its value is
                                    // an array of fee-head objects.
                                    Iterator<String> iterator = feeDetails.keys();
                                    while (iterator.hasNext()) {
                                        FeeGroup feeGroup = new FeeGroup();
                                        String key = iterator.next();
                                        feeGroup.setName(key);
                                        System.out.println(key);
                                        JSONArray jsonArray = feeDetails.getJSONArray(key);
                                        // A fresh list per group keeps each group's items apart.
                                        // setItems is handed this same list reference on every
                                        // pass.
                                        feeItems = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject feeHeadObject = jsonArray.getJSONObject(i);
                                            FeeItem feeItem = new FeeItem();
                                            feeItem.setGroupName(key);
                                            feeItem.setFeeHead(feeHeadObject.getString("fee_head"));
                                            feeItem.setTermName(feeHeadObject.getString("term_name"));
                                            feeItem.setTotalFee(feeHeadObject.getString("total_fee"));
                                            feeItem.setPaid(feeHeadObject.getString("paid"));

                                            // Integer.parseInt accepts only whole numbers; a value
                                            // such as "1500.50" throws NumberFormatException. The
                                            // catch below then abandons the rest of the reply.
                                            totalAssigned += Integer.parseInt(feeItem.getTotalFee());
                                            feeItems.add(feeItem);
                                            feeGroup.setItems(feeItems);
                                        }
                                        Log.e("aaaaa",String.valueOf(totalAssigned));
                                        feeGroups.add(feeGroup);

                                        // Read inside the group loop, so the same totals are
                                        // written once per group. If feeDetails has no keys, the
                                        // total views are never set.
                                        JSONObject total = response.getJSONObject("total");

                                        assignedTotalView.setText(total.getString("total_fee"));
                                        paidTotalView.setText(total.getString("paid"));

                                        // Balance is assigned minus paid, e.g. total_fee "5000"
                                        // and paid "3200" give 1800.
                                        int balance = Integer.parseInt(total.getString("total_fee")) - Integer.parseInt(total.getString("paid"));
                                        balanceView.setText(balance + "");
                                    }
                                    // After the loop, feeItems refers to the last group's list,
                                    // and it is passed together with all the groups.
                                    feeAdapter = new QuestionListAdapter(Fee_adminActivity.this, feeItems, feeGroups);
                                    feeRecycler.setHasFixedSize(true);
                                    feeAdapter.notifyDataSetChanged();
                                    feeRecycler.setLayoutManager(new LinearLayoutManager(Fee_adminActivity.this, LinearLayoutManager.VERTICAL, false));
                                    feeRecycler.setAdapter(feeAdapter);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(Fee_adminActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            jsonRequestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts GridActivity instead of calling super, so this activity is not finished by back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Fee_adminActivity.this, GridActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_admin);

        feeItems = new ArrayList<>();
        feeGroups = new ArrayList<>();
        feeRecycler = findViewById(R.id.fee_recycler);
        TextView asignTotal = findViewById(R.id.assigned_total);
        TextView paidTotal = findViewById(R.id.paid_total);
        balanceView = findViewById(R.id.balance_total);
        assignedTotalView = findViewById(R.id.assigned_total);
        paidTotalView = findViewById(R.id.paid_total);


        try {


            // From JELLY_BEAN_MR1 on, the data directory comes from ApplicationInfo. Earlier
            // versions use the parent of the files directory, which gives the same app data
            // folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            // The database file is named after the table, so the path ends in
            // databases/SchoolUser.
            databasePath = databaseDir + userTableName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);


            // Only the first row is used. If the table is empty, getString throws, the catch
            // swallows it, and schoolId stays "" while schoolName stays null.
            Cursor cursor = database.rawQuery("select teacher_name,school_id, school_name, utype,logo from SchoolUser", null);
            cursor.moveToFirst();

            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            schoolName = cursor.getString(cursor.getColumnIndex("school_name"));

            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#27547e"));

        // Action bar colour, title and back arrow
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(" Fee ");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);


        // Shows the name read above, which is null if the database read failed.
        schoolNameView = findViewById(R.id.sc_name);
        schoolNameView.setText(schoolName);
        // The request is sent only when a network is reported; otherwise a toast is shown and the
        // views stay empty.
        final ConnectivityHelper con = new ConnectivityHelper(Fee_adminActivity.this);
        if (con.isNetworkAvailable()) {
            try {
                loadFeeDetails();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(Fee_adminActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.classinfo, menu);
        // The menu item uses a custom action view, so clicks reach this listener rather than
        // onOptionsItemSelected.
        LinearLayout viewButton =
                (LinearLayout) menu.findItem(R.id.view_button).getActionView();
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Fee_adminActivity.this, GetFeeClassesActivity.class);
                startActivity(intent);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow is routed to the same handling as the back button.
            case android.R.id.home:
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
