/*
 * Keeps booked orders in a local SQLite table. AddVcation inserts one row per order, and
 * GetAllVcation returns every row in Id order as a matrix of strings. Each call opens and then
 * closes its own database connection.
 */
package com.beltefen.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The orders booked in the app (My area).
 * A row of GetAllVcation: [0] id, [1] title, [2] type, [3] order url, [4] date, [5] valid-to date, [6] history details.
 */
public class DBClass extends SQLiteOpenHelper {

    private static final String TAG = "DBClass";
    private static final String DB_NAME = "Vacations.db";
    private static final String TABLE = "Vacations";

    public DBClass(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Type TEXT, Url TEXT,"
                + " Date TEXT, ValidToDate TEXT, HistoryDetails TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void AddVcation(String historyDetails, String url, String date, String validToDate, String title, String type) {
        Logger.d(TAG, "mylog - AddVcation " + title + " type " + type);
        ContentValues values = new ContentValues();
        values.put("Title", title);
        values.put("Type", type);
        values.put("Url", url);
        values.put("Date", date);
        values.put("ValidToDate", validToDate);
        values.put("HistoryDetails", historyDetails);
        SQLiteDatabase db = getWritableDatabase();
        // Id is left out of values because AUTOINCREMENT assigns it.
        db.insert(TABLE, null, values);
        db.close();
    }

    public String[][] GetAllVcation() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Id, Title, Type, Url, Date, ValidToDate, HistoryDetails FROM " + TABLE + " ORDER BY Id", null);
        // Stays null when the table is empty, so callers must check for null rather than expect a
        // zero-length array.
        String[][] rows = null;
        if (cursor.getCount() > 0) {
            // The width comes from the seven columns in the SELECT, so index c follows the order
            // of that list.
            rows = new String[cursor.getCount()][cursor.getColumnCount()];
            // moveToNext starts before the first row and returns false after the last one, so i
            // runs from 0 to count minus 1.
            for (int i = 0; cursor.moveToNext(); i++) {
                for (int c = 0; c < cursor.getColumnCount(); c++) {
                    rows[i][c] = cursor.getString(c);
                }
            }
        }
        cursor.close();
        db.close();
        return rows;
    }
}
