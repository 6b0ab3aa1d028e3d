/*
 * Shows a school's events in a list. onCreateView reads school_id from the first row of the local
 * SchoolUser table. When the connectivity helper reports a network, it clears the six parallel
 * lists and calls loadEvents to post that id to the events endpoint. The reply callback appends to
 * the lists index by index and then sets an EventsAdapter built over those same list objects.
 * Tapping row i opens the event detail screen with eventIds.get(i) and the school id, while the
 * adapter draws one new row per position and loads its image through Glide.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

public class EventsFragment extends Fragment {
    /**
     * Static, so every instance shares it; each onCreateView rebuilds it from the app's data
     * directory before the database is opened.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolUser";
    /**
     * Six parallel lists: entry i of each belongs to the same event. They are appended together in
     * the reply loop and cleared together before each request.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> startDates = new ArrayList<>();
    ArrayList<String> endDates = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<String> eventIds = new ArrayList<>();
    String schoolId;
    SQLiteDatabase database;
    /**
     * Holds only the most recently parsed id; the per-row ids live in eventIds.
     */
    String eventId;
    String databasePath;
    ConnectivityHelper networkChecker;
    ListView eventList;


    /**
     * Posts params to url on a JsonPostTask and handles the text reply in onResult. Results are
     * appended, so the caller must clear the lists first, as onCreateView does.
     */
    public void loadEvents(JSONObject params, String url) {
        new JsonPostTask(getActivity(), params, url, new StringCallback() {

            // count starts at "0" and is replaced by the reply's count field before it is tested.
            String title, startDate, endDate, description, count = "0", imageUrl = "";

            @Override
            public void onResult(String result) {
                // the screen was left before the reply came
                if (getActivity() == null) {
                    return;
                }
                // A null or empty reply gives the retry toast. A reply that fails to parse or
                // lacks a key is caught below and only printed.
                if (result != null && !result.equals("")) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        status = jsonObject.getString("status");
                        count = jsonObject.getString("count");
                        // There are three outcomes: "success" with a nonzero count fills the list,
                        // "success" with count "0" shows the no-events toast, and any other status
                        // text is itself shown as the toast. Count is compared as a string.
                        if (status.equals("success")) {
                            if (!count.equals("0")) {

                                // Every element must carry all six keys, because getString throws
                                // on a missing one. That ends the loop partway, leaves the earlier
                                // rows appended, and sets no adapter.
                                JSONArray eventsArray = jsonObject.getJSONArray("events");
                                for (int i = 0; i < eventsArray.length(); i++) {
                                    JSONObject event = eventsArray.getJSONObject(i);
                                    title = event.getString("title");
                                    startDate = event.getString("start_date");
                                    endDate = event.getString("end_date");
                                    description = event.getString("description");
                                    imageUrl = event.getString("image");
                                    eventId = event.getString("event_id");
                                    imageUrls.add(imageUrl);
                                    titles.add(title);
                                    startDates.add(startDate);
                                    endDates.add(endDate);
                                    descriptions.add(description);
                                    eventIds.add(eventId);
                                }

                                // The adapter holds references to these same lists, so rows added
                                // later appear only once the adapter is notified or replaced.
                                eventList.setAdapter(new EventsAdapter(getActivity(), imageUrls, titles, startDates, endDates, descriptions));

                            } else {
                                Toast.makeText(getActivity(), "No Events Found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), status + "", Toast.LENGTH_LONG).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        }).execute();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        View rootView = inflater.inflate(R.layout.evholist, container, false);
        try {
            // API 17 and later take the data directory from ApplicationInfo, while older versions
            // use the parent of the files directory. Both paths end in /databases/, and the
            // SchoolUser file name is appended to that folder.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row's school_id is read. If there is no row or no table, the
            // exception is caught and schoolId stays null when the request is built.
            Cursor cur = database.rawQuery("select school_id,uid from SchoolUser", null);
            cur.moveToFirst();
            schoolId = cur.getString(cur.getColumnIndex("school_id"));

            cur.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        eventList = rootView.findViewById(R.id.evhlist);
        networkChecker = new ConnectivityHelper(getActivity());
        networkChecker.isNetworkAvailable();
        // The lists are cleared and the request sent only with a connection. Without one, the new
        // ListView gets no adapter and a toast asks the user to check the connection.
        if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
            imageUrls.clear();
            titles.clear();
            startDates.clear();
            endDates.clear();
            descriptions.clear();
            eventIds.clear();


            try {
                JSONObject params = new JSONObject();
                params.put("school_id", schoolId);
                // The endpoint name is appended to the base address held in the Link string
                // resource.
                loadEvents(params, getString(R.string.Link) + "get-all-events.php?");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }


        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes eventIds, which the reply loop filled in the same order as
                // the adapter's titles.
                String event_id = eventIds.get(i);
                Intent nextScreen = new Intent(getActivity(), FulldescofEventsHolidays.class);
                nextScreen.putExtra("event_id", event_id);
                nextScreen.putExtra("school_id", schoolId);
                startActivity(nextScreen);

            }
        });


        return rootView;

    }


    /**
     * Draws one event per row from five parallel lists handed over by the fragment; the size of
     * titles sets the row count.
     */
    public static class EventsAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> titles;
        ArrayList<String> descriptions;
        ArrayList<String> startDates;
        ArrayList<String> endDates;
        ArrayList<String> imageUrls;
        /**
         * Static, so every adapter instance uses the inflater set by the most recently constructed
         * one.
         */
        private static LayoutInflater inflater = null;

        public EventsAdapter(Context context, ArrayList<String> imageUrls, ArrayList<String> titles, ArrayList<String> startDates, ArrayList<String> endDates, ArrayList<String> descriptions) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.imageUrls = imageUrls;
            this.titles = titles;
            this.startDates = startDates;
            this.endDates = endDates;
            this.descriptions = descriptions;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, as getItemId does; code that needs the event reads the
            // lists at that index.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // The recycled view argument is ignored, so each call inflates a new row and the
            // holder only groups the views found in it.
            EventViewHolder holder = new EventViewHolder();

            View row = inflater.inflate(R.layout.events, null);

            holder.titleView = row.findViewById(R.id.title);
            holder.startDateView = row.findViewById(R.id.startdate);
            holder.imageView = row.findViewById(R.id.iv1);
            holder.endDateView = row.findViewById(R.id.enddate);
            holder.descriptionView = row.findViewById(R.id.desc);

            // Glide decodes the URL at position i as a bitmap into this row's image view, showing
            // default_img2 until it arrives. The target subclass just defers to the default
            // setResource.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                    .asBitmap();

            requestBuilder.load(imageUrls.get(i));

            requestBuilder.placeholder(R.drawable.default_img2)
                    .into(new BitmapImageViewTarget(holder.imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            holder.titleView.setText(titles.get(i));
            // These labels have no space after the colon.
            holder.startDateView.setText("Start date:" + startDates.get(i));
            holder.endDateView.setText("End date:" + endDates.get(i));
            holder.descriptionView.setText(descriptions.get(i));

            return row;
        }

        public class EventViewHolder {
            TextView titleView, startDateView, endDateView, descriptionView;
            ImageView imageView;

        }
    }
}
