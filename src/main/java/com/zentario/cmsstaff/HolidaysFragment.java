/*
 * Shows a school's holidays in a text-only list, following the same flow as the events screen.
 * onCreateView reads school_id from the first SchoolUser row. When a connection is reported, it
 * clears the lists and calls loadHolidays, which posts that id to the holidays endpoint. The reply
 * appends titles, dates, descriptions and holidayIds in step, then sets a HolidaysAdapter over
 * those lists. Tapping row i opens the holiday detail screen with holidayIds.get(i) and the school
 * id.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidaysFragment extends Fragment {
    private static String databaseDir = "";
    private static String databaseName = "SchoolUser";
    ArrayList<Bitmap> images = new ArrayList<>();
    /**
     * Parallel lists: entry i of each belongs to the same holiday. They are filled together by the
     * reply loop and cleared together before each request.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> startDates = new ArrayList<>();
    ArrayList<String> endDates = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();
    ArrayList<String> holidayIds = new ArrayList<>();
    /**
     * Holds only the most recently parsed id; per-row ids live in holidayIds.
     */
    String holidayId;
    String schoolId;
    SQLiteDatabase database;
    String databasePath;
    ConnectivityHelper networkChecker;
    ListView holidayList;

    /**
     * Posts params to url and handles the reply in onResult. Results are appended, so the lists
     * must be cleared before the call.
     */
    public void loadHolidays(JSONObject params, String url) {
        new JsonPostTask(getActivity(), params, url, new StringCallback() {

            // count starts at "0" and is replaced by the reply's count field before it is tested.
            String title, startDate, endDate, description, count = "0";

            @Override
            public void onResult(String result) {
                // the screen was left before the reply came
                if (getActivity() == null) {
                    return;
                }
                // A null or empty reply shows the retry toast. Parse errors and missing keys are
                // caught below and only printed.
                if (result != null && !result.equals("")) {

                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        status = jsonObject.getString("status");
                        count = jsonObject.getString("count");
                        // "success" with a nonzero count fills the list, "success" with count "0"
                        // shows the no-holidays toast, and any other status text becomes the
                        // toast.
                        if (status.equals("success")) {
                            if (!count.equals("0")) {

                                // Each element needs all five keys. A missing one throws partway
                                // through, keeping the rows already appended but setting no
                                // adapter.
                                JSONArray holidaysArray = jsonObject.getJSONArray("holidays");
                                for (int i = 0; i < holidaysArray.length(); i++) {
                                    JSONObject holiday = holidaysArray.getJSONObject(i);
                                    title = holiday.getString("title");
                                    startDate = holiday.getString("start_date");
                                    endDate = holiday.getString("end_date");
                                    description = holiday.getString("description");
                                    holidayId = holiday.getString("holiday_id");


                                    titles.add(title);
                                    startDates.add(startDate);
                                    endDates.add(endDate);
                                    descriptions.add(description);
                                    holidayIds.add(holidayId);
                                }

                                // The adapter keeps references to these lists, so later additions
                                // show only after it is notified or replaced.
                                holidayList.setAdapter(new HolidaysAdapter(getActivity(), titles, startDates, endDates, descriptions));
                            } else {
                                Toast.makeText(getActivity(), "No Holidays Found", Toast.LENGTH_LONG).show();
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
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.evholist, container, false);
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
            // Only the first row's school_id is read. An empty or missing table is caught, leaving
            // schoolId null for the request.
            Cursor cur = database.rawQuery("select school_id,uid from SchoolUser", null);
            cur.moveToFirst();
            schoolId = cur.getString(cur.getColumnIndex("school_id"));

            cur.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        holidayList = rootView.findViewById(R.id.evhlist);
        networkChecker = new ConnectivityHelper(getActivity());
        networkChecker.isNetworkAvailable();
        // The lists are cleared and the request sent only when a connection is reported; otherwise
        // a toast asks the user to check the connection.
        if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
            images.clear();
            titles.clear();
            startDates.clear();
            endDates.clear();
            descriptions.clear();
            holidayIds.clear();
            try {

                JSONObject params = new JSONObject();
                params.put("school_id", schoolId);
                // The endpoint name is appended to the base address from the Link string resource.
                loadHolidays(params, getString(R.string.Link) + "get-all-holidays.php?");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        holidayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i matches index i of holidayIds because both were filled in the
                // same loop.
                String holiday_id = holidayIds.get(i);
                Intent nextScreen = new Intent(getActivity(), Full_desc_holidays.class);
                nextScreen.putExtra("holiday_id", holiday_id);
                nextScreen.putExtra("school_id", schoolId);
                startActivity(nextScreen);
            }
        });
        return rootView;
    }


    /**
     * Draws one holiday per row from four parallel lists owned by the fragment; titles sets the
     * row count.
     */
    public static class HolidaysAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> titles;
        ArrayList<String> descriptions;
        ArrayList<String> startDates;
        ArrayList<String> endDates;
        /**
         * Static, so all instances share the inflater from the latest constructor call.
         */
        private static LayoutInflater inflater = null;

        public HolidaysAdapter(Context context, ArrayList<String> titles, ArrayList<String> startDates, ArrayList<String> endDates, ArrayList<String> descriptions) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Returns the position itself; callers read the lists at that index for data.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled view argument is ignored, so each call inflates a fresh holidays row.
            HolidayViewHolder holder = new HolidayViewHolder();
            View row = inflater.inflate(R.layout.holidays, null);
            holder.titleView = row.findViewById(R.id.title);
            holder.startDateView = row.findViewById(R.id.startdate);
            holder.endDateView = row.findViewById(R.id.enddate);
            holder.descriptionView = row.findViewById(R.id.desc);

            holder.titleView.setText(titles.get(i));
            // These labels put a space after the colon.
            holder.startDateView.setText("Start date: " + startDates.get(i));
            holder.endDateView.setText("End date: " + endDates.get(i));
            holder.descriptionView.setText(descriptions.get(i));

            return row;
        }

        public class HolidayViewHolder {
            TextView titleView, startDateView, endDateView, descriptionView;

        }
    }
}
