/*
 * Shows a class's fee summary. It reads the school id from the local SchoolUser database, posts it
 * with the class id from the launching intent to the fee-details endpoint, and fills a recycler
 * with the returned groups and their fee items. onCreate must run the database read before
 * loadFeeDetails, because the request body uses schoolId. The reply callback then builds
 * termGroups and feeHeads and writes the assigned, paid and balance totals into the three static
 * text views. The menu's action view opens the student-level fee screen, and both hardware back
 * and the home arrow route to GetFeeClassesActivity.
 */
package com.zentario.cmsstaff.Fee;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.adapter.QuestionListAdapter;
import com.zentario.cmsstaff.model.FeeGroup;
import com.zentario.cmsstaff.model.FeeItem;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Classlevelfees_Activity extends AppCompatActivity {
    String schoolId="";
    /**
     * Static, so the directory computed in onCreate is shared by every instance of the class.
     */
    private static String databaseDir = "";
    private static String schoolUserDbName="SchoolUser";
    String databaseFilePath;
    SQLiteDatabase database;
    RecyclerView feeRecycler;
    QuestionListAdapter feeAdapter;
    /**
     * Holds one FeeGroup per key of the reply's feeDetails object, in the order keys() returns
     * them.
     */
    ArrayList<FeeGroup> termGroups;
    /**
     * Rebuilt for each group, so after parsing it holds the items of the last group read, and that
     * list is what the adapter receives.
     */
    ArrayList<FeeItem> feeHeads;
    /**
     * Static, so these point at the views of whichever instance ran onCreate most recently; the
     * network callback writes into them.
     */
    public static TextView classNameView,assignedView,paidView,balanceView;
    String className,classId;

    /**
     * Posts school_id and class_id and, on a success status, rebuilds the fee groups and totals. A
     * parse failure is caught and printed, leaving the screen unchanged; an empty or null reply
     * shows a toast instead.
     */
    private void loadFeeDetails() {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("class_id", classId);
            String url = getString(R.string.Link) + "get-class-level-fee-details.php";
            Log.e("url",url);
            Log.e("sending",object.toString());

            new JsonRequestTask(Classlevelfees_Activity.this, object, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    try{
                    if (result != null && !TextUtils.isEmpty(result)) {
                        Log.e("response",result);
                        try {
                            JSONObject jObj = new JSONObject(result);

                            String status = jObj.getString("status");
                            if (status.equals("success")) {

                                JSONObject feeDetails=jObj.getJSONObject("feeDetails");
                                termGroups=new ArrayList<>();
                                // Each key of feeDetails names a group whose value is an array of
                                // fee items; the key is stored on the group and on each of its
                                // items.
                                for(Iterator<String> iter = feeDetails.keys(); iter.hasNext();) {
                                    FeeGroup termObj=new FeeGroup();
                                    String key = iter.next();
                                    termObj.setGroupName(key);
                                    System.out.println(key);
                                    JSONArray feeDetail=feeDetails.getJSONArray(key);
                                    feeHeads = new ArrayList<>();

                                    for(int i=0;i<feeDetail.length();i++){
                                        FeeItem feeHead;
                                        JSONObject feeHeadObj=feeDetail.getJSONObject(i);
                                        feeHead=new FeeItem();
                                        feeHead.setGroupName(key);
                                        feeHead.setFeeHead(feeHeadObj.getString("fee_head"));
                                        feeHead.setTermName(feeHeadObj.getString("term_name"));
                                        feeHead.setTotalFee(feeHeadObj.getString("total_fee"));
                                        feeHead.setPaid(feeHeadObj.getString("paid"));
                                        feeHeads.add(feeHead);
                                        // Set again on every item, but with the same list object,
                                        // so the group ends up holding all of its items.
                                        termObj.setFeeItems(feeHeads);

                                    }
                                    termGroups.add(termObj);
                                    // Totals come from the top-level total object, so each pass of
                                    // the group loop writes the same three values.
                                    JSONObject total=jObj.getJSONObject("total");
                                    assignedView.setText(total.getString("total_fee"));
                                    paidView.setText(total.getString("paid"));
                                    // Both totals must parse as integers; for total_fee 5000 and
                                    // paid 3200 the balance shown is 1800. A non-integer value
                                    // throws, and the catch below leaves the balance view
                                    // unchanged.
                                    int balance= (Integer.parseInt(total.getString("total_fee"))-Integer.parseInt(total.getString("paid")));
                                    balanceView.setText(balance+"");
                                }
                                // The adapter is built after every group has been read, so it sees
                                // the complete termGroups list.
                                feeAdapter=new QuestionListAdapter(Classlevelfees_Activity.this,feeHeads,termGroups);
                                feeRecycler.setHasFixedSize(true);
                                feeAdapter.notifyDataSetChanged();
                                feeRecycler.setLayoutManager(new LinearLayoutManager(Classlevelfees_Activity.this,LinearLayoutManager.VERTICAL,false));
                                feeRecycler.setAdapter(feeAdapter);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(Classlevelfees_Activity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back opens GetFeeClassesActivity without calling super; CLEAR_TOP returns to the one beneath,
     * closing this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Classlevelfees_Activity.this,GetFeeClassesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classlevelfees_);
        assignedView=findViewById(R.id.classfee_assigned);
        paidView=findViewById(R.id.classfee_paid);
        balanceView=findViewById(R.id.classfee_balance);

        // classId comes from the extra named classes and is sent as class_id; if the extra is
        // absent the value is null.
        classId=getIntent().getStringExtra("classes");
        className=getIntent().getStringExtra("classname");
        feeRecycler=findViewById(R.id.classfee_recycler);
        classNameView=findViewById(R.id.class_name);
        classNameView.setText(className);

        try {
            // Both branches resolve to the app's databases folder: one from the application data
            // dir, the other from the parent of the files dir.
            databaseDir =
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                            getApplicationInfo().dataDir + "/databases/" :
                            getFilesDir().getParentFile().getPath() + "/databases/";

            databaseFilePath = databaseDir + schoolUserDbName;

            database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);

            // Only the first row is used. If the table is empty, reading from the cursor throws,
            // the catch prints it, and schoolId stays an empty string.
            Cursor mCursor = database.rawQuery("select teacher_name,school_id, school_name, utype,logo from SchoolUser", null);

            mCursor.moveToFirst();
            schoolId=mCursor.getString(mCursor.getColumnIndex("school_id"));
            String school_name=mCursor.getString(mCursor.getColumnIndex("school_name"));
            mCursor.close();
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Class Level Fee ");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        // The fee request is sent only when the helper reports a network; otherwise a toast is
        // shown and the recycler stays empty.
        if(new ConnectivityHelper(Classlevelfees_Activity.this).isNetworkAvailable()) {
            try {
               loadFeeDetails();


            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
        else{
            Toast.makeText(this,"Your not connected to internet",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.studentinfo,menu);
        // The view_button item uses a LinearLayout action view, so its click is handled by a
        // listener on that view rather than by onOptionsItemSelected.
        LinearLayout feeinfo = (LinearLayout)menu.findItem(R.id.view_button).getActionView();


        feeinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the student-level screen with no extras.
                startActivity(new Intent(Classlevelfees_Activity.this,StudentlevelFee_Activity.class));
            }
        });
        return true;

    }
    @Override

public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Taking decision on the basis of which button is pressed.
        int id = menuItem.getItemId();

        //When home is clicked
        if (id == android.R.id.home) {
            // Delegates to onBackPressed so the home arrow and hardware back take the same route;
            // the result of super is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
        }
    }
