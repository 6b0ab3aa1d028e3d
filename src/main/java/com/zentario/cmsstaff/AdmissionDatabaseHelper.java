package com.zentario.cmsstaff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdmissionDatabaseHelper extends SQLiteOpenHelper {

    public AdmissionDatabaseHelper(Context context) {
        super(context, "Admission+", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {  // onCreate() method will be call only once when database is created for very first time
        String queryCreate = "CREATE "
                + "TABLE " + "AdmissionTable"
                + " (id TEXT PRIMARY KEY, "
                + " user_id TEXT, "
                + "name TEXT, "
                + "email TEXT, "
                + "password TEXT, "
                + "type TEXT)";

        db.execSQL(queryCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {    // method to upgrade the database in case of any change in structure of database
        String dropQuerry = "DROP TABLE IF EXISTS " + "AdmissionTable ";
        db.execSQL(dropQuerry);

    }

    public void insertAdmission(AdmissionRecord f) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", f.getId());
        values.put("user_id", f.getUserId());
        values.put("name", f.getName());
        values.put("password", f.getPassword());
        values.put("email", f.getEmail());
        values.put("type", f.getType());
        db.insert("AdmissionTable", null, values);
        db.close();
    }

    public void deleteAdmission(AdmissionRecord favTables) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("AdmissionTable", "id = ?", new String[]{String.valueOf(favTables.getId())});

        db.close();
    }

    public String fetchId(String id) {
        List<AdmissionRecord> contactList = new ArrayList<AdmissionRecord>();
        String selectQueryCount = "SELECT id FROM AdmissionTable where id=?";
        String draw = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQueryCount, new String[]{id});
        Log.e("getting", DatabaseUtils.dumpCursorToString(cursor));
        cursor.moveToFirst();

        draw = cursor.getString(0);
        cursor.close();

        db.close();
        return draw;
    }

    public String fetchEmail(String id) {
        List<AdmissionRecord> contactList = new ArrayList<AdmissionRecord>();
        String selectQueryCount = "SELECT email FROM AdmissionTable where id=?";
        String draw = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQueryCount, new String[]{id});
        Log.e("getting", DatabaseUtils.dumpCursorToString(cursor));
        cursor.moveToFirst();

        draw = cursor.getString(0);
        cursor.close();

        db.close();
        return draw;
    }


    public String fetchPassword (String id) {
        List<AdmissionRecord> contactList = new ArrayList<AdmissionRecord>();
        String selectQueryCount = "SELECT password FROM AdmissionTable where id=?";
        String draw = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQueryCount, new String[]{id});
        cursor.moveToFirst();

        draw = cursor.getString(0);
        cursor.close();

        db.close();
        return draw;
    }

    public String fetchType(String id) {
        List<AdmissionRecord> contactList = new ArrayList<AdmissionRecord>();
        String selectQueryCount = "SELECT type FROM AdmissionTable where id=?";
        String draw = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQueryCount, new String[]{id});
        Log.e("getting", DatabaseUtils.dumpCursorToString(cursor));
        cursor.moveToFirst();

        draw = cursor.getString(0);
        cursor.close();

        db.close();
        return draw;
    }

    public int getRowCount() {
        int count = 0;
        String query = "SELECT * FROM " +"AdmissionTable" ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        count = cursor.getCount();

        cursor.close();

        db.close();
        return count;
    }

}
