/*
 * Runs the staff home screen. On creation it reads the signed-in user's row from the local
 * SchoolUser SQLite table and copies it into the userDetails preferences. It then sets up the
 * header, the dashboard tiles and a ten-entry grid in which each position starts another screen.
 * Network calls fill in the rest: school details supply banner images that a Timer rotates through
 * a ViewPager, and user details refresh the header name and logo and write the logo back to the
 * table. For a management login, custom details fill the fee total and the attendance counts.
 * Picking a school from the saved list rewrites row 1 of the table and restarts the activity, so
 * onCreate reloads everything from that row.
 */
package com.zentario.cmsstaff;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentario.cmsstaff.Fee.Fee_adminActivity;
import com.zentario.cmsstaff.adapter.GridImageAdapter;
import com.zentario.cmsstaff.adapter.ImagePagerAdapter;
import com.zentario.cmsstaff.adapter.SchoolListAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.SchoolInfo;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridActivity extends AppCompatActivity {


    
      /**
       * databaseDir is filled in onCreate with the app's databases folder. It is static, so all
       * instances share the last value written. Joined with databaseName it gives databasePath,
       * and the same name string is also the table that every query and update here uses.
       */
      private static String databaseDir = "",databaseName = "SchoolUser";
      /**
       * stdNameView is the header line. It shows the school name or teacher name from the table
       * first, and fetchUserDetails may later replace it with the server's value.
       */
      TextView stdNameView;
      TextView teacherCountView,staffCountView;
      /**
       * Header image that shows the stored logo. fetchUserDetails can replace it, and for a
       * management login a tap on it toggles the school list.
       */
      CircularImageView schoolLogoView;
      ImageView settingsButton;
      /**
       * The school list is shown and hidden only by the logo tap and by onBackPressed, which hides
       * it before doing anything else.
       */
      ListView schoolsListView;
      SchoolListAdapter schoolsAdapter;
      ViewPager bannerPager;
      /**
       * bannerTimer is created only when fetchSchoolDetails succeeds, so it stays null if that
       * call never succeeds; onDestroy checks for that.
       */
      Timer bannerTimer;
      ImagePagerAdapter bannerAdapter;
      /**
       * bannerImages holds the banner image entries given to the pager adapter. It is created in
       * onCreate before fetchSchoolDetails runs and is only appended to, never cleared.
       */
      ArrayList<String> bannerImages;

      /**
       * appIdPrefs and schoolsPrefs are both assigned in onCreate. Only schoolsPrefs is read
       * later, for its "schools" JSON string.
       */
      SharedPreferences appIdPrefs;

      SharedPreferences schoolsPrefs;

      /**
       * database is opened and closed around each read or update rather than held open between
       * them.
       */
      SQLiteDatabase database;

      /**
       * databasePath is set in onCreate and recomputed in the school-list click handler before
       * that handler writes to the table.
       */
      String databasePath;

     /**
      * teacherName comes from the teacher_name column and is shown in the header on the userType
      * "2" path.
      */
     String  teacherName;
      /**
       * These layouts are the dashboard tiles. schoolManagementLayout is shown only when the
       * management loginStatus is "1", and attendanceLayout only when userType is "2".
       */
      LinearLayout schoolManagementLayout,attendanceLayout;
      RelativeLayout feeLayout,studentsLayout,teachersLayout,staffLayout,enquiryLayout,feeLoginLayout;
      /**
       * amountView and studentsCountView, along with teacherCountView and staffCountView, are
       * filled only by a status "1" reply in fetchSchoolCustomDetails.
       */
      TextView schoolNameView,amountView,studentsCountView;
      /**
       * menuTitles, menuIcons, menuColors and menuAccentColors are parallel arrays indexed by grid
       * position, ten entries each. The grid click handler in onCreate hard-codes the same order,
       * so a reorder or insertion here must be matched there.
       */
      String[] menuTitles = new String[]{"SHOWCASE", "ASSIGNMENT", "NOTIFICATIONS", "ATTENDANCE", "EVENT CALENDER",
            "CIRCULARS", "DISCIPLINE","ONLINE CLASSES","APPOINTMENTS", "DIGITAL CONTENT"};
      
      /**
       * Drawable for each title at the same index.
       */
      int[] menuIcons = {R.drawable.showcase, R.drawable.homework2,
            R.drawable.notifications_img,R.drawable.attendancefinal, R.drawable.callender_events, R.drawable.circulars,
            R.drawable.discilpline1,R.drawable.online_classes, R.drawable.appointments, R.drawable.digital_content};

      /**
       * Tile colours as "#RRGGBB" strings, one per title. They are passed with the accent colours
       * to GridImageAdapter.
       */
      String[] menuColors = new String[]{"#c2185b", "#ff9800", "#00bcd4", "#cddc39","#e91e63", "#ffc107","#cddc39",
            "#00bcd4","#e91e63","#ff9800"};

      String[] menuAccentColors = new String[]{"#CD3539", "#945287", "#00AEEC", "#41A65E", "#F2CB3F",
            "#DC853D", "#41A65E","#00AEEC","#664E88","#F2CB3F"};

      /**
       * schoolName is read from the school_name column and shown uppercased in the header on the
       * management and userType "1" paths.
       */
      String schoolName = "";

      /**
       * These start as "" and are overwritten from the first table row. If that read fails they
       * stay "", and then no userType branch in onCreate runs.
       */
      String userType = "",userId="", schoolId = "";

      /**
       * schoolList is rebuilt from the saved schools JSON. Its indices match the rows of
       * schoolsListView, which the click handler relies on.
       */
      ArrayList<SchoolInfo> schoolList = new ArrayList<>();

      String logoUrl = "";

      /**
       * bannerIndex is the next pager page to show. The banner runnable wraps it to 0 once it
       * reaches the adapter's count.
       */
      int bannerIndex = 0;



      /**
       * Reports whether fine location is already granted. It only checks; it never asks the user
       * for the permission.
       */
      private boolean hasLocationPermission() {
            int permission = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);

            return permission == PackageManager.PERMISSION_GRANTED;
      }
        /**
         * Posts school_id, user_id and user_type to get-user-details.php. Inside the callback,
         * userType means this parameter, which shadows the field, and it picks which response
         * fields fill the header. The method reads databasePath, so it must run after onCreate has
         * set it.
         */
        private void fetchUserDetails(String schoolId, @SuppressWarnings("SameParameterValue") String userType, final String userId) {
            try {
                  JSONObject jsonData = new JSONObject();
                  jsonData.put("school_id", schoolId);
                  jsonData.put("user_id", userId);
                  jsonData.put("user_type", userType);
                  Log.e("sending",jsonData.toString());
                  final String url = getString(R.string.Link)+"get-user-details.php";
                  Log.e("url", url);
                  Log.e("sending",jsonData.toString());

                  new JsonPostTask(GridActivity.this,jsonData,url, new StringCallback() {
                        @Override
                        public void onResult(String result) {

                              // A null or empty reply shows a retry toast and changes nothing on
                              // screen.
                              if (result!=null&&!TextUtils.isEmpty(result)){
                                    Log.e("response123",result);
                                    try {
                                          JSONObject jsonObject = new JSONObject(result);
                                          // This endpoint signals success with the word "success",
                                          // unlike the "1" checked by the other two requests.
                                          if (jsonObject.getString("status").equals("success")){
                                                JSONObject responseObject = jsonObject.getJSONObject("response");
                                                // Any type except "1" and "3" takes the personal
                                                // branch. From onCreate only "1" and "2" arrive
                                                // here, so "2" lands in this branch and uses
                                                // first_name and image.
                                                if (!userType.equals("1")&&!userType.equals("3")){
                                                     Log.e("dataaa",""+responseObject.getString("first_name"));
                                                    stdNameView.setText(responseObject.getString("first_name"));
                                                    RequestBuilder<Bitmap> logoReq = Glide.with(GridActivity.this).asBitmap();
                                                      // The photo URL is the top-level image_url joined
                                                      // directly to the response's image, so image_url
                                                      // must already end in a separator if one is needed.
                                                      logoReq.load(jsonObject.getString("image_url") +
                                                            responseObject.getString("image"));
                                                      // duser is shown until the bitmap loads. The
                                                      // overridden setResource only passes the bitmap on
                                                      // to the default target.
                                                      logoReq.placeholder(R.drawable.duser).into(new BitmapImageViewTarget(schoolLogoView) {
                                                                  @Override
                                                                  protected void setResource(Bitmap resource) {
                                                                      super.setResource(resource);
                                                                  }
                                                            });

                                                    try {
                                                          // The new logo URL is stored in row id=1. The next
                                                          // onCreate reads it into logoUrl and shows it before
                                                          // any network reply.
                                                          database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                                                          ContentValues dataToInsert = new ContentValues();
                                                          dataToInsert.put("logo", jsonObject.getString("image_url")+responseObject.getString("image"));
                                                          database.update("SchoolUser", dataToInsert, "id=1", null);
                                                          database.close();
                                                    } catch (Exception e) {
                                                          e.printStackTrace();
                                                    }
                                                }else {
                                                    // The school branch fills the header from
                                                    // school_name and school_logo instead of the
                                                    // person's fields.
                                                    stdNameView.setText(responseObject.getString("school_name"));

                                                    RequestBuilder<Bitmap> logoReq = Glide.with(GridActivity.this).asBitmap();
                                                      logoReq.load(jsonObject.getString("image_url") +
                                                            responseObject.getString("school_logo"));
                                                      logoReq.placeholder(R.drawable.duser).into(new BitmapImageViewTarget(schoolLogoView) {
                                                                  @Override
                                                                  protected void setResource(Bitmap resource) {
                                                                      super.setResource(resource);
                                                                  }
                                                            });

                                                    try {
                                                          // Both school_name and logo are written to row id=1,
                                                          // so the next launch starts from the server's
                                                          // values.
                                                          database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                                                          ContentValues dataToInsert = new ContentValues();
                                                          dataToInsert.put("school_name", responseObject.getString("school_name"));
                                                          dataToInsert.put("logo", jsonObject.getString("image_url")+responseObject.getString("school_logo"));
                                                          database.update("SchoolUser", dataToInsert, "id=1", null);
                                                          database.close();
                                                    } catch (Exception e) {
                                                          e.printStackTrace();
                                                    }

                                                    Log.e("imagestudent",jsonObject.getString("image_url") +
                                                            responseObject.getString("school_logo"));
                                                }
                                          }else {
                                              // Any failure status other than "9" is shown raw in
                                              // a toast; "9" is dropped silently.
                                              if (!jsonObject.getString("status").equals("9")){
                                                  Toast.makeText(getApplicationContext(),""+jsonObject.getString("status"),Toast.LENGTH_LONG).show();
                                              }
                                          }


                                    } catch (Exception e) {
                                          e.printStackTrace();
                                    }


                              }else {
                                    Toast.makeText(getApplicationContext(),"Please Try Again",Toast.LENGTH_LONG).show();
                              }
                        }
                  }).execute();


            } catch (Exception e) {
                  e.printStackTrace();
            }
      }
      /**
       * Sends the caller's JSON body to url and fills the dashboard tiles. A status "1" reply
       * fills the amount and the three attendance counts, "2" shows the server message, and
       * anything else shows the status itself.
       */
      public void fetchSchoolCustomDetails(final JSONObject jsonData, String url) {
            new JsonPostTask(this,jsonData,url, new StringCallback() {

                  // status is kept as a field of the callback object and is only read within
                  // onResult.
                  String status;
                  @Override
                  public void onResult(String result) {
                        if(result!=null&&!result.equals("")){
                              try {

                                    JSONObject jsonObject = new JSONObject(result);
                                    status = jsonObject.getString("status");
                                    if(status.equals("1"))
                                    {

                                          // A null total_amount shows as the rupee sign followed
                                          // by 0 rather than the word null.
                                          if(!jsonObject.getJSONObject("collection_details").isNull("total_amount"))
                                          {
                                                amountView.setText("\u20B9"+jsonObject.getJSONObject("collection_details").getString("total_amount"));
                                          }
                                          else
                                          {
                                                amountView.setText("\u20B9"+"0");
                                          }
                                          // Each count reads "present / total". For example,
                                          // present 40 and total_students 50 show "40 / 50". If
                                          // any key is missing, the JSONException skips the
                                          // remaining lines, so the amount can be set while the
                                          // counts are not.
                                          studentsCountView.setText(jsonObject.getJSONObject("student_details").getString("present")+" / "+jsonObject.getJSONObject("student_details").getString("total_students"));
                                          teacherCountView.setText(jsonObject.getJSONObject("teacher_details").getString("present")+" / "+jsonObject.getJSONObject("teacher_details").getString("total_teachers"));
                                          staffCountView.setText(jsonObject.getJSONObject("employee_details").getString("present")+" / "+jsonObject.getJSONObject("employee_details").getString("total_employees"));

                                    }
                                    else if(status.equals("2"))
                                    {
                                          Toast.makeText(GridActivity.this,""+jsonObject.getString("message") , Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                          Toast.makeText(GridActivity.this,""+status , Toast.LENGTH_SHORT).show();
                                    }
                              } catch (Exception e) {
                                    android.util.Log.e("exception", e.toString());
                                    e.printStackTrace();
                              }
                        }
                        else {
                              // A null or empty reply only shows a toast, and the tiles keep their
                              // layout values.
                              Toast.makeText(GridActivity.this, "Please try again ", Toast.LENGTH_SHORT).show();
                        }
                  }
            }).execute();
      }
      /**
       * Fetches school details for schoolId and builds the auto-scrolling banner. onCreate calls
       * it only after schoolId has been read from the table. It uses JsonRequestTask, while the
       * other two requests use JsonPostTask.
       */
      public void fetchSchoolDetails() {
            try {
                  JSONObject jsonData = new JSONObject();
                  jsonData.put("school_id", schoolId);
                  String url = getString(R.string.Link) + ApiEndpoints.schoolDetails;
                  Log.e("url", url);
                  Log.e("sending",jsonData.toString());

                  new JsonRequestTask(this,jsonData,url, new StringCallback() {
                        @Override
                        public void onResult(String result) {
                              try {
                                    if(result!=null&&!TextUtils.isEmpty(result)) {
                                          Log.e("school_details", result);
                                          try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                // The success key name comes from the resp string
                                                // resource, and its value must be "1". Other values
                                                // fall through with no message and no banner.
                                                if (jsonObject.getString(getString(R.string.resp)).equals(
                                                        "1")) {
                                                      JSONObject schoolDetails = jsonObject
                                                              .getJSONObject("schoolDetails");



                                                      // banner_images is a comma-separated list of file
                                                      // names, each joined to image_url. For example,
                                                      // "a.jpg,b.jpg" gives image_url+"a.jpg" and
                                                      // image_url+"b.jpg".
                                                      if (!schoolDetails.isNull("banner_images")){
                                                        for (int i=0;i<schoolDetails.getString("banner_images").split(",").length;i++){
                                                          bannerImages.add(jsonObject.getString("image_url") + schoolDetails.getString("banner_images").split(",")[i]);
                                                        }
                                                      }else {
                                                        // Without banner_images, the entries of the
                                                        // top-level images array are added as they are, with
                                                        // no image_url prefix.
                                                        JSONArray bannerImagesArray = jsonObject.getJSONArray("images");
                                                          if (bannerImagesArray.length()==0){
                                                              // An empty images array still adds one entry, so the
                                                              // adapter never gets an empty list.
                                                              bannerImages.add("asdfgg");
                                                          }else {
                                                              try {
                                                                  for (int i = 0; i < bannerImagesArray.length(); i++) {
                                                                      bannerImages.add(bannerImagesArray.get(i).toString());
                                                                  }
                                                              } catch (Exception e) {
                                                                  e.printStackTrace();
                                                          }
                                                        }
                                                      }




                                                      // The adapter is given the shared bannerImages list
                                                      // itself, so the pager's pages are exactly the
                                                      // entries added above.
                                                      bannerAdapter = new ImagePagerAdapter(GridActivity.this,
                                                            bannerImages);
                                                      bannerPager.setAdapter(bannerAdapter);

                                                      // The Handler is bound to the looper of the thread
                                                      // running this callback. The Timer's own thread only
                                                      // posts the runnable to it and never touches the
                                                      // pager directly.
                                                      final Handler handler = new Handler();

                                                      // Advances the banner one page per tick, wrapping to the first page
                                                      final Runnable runnable = new Runnable() {
                                                            public void run() {
                                                                  // With three images the pages go 0, 1, 2; when
                                                                  // bannerIndex reaches 3 it resets to 0 and the cycle
                                                                  // repeats.
                                                                  if (bannerIndex == bannerAdapter.getCount()) {
                                                                        bannerIndex = 0;
                                                                  }
                                                                  // The post-increment shows the current index, then
                                                                  // advances it for the next tick, with a smooth
                                                                  // scroll.
                                                                  bannerPager.setCurrentItem(bannerIndex++, true);
                                                            }
                                                      };


                                                      // The first tick comes 600 ms after scheduling, then
                                                      // one every 4000 ms until onDestroy cancels the
                                                      // timer.
                                                      bannerTimer = new Timer();
                                                      bannerTimer.schedule(new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                  handler.post(runnable);
                                                            }
                                                      }, 600, 4000);
                                                }
                                          } catch (Exception e) {
                                                e.printStackTrace();
                                          }
                                    }
                                    else {
                                          // A null or empty reply only shows a toast; no adapter
                                          // or timer is set up.
                                          Toast.makeText(GridActivity.this,"Unable to contact server.Please Try Again",Toast.LENGTH_LONG).show();
                                    }
                              }catch (Exception e) {
                                    e.printStackTrace();
                              }
                        }
                  }).execute();
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }



      
      /**
       * Back first closes the school list if it is open. Otherwise it starts the home screen with
       * FLAG_ACTIVITY_NEW_TASK and does not call super, so this activity is not finished by Back.
       */
      @Override
      public void onBackPressed() {

            if (schoolsListView.getVisibility()==View.VISIBLE){
                  schoolsListView.setVisibility(View.GONE);
            }
            else{
                  Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                  homeIntent.addCategory(Intent.CATEGORY_HOME);
                  homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(homeIntent);

            }
      }
      /**
       * Setup order matters: views are bound first, then the table row is read into the user
       * fields, and only after that do the network calls and userType branches use those fields.
       */
      @Override
      @SuppressLint("DefaultLocale")
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);


            ActionBar actionBar = getSupportActionBar();
            // The action bar is hidden because the layout supplies its own header with a settings
            // button and logo.
            actionBar.hide();

            Cursor c;

            schoolNameView =findViewById(R.id.sc_name);
            stdNameView=findViewById(R.id.std_name);
            bannerPager = findViewById(R.id.cvp);
            amountView = findViewById(R.id.amount);
            studentsCountView = findViewById(R.id.studentss);
            teacherCountView = findViewById(R.id.teacher);
            staffCountView = findViewById(R.id.staffdata);
            settingsButton = findViewById(R.id.settings);
            schoolsListView = findViewById(R.id.schools_list);
            schoolLogoView = findViewById(R.id.school_logo);
            schoolManagementLayout = findViewById(R.id.schoolmanagementInfo);
            attendanceLayout = findViewById(R.id.ll_myAttendance);

            bannerImages = new ArrayList<>();

            // The permission result is not stored, so nothing below depends on it.
            hasLocationPermission();

            feeLayout= findViewById(R.id.fee);
            feeLoginLayout= findViewById(R.id.feeLogin);
            studentsLayout= findViewById(R.id.students);
            teachersLayout= findViewById(R.id.Teachers);
            staffLayout= findViewById(R.id.staff);
            enquiryLayout= findViewById(R.id.enquiryLogin);

            feeLoginLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        startActivity(new Intent(GridActivity.this, Fee_adminActivity.class));
                  }
            });

            feeLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        startActivity(new Intent(GridActivity.this, Collections.class));
                  }
            });

            studentsLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        startActivity(new Intent(GridActivity.this, StudentAbsentsimPage.class));

                  }
            });
            teachersLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        startActivity(new Intent(GridActivity.this, TeacherStaffLisPage.class).putExtra("type","1"));
                  }
            });
            staffLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        startActivity(new Intent(GridActivity.this, TeacherStaffLisPage.class).putExtra("type","2"));

                  }
            });
            enquiryLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        startActivity(new Intent(GridActivity.this, WV.class));
                  }
            });


            settingsButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        Intent settingsIntent = new Intent(GridActivity.this, Settings.class);
                        startActivity(settingsIntent);
                  }
            });
            try {
                  String dataDirPath = null;
                  // On API 17 and later the folder comes from ApplicationInfo.dataDir. Earlier
                  // versions use the parent of the files directory. Both paths end in
                  // "/databases/".
                  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        dataDirPath = getApplicationInfo().dataDir + "/databases/";
                  }
                  else {
                        dataDirPath = getFilesDir().getParentFile().getPath() + "/databases/";
                  }
                  databaseDir = dataDirPath;

                  // schoolsData holds the "schools" JSON string that the school list is built from
                  // further down.
                  schoolsPrefs = getSharedPreferences("schoolsData",
                        MODE_PRIVATE);

                  appIdPrefs = getApplicationContext()
                        .getSharedPreferences("Myapp", MODE_PRIVATE);
                  appIdPrefs = getSharedPreferences("AppId",
                        MODE_PRIVATE);
                  appIdPrefs.getString("pkey", "");


                  // The same path is used by every open in this class, including the writes in
                  // fetchUserDetails and the school list handler.
                  databasePath = databaseDir + databaseName;
                  database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                  // Only the first row is read, while every update targets "id=1", so the code
                  // expects the table's single user row to have id 1.
                  c = database.rawQuery("select uid,teacher_name,school_id, school_name, utype,logo from SchoolUser", null);
                  // On an empty table moveToFirst returns false and the getString calls throw. The
                  // catch then leaves the user fields at "" and onCreate carries on.
                  c.moveToFirst();
                  schoolName = c.getString(c.getColumnIndex("school_name"));
                  this.teacherName = c.getString(c.getColumnIndex("teacher_name"));
                  userId = c.getString(c.getColumnIndex("uid"));
                  userType =c.getString(c.getColumnIndex("utype"));
                  logoUrl= c.getString(c.getColumnIndex("logo"));
                  schoolId = c.getString(c.getColumnIndex("school_id"));
                  c.close();
                  database.close();
                  // The values just read are copied into the userDetails preferences under the
                  // keys shown. apply saves them in the background without blocking onCreate.
                  SharedPreferences prefs = getSharedPreferences("userDetails",
                        MODE_PRIVATE);
                  SharedPreferences.Editor prefsEditor = prefs.edit();
                  prefsEditor.putString("User_id",userId);
                  prefsEditor.putString("school_id",schoolId);
                  prefsEditor.putString("userType",this.userType);
                  prefsEditor.putString("teacher_name",this.teacherName);

                  prefsEditor
                        .apply();
            }
            catch(Exception e) {
                  e.printStackTrace();
            }


            // Banners load only when the network is available. Without it a toast appears and
            // bannerTimer stays null.
            if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {

                  fetchSchoolDetails();
            }
            else {
                  Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            }

            // The management loginStatus is read here, again for the school list below, and again
            // in the logo click handler. Only the value "1" counts, and "na" is the default when
            // nothing is saved.
            SharedPreferences managementPrefs = getSharedPreferences("management",MODE_PRIVATE);

            if(managementPrefs.getString("loginStatus","na").equals("1")){

                  schoolManagementLayout.setVisibility(View.VISIBLE);
                  // The table's school name is shown uppercased in both header views before any
                  // network reply.
                  schoolNameView.setText(this.schoolName.toUpperCase());
                  stdNameView.setText(this.schoolName.toUpperCase());
                  // The logo URL comes from the table's logo column. default_img2 shows until it
                  // loads, or if it fails.
                  RequestBuilder<Bitmap> logoReq = Glide.with(GridActivity.this).asBitmap();
                  logoReq.load(logoUrl);
                  logoReq.
                        placeholder(R.drawable.default_img2).into(new BitmapImageViewTarget(schoolLogoView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                              super.setResource(resource);
                        }
                  });


                  if (new ConnectivityHelper(this).isNetworkAvailable()){
                        try {
                              JSONObject jsondata = new JSONObject();
                              jsondata.put("school_id", schoolId);
                              Log.e("jsonData", getString(R.string.Link)
                                    + "getSchoolCustomDetails.php\n "
                                    + jsondata.toString());
                              // The body carries only school_id. The reply fills the fee and
                              // attendance tiles that were just made visible.
                              fetchSchoolCustomDetails(jsondata,
                                    getString(R.string.Link)
                                          + "getSchoolCustomDetails.php");


                        } catch (Exception e) {
                              e.printStackTrace();

                        }
                  } else
                        Toast.makeText(this,
                              "Please Check Your Internet connectivity! ",
                              Toast.LENGTH_SHORT).show();
            }

            // For userType "1" the header shows the stored logo and school name, and
            // fetchUserDetails then refreshes both from the server.
            if(this.userType.equals("1")){


                  RequestBuilder<Bitmap> logoReq = Glide.with(GridActivity.this).asBitmap();
                  logoReq.load(logoUrl);
                  logoReq.
                        placeholder(R.drawable.default_img2).into(new BitmapImageViewTarget(schoolLogoView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                              super.setResource(resource);
                        }
                  });

                  stdNameView.setText(this.schoolName.toUpperCase());

                  fetchUserDetails(schoolId,this.userType, userId);

            }

           else if(this.userType.equals("2")){
                  // Only userType "2" gets the attendance tile, which opens LocationActivity.
                  attendanceLayout.setVisibility(View.VISIBLE);
                 attendanceLayout.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {

                             startActivity(new Intent(getApplicationContext(),LocationActivity.class));

                       }
                 });
                  RequestBuilder<Bitmap> logoReq = Glide.with(GridActivity.this).asBitmap();
                  logoReq.load(logoUrl);
                  logoReq.
                        placeholder(R.drawable.default_img2).into(new BitmapImageViewTarget(schoolLogoView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                              super.setResource(resource);
                        }
                  });
                  // On this path the header shows the teacher name instead of the school name.
                  // fetchUserDetails may then replace it with first_name.
                  stdNameView.setText(this.teacherName.toUpperCase());
                  fetchUserDetails(schoolId,this.userType, userId);
           }


            // The school list is built only for a management login whose saved schools JSON is
            // non-empty.
            if (managementPrefs.getString("loginStatus","na").equals("1")&&!schoolsPrefs.getString("schools","").equals("")){
                  try {

                        RequestBuilder<Bitmap> logoReq = Glide.with(GridActivity.this).asBitmap();
                        logoReq.load(logoUrl);
                        logoReq.
                              placeholder(R.drawable.default_img2).into(new BitmapImageViewTarget(schoolLogoView) {
                              @Override
                              protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                              }
                        });


                        // The expected shape is an object with image_url and a school_details
                        // array. Each element holds school_id, school_name, user_type and
                        // school_logo.
                        JSONObject schoolsData= new JSONObject(schoolsPrefs.getString("schools",""));
                        JSONArray schoolDetails = schoolsData.getJSONArray("school_details");
                        // Clearing first keeps list positions equal to the array indices used by
                        // the click handler.
                        schoolList.clear();
                        for (int i=0;i<schoolDetails.length();i++){
                              JSONObject singleSchoolObject = schoolDetails.getJSONObject(i);
                              SchoolInfo singleSchool = new SchoolInfo();
                              singleSchool.setSchoolId(singleSchoolObject.getString("school_id"));
                              singleSchool.setSchoolName(singleSchoolObject.getString("school_name"));
                              singleSchool.setUserType(singleSchoolObject.getString("user_type"));
                              // The logo URL is image_url, then the school id, a slash and the
                              // file name. For example, image_url "U/", id "12" and logo "l.png"
                              // give "U/12/l.png".
                              singleSchool.setLogoUrl(
                                    schoolsData.getString("image_url")+
                                          singleSchoolObject.getString("school_id")+"/"+
                                          singleSchoolObject.getString("school_logo"));
                              schoolList.add(singleSchool);
                        }
                        schoolsAdapter = new SchoolListAdapter(GridActivity.this,schoolList);
                        schoolsListView.setAdapter(schoolsAdapter);

                        // Store the chosen school as the current user and restart the screen
                        schoolsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                              @Override
                              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                    // The path is rebuilt from databaseDir and databaseName before
                                    // the write.
                                    databasePath = databaseDir + databaseName;

                                    ContentValues dataToInsert = new ContentValues();
                                    // The chosen school's id goes into both uid and school_id, and
                                    // mute and ulogin are both set to "1".
                                    dataToInsert.put("uid", schoolList.get(position).getSchoolId());
                                    dataToInsert.put("utype", schoolList.get(position).getUserType());
                                    dataToInsert.put("mute", "1");
                                    dataToInsert.put("ulogin", "1");
                                    dataToInsert.put("school_id",schoolList.get(position).getSchoolId());
                                    dataToInsert.put("school_name",schoolList.get(position).getSchoolName());
                                    dataToInsert.put("logo",schoolList.get(position).getLogoUrl());
                                    Log.e("lgooo",schoolList.get(position).getLogoUrl());
                                    database = SQLiteDatabase
                                          .openOrCreateDatabase(databasePath, null);
                                    // Only row id=1 changes. That is the row onCreate reads from,
                                    // so the restart picks up the new school.
                                    database.update("SchoolUser", dataToInsert, "id=1",
                                          null);
                                    database.close();


                                    // Finishing and then starting the same intent rebuilds the
                                    // screen. The new onCreate reads the updated row, reloads the
                                    // logo and header, and refetches the banners.
                                    finish();

                                    startActivity(getIntent());

                              }
                        });


                  } catch (Exception e) {
                        e.printStackTrace();
                  }
            }

            // Tapping the logo toggles the school list only for a management login. For other
            // users the tap does nothing.
            schoolLogoView.setOnClickListener(new View.OnClickListener() {


                  @Override
                  public void onClick(View v) {



                 if (managementPrefs.getString("loginStatus","na").equals("1")) {
                       // The list switches between VISIBLE and GONE, and onBackPressed also hides
                       // it.
                       schoolsListView.setVisibility(schoolsListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                  }


                  }
            });


        List<HashMap<String, String>> aList = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("imgnames", menuTitles[i]);
            hm.put("images", Integer.toString(menuIcons[i]));
            aList.add(hm);
        }


            // The adapter receives the full ten-entry arrays and the gridview_layout cell layout.
            GridImageAdapter adapter = new GridImageAdapter(this, menuTitles, R.layout.gridview_layout, menuIcons, menuColors, menuAccentColors);
            GridView androidGridView = findViewById(R.id.gridview);
            androidGridView.setAdapter(adapter);


        // Each grid position opens the screen for the title at that index in menuTitles. Positions
        // 0 to 5 open the same screen for every user type.
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                if (position == 0) {
                    Intent intent = new Intent(GridActivity.this, MyTabActivity.class);
                    startActivity(intent);
                }

                if (position == 1) {
                    Intent intent = new Intent(GridActivity.this, Homework.class);
                    startActivity(intent);
                }

                if (position == 2) {
                    Intent intent = new Intent(GridActivity.this, NotifTabsActivity.class);
                    startActivity(intent);
                }

                if (position == 3) {

                        Intent intent = new Intent(GridActivity.this, Attendance.class);
                        startActivity(intent);

                }
                if (position == 4) {
                    Intent intent = new Intent(GridActivity.this, EventsHolidays.class);
                    startActivity(intent);
                }
                if (position == 5) {
                    Intent intent = new Intent(GridActivity.this, CircularsTabAct.class);
                    startActivity(intent);
                }
                if (position == 6) {

                      // Discipline opens ViewDisciplineAct_teacher for userType "2" and
                      // ViewDisciplineAct for everyone else.
                      Intent intent=null;
                        if(userType.equals("2")){
                            intent = new Intent(GridActivity.this, ViewDisciplineAct_teacher.class);
                        } else{
                           intent = new Intent(GridActivity.this, ViewDisciplineAct.class);

                        }
                        startActivity(intent);


                }
                if (position == 7) {

                    Intent intent;
                    // OnlineActivity opens for every user type, but user_id is attached only for
                    // userType "2".
                    if(userType.equals("2")){
                       intent = new Intent(GridActivity.this, OnlineActivity.class);
                        intent.putExtra("user_id",userId);

                    } else{
                        intent = new Intent(GridActivity.this, OnlineActivity.class);

                    }
                    startActivity(intent);
                }
                if (position == 8) {

                          // Appointments and digital content always receive user_id, which may be
                          // "" if the table read failed.
                          Intent intent = new Intent(GridActivity.this, AppointmentActivity.class).putExtra("user_id",userId);

                    startActivity(intent);
                }
                if (position == 9) {

                          Intent intent = new Intent(GridActivity.this, DigitalContent.class).putExtra("user_id",userId);

                    startActivity(intent);
                }



            }
        });
      }



      

      /**
       * The toolbar home button follows the same path as Back, then still returns the superclass
       * result.
       */
      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();


            if (id == android.R.id.home) {

                  onBackPressed();
            }
            return super.onOptionsItemSelected(item);
      }

      /**
       * Cancelling stops the banner ticks from posting page changes for a destroyed screen. The
       * null check covers cases where fetchSchoolDetails never created the timer.
       */
      @Override
      protected void onDestroy() {
            super.onDestroy();
            // the banner's auto-scroll ends with the screen
            if (bannerTimer != null) {
                  bannerTimer.cancel();
            }
      }
}
