/*
 * Lists either invoices or class-wise absence summaries, and on a row tap fetches that row's
 * details from the server and shows them in a popup. The inflated layout picks the mode: the
 * absentism history layout sends the row's class id, and any other layout sends its receipt number
 * as an invoice id. The school id needed by every request is read once, in the constructor, from a
 * local SQLite table. Replies are parsed into the shared rows list, plus totalFee for invoices,
 * before showDetailsDialog binds them to a list in the dialog.
 */
package com.zentario.cmsstaff.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.ClassAttendance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceAttendanceAdapter extends BaseAdapter {

    /**
     * Static, so each construction overwrites it for every instance; it is rebuilt from the
     * current context each time.
     */
    private static String databaseDir = "";
    private static String schoolDbName = "SchoolUser";
    int layoutRes = 0;
    Context context;
    ArrayList<ClassAttendance> items;
    SQLiteDatabase database;
    String dbFilePath;
    /**
     * Sum of the fee lines of the last invoice fetched, shown in the dialog.
     */
    int totalFee = 0;
    String schoolId = "";
    /**
     * Each map holds txtRecieptNo and txtAmount for the dialog list, plus status for attendance
     * rows; it is cleared and refilled on each successful fetch.
     */
    List<HashMap<String, String>> rows = new ArrayList<>();

    public InvoiceAttendanceAdapter(Context mContext, int layoutRes, ArrayList<ClassAttendance> items) {
        this.context = mContext;
        this.layoutRes = layoutRes;
        this.items = items;
        try {
            // From API 17 the database folder comes from the app's data dir, and before that from
            // the files dir's parent; both give <data dir>/databases/.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = context.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = context.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbFilePath = databaseDir + schoolDbName;
            // openOrCreateDatabase creates the file if it does not exist; the table query below
            // then fails and schoolId keeps its initial value.
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

            String query = "select teacher_name,school_id, school_name, utype,logo from SchoolUser";
            Cursor c = database.rawQuery(query, null);

            // Only the first row is read, and only its school_id column is used.
            c.moveToFirst();

            schoolId = c.getString(c.getColumnIndex("school_id"));

            c.close();
            database.close();
        } catch (Exception e) {
            // Any failure is printed and swallowed, so later requests still go out with the
            // initial schoolId.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder holder;
        if (convertView == null) {
            holder = new InvoiceViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder.number = convertView.findViewById(R.id.txtRecieptNo);
            holder.name = convertView.findViewById(R.id.txtStudentName);
            holder.amount = convertView.findViewById(R.id.txtAmount);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceViewHolder) convertView.getTag();
        }
        // The receipt number is shown with a "# " prefix, e.g. "# 1042".
        holder.number.setText("# " + items.get(position).getReceiptNo());
        holder.name.setText(items.get(position).getStudentName());
        holder.amount.setText(items.get(position).getAmount());

        // A new listener is set on every bind, so a recycled view always fetches for its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type;
                String id;
                // The mode is chosen by layout: with the absentism layout the row's class id goes
                // out as type 1, otherwise its receipt number as type 2.
                if (layoutRes == R.layout.studentabsentismhistorylistitem) {
                    id = items.get(position).getClassId();// for classwise absent student details
                    type = 1;
                } else {
                    id = items.get(position).getReceiptNo();// for invoice details
                    type = 2;
                }
                fetchDetails(id, type);
            }
        });

        return convertView;
    }


    static class InvoiceViewHolder {
        TextView number;
        TextView name;
        TextView amount;
    }

    /**
     * Builds the request body and endpoint for the given type and runs the request as a task; the
     * callback fills rows and opens the dialog.
     */
    public void fetchDetails(String id, final int type) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            String url;
            if (type == 1) {
                jsonObject.put("class_id", id);
                // The endpoint URL is the R.string.Link base plus the endpoint path.
                url = context.getString(R.string.Link) + ApiEndpoints.classwiseStudentsAttendance;
            } else {
                jsonObject.put("invoice_id", id);
                url = context.getString(R.string.Link) + ApiEndpoints.invoiceDetails;
            }
            Log.e("url", url);
            Log.e("sending", jsonObject.toString());
            new JsonRequestTask(context, jsonObject, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    // A null or empty reply means the server was not reached; only the toast is
                    // shown.
                    if (result == null || TextUtils.isEmpty(result)) {
                        Toast.makeText(context, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.e("response", result);
                    try {
                        JSONObject jsonObjectMain = new JSONObject(result);
                        // Only status "1" goes on; any other status leaves rows untouched and
                        // shows no dialog.
                        if (jsonObjectMain.getString("status").equals("1")) {
                            if (type == 1) {
                                // Attendance rows put the first name in the main text, leave the
                                // amount blank and keep attendance_status for colouring.
                                JSONArray studentList = jsonObjectMain.getJSONArray("student_details");
                                rows.clear();

                                for (int i = 0; i < studentList.length(); i++) {
                                    JSONObject object = studentList.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("txtRecieptNo", object.getString("first_name"));
                                    map.put("txtAmount", "");
                                    map.put("status", object.getString("attendance_status"));
                                    rows.add(map);
                                }
                                // fetchDetails type 1 maps to dialog type 2, which hides the fee
                                // footer.
                                showDetailsDialog(2);

                            } else {
                                rows.clear();
                                JSONArray jsonArray = jsonObjectMain.getJSONArray("invoice_details");
                                rows.clear();
                                // Reset before summing so earlier invoices do not add in; e.g.
                                // fees 500 and 250 give totalFee 750, shown as ₹ 750.
                                totalFee = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("txtRecieptNo", object.getString("fee_head") + " " + object.getString("term_name"));
                                    map.put("txtAmount", "\u20B9 " + object.getString("fee"));
                                    // getInt throws if fee cannot be read as an int, and the catch
                                    // below then drops the whole reply with no dialog.
                                    totalFee = totalFee + object.getInt("fee");
                                    rows.add(map);
                                }
                                showDetailsDialog(1);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a missing key, is only logged.
                        Log.e("Null_exception ", e.toString());
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 shows invoice lines with the total; type 2 shows attendance rows coloured by status
     * and hides the footer.
     */
    public void showDetailsDialog(final int type) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.feedescriptionpopup);
        dialog.setCancelable(true);

        TextView invoiceNumber = dialog.findViewById(R.id.txtRecieptNo);
        LinearLayout footer = dialog.findViewById(R.id.footer);

        invoiceNumber.setText(type == 2 ? "Absent Students List " : "Invoice Details ");

        TextView invoiceAmount = dialog.findViewById(R.id.txtAmount);
        invoiceAmount.setText("\u20B9 " + totalFee);

        ListView invoiceData = dialog.findViewById(R.id.feeDetails);
        Button close_btn = dialog.findViewById(R.id.close);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (type == 2)
            footer.setVisibility(View.GONE);

        // SimpleAdapter copies each map's txtRecieptNo and txtAmount values into the TextViews of
        // the same ids in R.layout.feedescription.
        String[] fromwhere = {"txtRecieptNo", "txtAmount"};
        int[] viewswhere = {R.id.txtRecieptNo, R.id.txtAmount};
        ListAdapter simpleAdapter = new SimpleAdapter(context, rows, R.layout.feedescription, fromwhere, viewswhere) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = v.findViewById(R.id.txtRecieptNo);

                if (type == 2) {
                    // Any status other than exactly "present" is shown in red, and "present" in
                    // green; only attendance rows, which always carry a status, reach this check.
                    if (!rows.get(position).get("status").equals("present"))
                        textView.setTextColor(Color.RED);
                    else
                        textView.setTextColor(Color.parseColor("#2f8137"));
                }
                return v;
            }
        };
        invoiceData.setAdapter(simpleAdapter);
        Window window = dialog.getWindow();
        // The size and the transparent background are set on the window so the popup spans the
        // screen width and only the dialog layout's own background shows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
