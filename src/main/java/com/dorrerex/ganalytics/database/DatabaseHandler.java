/*
 * Keeps analytics hits that could not be sent in a local SQLite database with two tables, event
 * and screen_view, each row carrying a has_sent flag stored as 0 or 1. Rows are inserted unsent,
 * read back filtered by that flag, and later marked sent one at a time by their _id. Each add, get
 * and update method opens its own database handle and closes it before returning, so the calls
 * need no set order and hold no connection between them.
 */
package com.dorrerex.ganalytics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrerex.ganalytics.model.Event;
import com.dorrerex.ganalytics.model.ScreenView;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "salem_ganalytics";

    /**
     * The _id column is INTEGER PRIMARY KEY, so SQLite assigns it on insert when it is left out,
     * as the add methods do. IF NOT EXISTS keeps the statement from failing if the table is
     * already present.
     */
    private static final String CREATE_EVENT_TABLE =

            "CREATE TABLE " + "IF NOT EXISTS" + " event (" +
                    "_id INTEGER PRIMARY KEY," +
                    "category TEXT," +
                    "action TEXT," +
                    "label TEXT," +
                    "value INTEGER," +
                    "has_sent INTEGER)";

    private static final String CREATE_SCREEN_VIEW_TABLE =
            "CREATE TABLE " + "IF NOT EXISTS" + " screen_view (" +
                    "_id INTEGER PRIMARY KEY," +
                    "screen_name TEXT," +
                    "has_sent INTEGER)";

    /**
     * With a fixed version of 1, the helper calls onCreate only when the database file does not
     * exist yet.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SCREEN_VIEW_TABLE);
        db.execSQL(CREATE_EVENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void addScreenView(ScreenView screenView) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("screen_name", screenView.getScreenName());
        // The boolean is stored as the integer 1 or 0, which is what the has_sent=? filter and the
        // == 1 check when reading compare against.
        values.put("has_sent", screenView.isHasSent());

        db.insert("screen_view", null, values);
        db.close();
    }

    public void addEvent(Event event) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("category", event.getCategory());
        values.put("action", event.getAction());
        values.put("label", event.getLabel());
        values.put("value", event.getValue());
        values.put("has_sent", event.isHasSent());

        db.insert("event", null, values);
        db.close();
    }

    public ArrayList<ScreenView> getScreenViews(boolean hasSent) {
        ArrayList<ScreenView> mList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Selection arguments are strings, so the flag is turned into "1" or "0"; for example,
        // false matches rows written with has_sent false.
        int mHasSent = hasSent ? 1 : 0;

        Cursor c = db.query("screen_view", new String[]{"_id", "screen_name", "has_sent"},
                "has_sent=?",
                new String[]{String.valueOf(mHasSent)}, null, null, null, null);

        // On an empty result moveToFirst returns false, and the method returns an empty list
        // rather than null.
        if (c.moveToFirst()) {
            do {
                ScreenView screenView = new ScreenView();
                screenView.setID(c.getInt(c.getColumnIndex("_id")));
                screenView.setScreenName(c.getString(c.getColumnIndex("screen_name")));
                // Any stored value other than 1 is read as not sent.
                screenView.setHasSent(c.getInt(c.getColumnIndex("has_sent")) == 1 ? true : false);

                mList.add(screenView);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return mList;
    }

    public ArrayList<Event> getEvents(boolean hasSent) {
        ArrayList<Event> mList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        int mhasSent = hasSent ? 1 : 0;

        Cursor c = db.query("event",
                new String[]{
                        "_id", "category", "action", "label", "value", "has_sent"},
                "has_sent=?",
                new String[]{String.valueOf(mhasSent)}, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                Event event = new Event();
                event.setID(c.getInt(c.getColumnIndex("_id")));
                event.setCategory(c.getString(c.getColumnIndex("category")));
                event.setAction(c.getString(c.getColumnIndex("action")));
                event.setLabel(c.getString(c.getColumnIndex("label")));
                // The value is read as a long so that the full range given to sendEvent survives
                // the round trip.
                event.setValue(c.getLong(c.getColumnIndex("value")));
                event.setHasSent(c.getInt(c.getColumnIndex("has_sent")) == 1 ? true : false);

                mList.add(event);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return mList;
    }

    public void updateScreenView(int id, boolean hasSent) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("has_sent", hasSent);

        // Only the row with this _id is changed; if no row matches, nothing is updated and no
        // error is raised.
        db.update("screen_view", values, "_id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void updateEvent(int id, boolean hasSent) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("has_sent", hasSent);

        db.update("event", values, "_id=?", new String[]{String.valueOf(id)});
        db.close();
    }
}
