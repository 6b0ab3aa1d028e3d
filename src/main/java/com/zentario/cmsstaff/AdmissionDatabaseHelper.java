/*
 * Stores admission rows in one SQLite table and reads them back one column at a time by id. Each
 * method opens the database through the helper, runs one statement and closes it again, so no
 * connection is held between calls. Callers get a row's id, email, password and type through
 * separate queries on the same id. onCreate builds the table the first time the database is
 * opened, and onUpgrade only drops it.
 */
package com.zentario.cmsstaff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AdmissionDatabaseHelper extends SQLiteOpenHelper {

    public AdmissionDatabaseHelper(Context context) {
        // Version 1 of the database file; raising this number is what makes SQLiteOpenHelper call
        // onUpgrade on the next open.
        super(context, "Admission+", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {  // onCreate() method will be call only once when database is created for very first time
        // id is the primary key, so a second insert with an existing id fails at db.insert instead
        // of adding another row.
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
        String dropQuery = "DROP TABLE IF EXISTS " + "AdmissionTable ";
        db.execSQL(dropQuery);

    }

    public void insertAdmission(AdmissionRecord record) {
        // Each insert, delete and fetch opens and closes its own handle, so these methods can be
        // called in any order with no shared connection.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", record.getId());
        values.put("user_id", record.getUserId());
        values.put("name", record.getName());
        values.put("password", record.getPassword());
        values.put("email", record.getEmail());
        values.put("type", record.getType());
        db.insert("AdmissionTable", null, values);
        db.close();
    }

    public void deleteAdmission(AdmissionRecord record) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Only record.getId() is matched; the other fields of the record play no part in choosing
        // the row to delete.
        db.delete("AdmissionTable", "id = ?", new String[]{String.valueOf(record.getId())});

        db.close();
    }

    /**
     * Returns the id column for the given id, which confirms the row exists; reading column 0
     * relies on moveToFirst landing on a matching row.
     */
    public String fetchId(String id) {
        String query = "SELECT id FROM AdmissionTable where id=?";
        String storedId = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{id});
        // The dump only logs the result set; moveToFirst below puts the cursor on the first row
        // before it is read.
        Log.e("getting", DatabaseUtils.dumpCursorToString(cursor));
        cursor.moveToFirst();

        storedId = cursor.getString(0);
        cursor.close();

        db.close();
        return storedId;
    }

    public String fetchEmail(String id) {
        String query = "SELECT email FROM AdmissionTable where id=?";
        String email = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{id});
        Log.e("getting", DatabaseUtils.dumpCursorToString(cursor));
        cursor.moveToFirst();

        email = cursor.getString(0);
        cursor.close();

        db.close();
        return email;
    }


    /**
     * Same single-column lookup as fetchEmail, but the cursor contents are not logged.
     */
    public String fetchPassword (String id) {
        String query = "SELECT password FROM AdmissionTable where id=?";
        String password = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{id});
        cursor.moveToFirst();

        password = cursor.getString(0);
        cursor.close();

        db.close();
        return password;
    }

    public String fetchType(String id) {
        String query = "SELECT type FROM AdmissionTable where id=?";
        String type = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{id});
        Log.e("getting", DatabaseUtils.dumpCursorToString(cursor));
        cursor.moveToFirst();

        type = cursor.getString(0);
        cursor.close();

        db.close();
        return type;
    }

    /**
     * Counts rows by loading every row and reading the cursor's size; an empty table gives 0.
     */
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
