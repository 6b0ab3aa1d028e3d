/*
 * Keeps driver records in one local SQLite table keyed by a text id. saveDriver inserts a row. The
 * getters each open the database, read one column of the row with the given id and close it again.
 * updateName and deleteById change rows the same way. Every method opens and closes its own
 * connection, so no handle is kept between calls.
 */
package com.zentario.cmsstaff.driver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DriverDatabase extends SQLiteOpenHelper {
    public DriverDatabase(Context context) {
        // The database file and its table are both named "SkDriver" at schema version 1; raising
        // the version number triggers onUpgrade.
        super(context, "SkDriver", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, coordinates included, and id is the primary key, so two rows can
        // never share an id.
        String CREATE_TABLE = "CREATE TABLE " + "SkDriver" + " (id TEXT PRIMARY KEY, userid TEXT, name TEXT, mobile TEXT, password TEXT, school_id TEXT, latitude TEXT, longitude Text,upic TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and creates it again, so every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + "SkDriver");
        onCreate(db);
    }

    public void saveDriver(Driver driver){


        // SQLiteDatabase.insert returns -1 instead of throwing when a row with the same id already
        // exists; the result is not checked, so the old row stays unchanged.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", driver.getId());
        values.put("userid", driver.getUserId());
        values.put("name", driver.getName());
        values.put("mobile", driver.getMobile());
        values.put("password", driver.getPassword());
        values.put("school_id", driver.getSchoolId());
        values.put("latitude", driver.getLatitude());
        values.put("longitude", driver.getLongitude());

        // Inserting Row
        db.insert("SkDriver", null, values);

        db.close();
    }

    public int getCount(){

        SQLiteDatabase db = this.getReadableDatabase();

        // The count is taken by selecting every row and asking the cursor for its size, so one
        // saved driver gives 1.
        String countQuery = "SELECT * FROM SkDriver";

        Cursor cursor = db.rawQuery(countQuery, null);

        int cnt = cursor.getCount();

        cursor.close();

        db.close();

        return cnt;

    }

    /**
     * moveToFirst returns false when no row has this id, and getString(0) then throws, so callers
     * must first make sure the row exists.
     */
    public String getUserId(String id){
        List<String> m = new ArrayList<String>();
        String q ="SELECT userid FROM SkDriver"+" WHERE id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,new String[]{id});
        c.moveToFirst();
        String userId=c.getString(0);
        c.close();
        db.close();
        return  userId;
    }

    public String getMobile(String id){
        List<String> m = new ArrayList<String>();
        String q ="SELECT mobile FROM SkDriver"+" WHERE id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,new String[]{id});
        c.moveToFirst();
        String mobile=c.getString(0);
        c.close();
        db.close();
        return  mobile;
    }

    public String getName(String id){
        List<String> m = new ArrayList<String>();
        String q ="SELECT name FROM SkDriver"+" WHERE id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,new String[]{id});
        c.moveToFirst();
        String strName=c.getString(0);
        c.close();
        db.close();
        return  strName;
    }

    public String getPassword(String id){
        List<String> m = new ArrayList<String>();
        String q ="SELECT password FROM SkDriver"+" WHERE id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,new String[]{id});
        c.moveToFirst();
        String password=c.getString(0);
        c.close();
        db.close();
        return  password;
    }

    /**
     * Same single-column lookup as the other getters, with the same rule that a row for the id
     * must exist.
     */
    public String getSchoolId(String id){
        String q ="SELECT school_id FROM SkDriver"+" WHERE id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,new String[]{id});
        c.moveToFirst();
        String schoolId=c.getString(0);
        c.close();
        db.close();
        return  schoolId;
    }


    /**
     * The argument sets only the new name; the row is always chosen by the fixed clause id=1, so a
     * driver saved under any other id is never changed here.
     */
    public void updateName(String name){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("name" ,name);
        //updating row
        sqLiteDatabase.update("SkDriver",values, "id=1",null);
        sqLiteDatabase.close(); //Closing database connection
    }

    /**
     * Deletes the record with the given id
     * @param id is the id of the record to delete
     */
    public void deleteById(String id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Deleting an id that has no row changes nothing and raises no error.
        sqLiteDatabase.delete("SkDriver","id = ?",new String[]{String.valueOf(id)}); //deleting row for the given table
        sqLiteDatabase.close(); //Closing database connection
    }

}
