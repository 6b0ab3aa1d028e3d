/*
 * Lists the school's classes for class-level fees. onCreate reads the school id from the first row
 * of the local SchoolUser SQLite table and sets up the action bar. If a network is available, it
 * then calls loadClasses, which posts the id to getclasses.php and binds the returned classes to
 * the RecyclerView through ClassListAdapter. The action bar's view button opens
 * StudentlevelFee_Activity, and back or up starts Fee_adminActivity.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.ConnectivityHelper;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.adapter.ClassListAdapter;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.model.ClassInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeeClassesActivity extends AppCompatActivity {

   String databasePath;
    SQLiteDatabase database;
    private static String databaseDir = "";
    private static String userTableName = "SchoolUser";
    /**
     * Filled in onCreate before loadClasses is called. It stays "" if the database read fails.
     */
    String schoolId="";
    RecyclerView classRecycler ;
    ArrayList<ClassInfo> classes;

    /**
     * Sends {"school_id": schoolId} as JSON to getclasses.php under the base URL from
     * R.string.Link. All list building happens in the asynchronous onResult callback.
     */
    private void loadClasses()
    {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id",schoolId);

            String url = getString(R.string.Link)+"getclasses.php";
            Log.e("url" ,url);
            Log.e("sending" ,object.toString());
            JsonRequestTask jsonRequestTask = new JsonRequestTask(GetFeeClassesActivity.this, object, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        // A null or empty reply is reported with a toast and nothing else changes.
                        if (result != null && ! TextUtils.isEmpty(result)){
                            JSONObject obj = new JSONObject(result);
                            // The status field's key is taken from the string resource
                            // R.string.resp. Any value other than "success" is ignored silently.
                            if (obj.getString(getString(R.string.resp)).equals("success"))
                            {
                                try{
                                    // Replaces the list created in onCreate with a fresh one for
                                    // this reply.
                                    classes = new ArrayList<>();
                                    JSONArray jsonArray = obj.getJSONArray("classes");

                                    // Each array element must carry class_name and class_id; a
                                    // missing one throws JSONException and stops the loop at that
                                    // element.
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject classObject = jsonArray.getJSONObject(i);
                                        ClassInfo classInfo = new ClassInfo();
                                        classInfo.setClassName(classObject.getString("class_name"));
                                        classInfo.setClassId(classObject.getString("class_id"));

                                        // A new adapter is built and attached on every pass, each
                                        // given the same classes list. When the array is empty, no
                                        // adapter is set at all.
                                        ClassListAdapter classAdapter= new ClassListAdapter(GetFeeClassesActivity.this, classes);
                                        classRecycler.setHasFixedSize(true);

                                        classRecycler.setLayoutManager(new LinearLayoutManager(GetFeeClassesActivity.this,LinearLayoutManager.VERTICAL,false));
                                        classRecycler.setAdapter(classAdapter);

                                        // The item is added after the adapter is attached, into
                                        // the list that adapter was given.
                                        classes.add(classInfo);
                                    }

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }

                            }
                        }else{
                            Toast.makeText(GetFeeClassesActivity.this,"Unable to contact server.Please Try Again",Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            jsonRequestTask.execute();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Starts Fee_adminActivity instead of calling super, so this activity is not finished.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GetFeeClassesActivity.this,Fee_adminActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_fee_classes);
        classes = new ArrayList<>();
        classRecycler = findViewById(R.id.getclass_recycler);

        try {


            // Builds the same databases path as the other fee screens, with a fallback for
            // versions before JELLY_BEAN_MR1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            }
            else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + userTableName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);


            // Only the first row is read. An empty table makes getString throw, and the catch
            // leaves schoolId as "".
            Cursor cursor = database.rawQuery("select teacher_name,school_id, school_name, utype,logo from SchoolUser", null);
            cursor.moveToFirst();

            schoolId=cursor.getString(cursor.getColumnIndex("school_id"));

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
        actionBar.setTitle("Class Level Fee ");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);

        // The class list is requested only when a network is reported; otherwise a toast is shown.
        final ConnectivityHelper con = new ConnectivityHelper(GetFeeClassesActivity.this);
        if (con.isNetworkAvailable()) {
            try {
                loadClasses();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(GetFeeClassesActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.studentinfo, menu);
        // The menu item uses a custom action view, so its clicks are handled by this listener and
        // not by onOptionsItemSelected.
        LinearLayout viewButton =
                (LinearLayout) menu.findItem(R.id.view_button).getActionView();
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetFeeClassesActivity.this,StudentlevelFee_Activity.class);
                startActivity(intent);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow goes through the same back handling.
            case android.R.id.home :
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
