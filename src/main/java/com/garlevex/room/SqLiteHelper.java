/*
 * Creates the database file at version 1 with no tables and does nothing on upgrade. The schema
 * comes from the file that replaces it.
 */
package com.garlevex.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Makes the empty garlevex.db file that DBUtil then overwrites with the bundled database.
 */
public class SqLiteHelper extends SQLiteOpenHelper {

    /**
     * Also the name Room opens in BibleDatabase.
     */
    public static final String DATABASE_NAME = "garlevex.db";

    public SqLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Left empty so the file stays without tables; the copied database supplies them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
