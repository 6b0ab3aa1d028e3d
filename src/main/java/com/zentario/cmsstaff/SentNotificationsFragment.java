/*
 * Lists the notifications the signed-in user has sent. When the view is created, it reads the
 * school id and user id from the first row of the SchoolUser table in a local SQLite file. If the
 * network is up, it posts both ids to the sent-notifications endpoint. The asynchronous reply is
 * parsed into NotificationItem objects in the shared notifications list. A new adapter over that
 * list is then attached to the RecyclerView. Typing in the search box filters that adapter, but
 * only once a fetch has created it.
 */
package com.zentario.cmsstaff;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.adapter.NotificationAdapter;
import com.zentario.cmsstaff.model.NotificationItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class SentNotificationsFragment extends Fragment {

    ConnectivityHelper helper;
    RecyclerView notificationList;
    EditText searchBox;
    LinearLayoutManager layoutManager;
    NotificationAdapter adapter;
    SQLiteDatabase database;
    String userId, schoolId;
    /**
     * Static, so all instances share it; it is reassigned on every onCreateView before use.
     */
    private static String databasePath = "";
    /**
     * Used as the database file name appended to databasePath; the query names its table
     * separately.
     */
    private static String tableName = "SchoolUser";
    String dbFilePath;
    NotificationItem currentItem;
    /**
     * Reused across fetches and handed to the adapter; it is cleared before each refill so a
     * repeat fetch does not duplicate rows.
     */
    ArrayList<NotificationItem> notifications = new ArrayList<>();
    String imagesPath;
    /**
     * Set from the "count" field of the latest reply; zero stops the list from being rebuilt.
     */
    int count;




    /**
     * Starts a JsonPostTask with the body and URL and returns at once; all handling of the reply
     * happens in onResult.
     */
    public void fetchNotifications(JSONObject jsonObject, String url) {
        JsonPostTask jsonPostTask = new JsonPostTask(getActivity(),jsonObject,url, new StringCallback() {
            @Override
            public void onResult(String result) {
                Log.e("sent_notifResult",String.valueOf(result));
                // A null or empty reply only shows a retry toast, and the current list is left as
                // it was.
                if(result!= null && !result.equals("")){
                 try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "count" or "status" field throws, which the catch below only
                        // logs.
                        count = jsonObject.getInt("count");
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            // With zero sent items only a toast is shown, and any list from an
                            // earlier fetch stays on screen.
                            if (count == 0) {
                                Toast.makeText(getActivity(),"No Mails",Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray sentNotifications = jsonObject.getJSONArray("notifications");

                                notifications.clear();
                                for (int i = 0; i < sentNotifications.length(); i++) {

                                    currentItem = new NotificationItem();
                                    JSONObject notificationObj = sentNotifications.getJSONObject(i);
                                    String toAddress = notificationObj.getString("to_address");
                                    currentItem.setToAddress(toAddress);

                                    String time = notificationObj.getString("time");
                                    // Parses the server time with a 12-hour pattern and an AM/PM
                                    // marker, then reformats it as day, short month, hour and
                                    // minute. For example, a time of day of 03:05:00 PM is shown
                                    // as 03:05 PM, and the year and seconds are dropped. A value
                                    // that does not match throws ParseException into the outer
                                    // catch, which abandons the rest of the list and leaves the
                                    // adapter unset.
                                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");

                                    Date dateObj = curFormater.parse(time);
                                    SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM hh:mm aaa");

                                    time = postFormater.format(dateObj);
                                    currentItem.setTime(time);



                                    String subject = notificationObj.getString("subject");
                                    currentItem.setSubject(subject);

                                    String message_body = notificationObj.getString("message_body");
                                    currentItem.setMessageBody(message_body);

                                    String upload_file = notificationObj.getString("upload_file");
                                    currentItem.setUploadFile(upload_file);

                                    // The images path comes from the top level of the reply, so
                                    // every item gets the same base path.
                                    imagesPath = jsonObject.getString("images_path");
                                    currentItem.setImagesPath(imagesPath);

                                    // the URL points only to the first file, even if more are uploaded
                                    final String fileUrl = jsonObject.getString("images_path") + "/" + notificationObj.getString("upload_file").split(",")[0];

                                    // An empty upload_file would otherwise produce a URL that is
                                    // only the images path plus "/". For example, "p" and "" would
                                    // give "p/", so an empty URL is stored instead.
                                    if (!notificationObj.getString("upload_file").equals("")) {
                                        currentItem.setImageUrl(fileUrl);

                                    } else {
                                        currentItem.setImageUrl("");

                                    }


                                    notifications.add(currentItem);
                                }
                                // A fresh layout manager and adapter are built after every
                                // successful non-empty fetch; the search watcher always uses the
                                // latest adapter through the field.
                                layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                                notificationList.setLayoutManager(layoutManager);
                                notificationList.setHasFixedSize(true);

                                adapter = new NotificationAdapter(getActivity(), notifications);

                                notificationList.setAdapter(adapter);

                                adapter.updateList(notifications);

                            }
                        }
                    } catch (Exception e) {
                        // Any JSON or date error is only logged, and the user sees no message.
                        Log.e("exception",e.toString());
                        e.printStackTrace();
                    }
                }
                else{
                    Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.notficationlist1_new, container, false);
        notificationList=v.findViewById(R.id.rv_notf);
        searchBox = v.findViewById(R.id.search_box);
        helper = new ConnectivityHelper(getActivity());
        // The result of this check is not used; the connectivity test further down decides whether
        // to fetch.
        helper.isNetworkAvailable();
        try {
            // Both branches resolve to the app's private "databases" directory with a trailing
            // slash, so the file name can be appended directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
            }

            dbFilePath = databasePath + tableName;
            // openOrCreateDatabase creates an empty file if none exists; the query then fails, and
            // both ids stay null.
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            String selectUserCred = "select school_id,uid from SchoolUser";
            Cursor cursor = database.rawQuery(selectUserCred, null);
            // Only the first row is read. The return value of moveToFirst is not checked, so an
            // empty table throws here and is swallowed by the catch below.
            cursor.moveToFirst();
            userId = cursor.getString(cursor.getColumnIndex("uid"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            // The exception is discarded without logging, so the request below still goes out with
            // whatever ids were set.
            e.toString();
        }

        if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                jsonObject.put("sender_id", userId);
                // The URL is the base link from the string resources followed by the endpoint file
                // name; the body carries school_id and sender_id.
                fetchNotifications(jsonObject, getString(R.string.Link) + "sent-notifications.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }


        searchBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // filter runs only after a fetch has created the adapter. Clearing the box restores
                // the whole list.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }

            }
        });


        return v;
    }
}
