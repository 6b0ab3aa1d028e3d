/*
 * Fetches one school's invoices and lists them. onCreate first reads school_id from the SchoolUser
 * table in the app's local database. When a network is available, it then posts that id to
 * getCollections.php through loadCollections. The callback turns the reply into ClassAttendance
 * rows and binds a new adapter. Without a network only a toast is shown and the list stays empty.
 */
package com.zentario.cmsstaff;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.adapter.InvoiceAttendanceAdapter;
import com.zentario.cmsstaff.model.ClassAttendance;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fee collections of the school: one row per invoice (receipt number, student, amount), shown
 * through InvoiceAttendanceAdapter's invoice mode, whose row tap opens the invoice's fee lines
 * (getInvoiceDetails.php). Started by the fee tile of GridActivity and Management.
 */
public class Collections extends AppCompatActivity {
    ListView listView;
    String schoolId = "";
    /**
     * Created in onCreate before the request is sent, so the callback can always clear and fill
     * it.
     */
    ArrayList<ClassAttendance> invoiceList;
    InvoiceAttendanceAdapter adapter;

    /**
     * Set in onCreate to the app's databases folder; both branches of the version check name that
     * same folder under the app's data directory.
     */
    private static String dbDir = "";
    private static String dbName = "SchoolUser";

    /**
     * Status "1" lists `invoices` [{invoice_id, student_name, amount}], "2" shows the server's
     * message, and any other status is shown as a toast.
     */
    public void loadCollections(JSONObject jsonObject, String url) {
        new JsonPostTask(this, jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (result == null || result.equals("")) {
                    Toast.makeText(Collections.this, "Please try again ", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String status = jsonObj.getString("status");
                    if (status.equals("1")) {
                        JSONArray invoices = jsonObj.getJSONArray("invoices");
                        // Cleared first so a repeated load replaces the rows instead of appending
                        // to them. If an entry lacks a field, the exception stops the loop before
                        // the adapter is set, so the list on screen is left as it was.
                        invoiceList.clear();
                        for (int i = 0; i < invoices.length(); i++) {
                            JSONObject invoiceObject = invoices.getJSONObject(i);
                            ClassAttendance invoice = new ClassAttendance();
                            invoice.setReceiptNo(invoiceObject.getString("invoice_id"));
                            invoice.setStudentName(invoiceObject.getString("student_name"));
                            // The amount gets a currency sign and a space in front; for example,
                            // "250" is shown as the sign, a space, then 250.
                            invoice.setAmount("\u20B9 " + invoiceObject.getString("amount"));
                            invoiceList.add(invoice);
                        }
                        // Each reply gets a new adapter over the refilled list, rather than a
                        // notification to the old one.
                        adapter = new InvoiceAttendanceAdapter(Collections.this,
                                R.layout.collectionslistitem, invoiceList);
                        listView.setAdapter(adapter);
                    } else if (status.equals("2")) {
                        Toast.makeText(Collections.this, "" + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status value is shown raw as the message.
                        Toast.makeText(Collections.this, "" + status, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("exception", e.toString());
                }
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        try {
            dbDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getApplicationInfo().dataDir + "/databases/"
                    : getFilesDir().getParentFile().getPath() + "/databases/";
            // openOrCreateDatabase makes an empty file if none exists. The query on it then
            // throws, and the catch leaves schoolId at its initial value, which is still sent in
            // the request.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbDir + dbName, null);
            Cursor cursor = database.rawQuery("select school_id from SchoolUser", null);
            cursor.moveToFirst();
            // Only the first row is read. With no rows, moveToFirst fails and getString throws
            // into the same catch.
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView = findViewById(R.id.collectionsList);
        invoiceList = new ArrayList<>();
        if (new ConnectivityHelper(this).isNetworkAvailable()) {
            try {
                JSONObject requestData = new JSONObject();
                requestData.put("school_id", schoolId);
                loadCollections(requestData, getString(R.string.Link) + "getCollections.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Your Internet connectivity! ", Toast.LENGTH_SHORT).show();
        }
    }
}
