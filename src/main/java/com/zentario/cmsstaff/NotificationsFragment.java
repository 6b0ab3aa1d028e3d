/*
 * Shows the staff member's notification inbox in a RecyclerView with a search box. onCreateView
 * reads uid and school_id from the first SchoolUser row. When connected, it posts them as
 * receiver_id and school_id to the inbox endpoint through loadNotifications. The reply builds one
 * NotificationItem per entry, reformats its time, composes a display name and the first attachment
 * URL, and then installs a new InboxAdapter. The search box is hidden when the reply's count is 0,
 * and its text changes are passed to the adapter's filterItems once an adapter exists.
 */
package com.zentario.cmsstaff;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.zentario.cmsstaff.adapter.InboxAdapter;
import com.zentario.cmsstaff.model.NotificationItem;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {

    RecyclerView notificationList;
    EditText searchBox;
    InboxAdapter adapter;
    SQLiteDatabase database;
    String userId, schoolId, databasePath;
    /**
     * Holds the connectivity result from onCreateView and decides whether the request is sent.
     */
    Boolean connected = false;
    String imagesPath;
    private static String databaseDir = "";
    private static String databaseName = "SchoolUser";
    ConnectivityHelper networkChecker;
    /**
     * The item currently being built in the reply loop, replaced on each iteration.
     */
    NotificationItem notificationItem;
    /**
     * Reused across loads; the reply handler clears it before refilling, so a new load replaces
     * rather than appends.
     */
    ArrayList<NotificationItem> notifications = new ArrayList<>();
    LinearLayoutManager layoutManager;
    /**
     * The reply's count, read as an int, which decides whether the search box is shown.
     */
    int count;


    /**
     * Posts params to url and handles the reply on the callback. Unlike the events and holidays
     * loaders, it clears its own list before filling it.
     */
    public void loadNotifications(JSONObject params, String url) {
        Log.e("sending_notif_inbox", params.toString() + url);
        new JsonPostTask(getActivity(), params, url, new StringCallback() {

            @Override
            public void onResult(String result) {
                Log.e("INBOXResponse", result);
                // A null or empty reply shows the retry toast. Any parse or key error is logged in
                // the catch below, and the list is left as it was.
                if (result != null && !result.equals("")) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("inboxResult", result);
                        // A count that cannot be read as an int throws here and ends handling in
                        // the catch.
                        count = jsonObject.getInt("count");
                        // A status other than success changes nothing on screen. Success with
                        // count 0 only hides the search box and leaves any existing list in place.
                        if (jsonObject.getString("status").equals("success")) {
                            if (count == 0) {
                                searchBox.setVisibility(View.GONE);
                            } else {
                                searchBox.setVisibility(View.VISIBLE);
                                JSONArray notificationArray = jsonObject.getJSONArray("notifications");
                                notifications.clear();
                                for (int i = 0; i < notificationArray.length(); i++) {
                                    JSONObject notificationObj = notificationArray.getJSONObject(i);
                                    notificationItem = new NotificationItem();
                                    String name = notificationObj.getString("first_name");
                                    String time = notificationObj.getString("time");
                                    // The time must parse with the 12-hour pattern that has an
                                    // AM/PM marker, using the default locale. An unparseable time
                                    // throws and drops the rest of the reply after earlier items
                                    // were already added, but before any adapter is set.
                                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                                    final Date date = sdf.parse(time);
                                    // Re-shown as day, short month name, hour, minute and AM/PM
                                    // marker.
                                    sdf = new SimpleDateFormat("dd MMM hh:mm aaa");
                                    time = sdf.format(date);
                                    notificationItem.setTime(time);
                                    String subject = notificationObj.getString("subject");
                                    notificationItem.setSubject(subject);
                                    String message_body = notificationObj.getString("message_body");
                                    notificationItem.setMessageBody(message_body);
                                    // status and user_type are read as ints and stored as their
                                    // decimal strings.
                                    String status = notificationObj.getInt("status") + "";
                                    notificationItem.setStatus(status);
                                    String student_regid = notificationObj.getString("student_reg_id");
                                    notificationItem.setStudentRegId(student_regid);
                                    String sender_id = notificationObj.getString("sender_id");
                                    notificationItem.setSenderId(sender_id);
                                    String class_name = notificationObj.getString("class_name");
                                    notificationItem.setClassName(class_name);
                                    String receiver_id = notificationObj.getString("receiver_id");
                                    notificationItem.setReceiverId(receiver_id);
                                    String id = notificationObj.getString("id");
                                    notificationItem.setId(id);
                                    String user_type = notificationObj.getInt("user_type") + "";
                                    notificationItem.setUserType(user_type);
                                    // For user_type "3" the name becomes first name, two spaces,
                                    // the registration id in parentheses, two spaces, and the
                                    // class name in parentheses. Other types show the first name
                                    // alone.
                                    if (user_type.equals("3")) {
                                        name += "  (" + student_regid + ")  (" + class_name + ")";
                                        notificationItem.setName(name);
                                    } else {
                                        notificationItem.setName(name);
                                    }
                                    String upload_file = notificationObj.getString("upload_file");
                                    notificationItem.setUploadFile(upload_file);
                                    // images_path is a top-level reply field, so every item gets
                                    // the same value.
                                    imagesPath = jsonObject.getString("images_path");
                                    notificationItem.setImagesPath(imagesPath);

                                    // Only the first comma-separated name in upload_file forms the
                                    // URL, so "a.jpg,b.pdf" gives images_path + "/a.jpg". An empty
                                    // upload_file sets an empty URL instead.
                                    String fileUrl = jsonObject.getString("images_path") + "/" + notificationObj.getString("upload_file").split(",")[0];
                                    if (!notificationObj.getString("upload_file").equals("")) {
                                        notificationItem.setFileUrl(fileUrl);
                                    } else {
                                        notificationItem.setFileUrl("");
                                    }
                                    notifications.add(notificationItem);
                                }
                                // A new layout manager and adapter are made on each successful
                                // load. replaceItems then receives the same list the adapter was
                                // built with.
                                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                notificationList.setLayoutManager(layoutManager);
                                notificationList.setHasFixedSize(true);
                                adapter = new InboxAdapter(getActivity(), notifications);
                                notificationList.setAdapter(adapter);
                                adapter.replaceItems(notifications);
                            }
                        }

                    } catch (Exception ex) {
                        Log.e("exception", ex.toString());
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        }).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notficationlist1_new, container, false);
        notificationList = v.findViewById(R.id.rv_notf);
        searchBox = v.findViewById(R.id.search_box);
        getActivity();
        try {
            // API 17 and later use ApplicationInfo's data directory, and older versions use the
            // parent of the files directory. The SchoolUser file inside /databases/ is then
            // opened.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Both ids come from the first row only. A missing row or table is caught, leaving
            // userId and schoolId null.
            Cursor cur = database.rawQuery("select uid,school_id from SchoolUser", null);
            cur.moveToFirst();
            userId = cur.getString(cur.getColumnIndex("uid"));
            schoolId = cur.getString(cur.getColumnIndex("school_id"));
            cur.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        networkChecker = new ConnectivityHelper(getActivity());
        connected = networkChecker.isNetworkAvailable();
        // The request is sent only when connected; otherwise a toast asks the user to check the
        // connection and nothing is loaded.
        if (connected) {
            try {
                JSONObject params = new JSONObject();
                params.put("school_id", schoolId);
                params.put("receiver_id", userId);
                Log.e("inboxSending", params.toString());
                String url = getString(R.string.Link) + "notifications-inbox.php";
                loadNotifications(params, url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // Only onTextChanged acts; the other two callbacks are empty.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Once a load has made the adapter, every change filters; empty text restores all.
                if (adapter != null) {
                    adapter.filterItems(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return v;
    }


}
