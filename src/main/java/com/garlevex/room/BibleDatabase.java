/*
 * A Room database over six entities, opened through getDatabase as one instance per application
 * context. Its DAOs carry the queries, and databaseExecutor is the single background thread for
 * work submitted to it. The file name comes from SqLiteHelper, so Room opens the same garlevex.db
 * file.
 */
package com.garlevex.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.model.FavoriteInfo;
import com.garlevex.room.model.NoteInfo;
import com.garlevex.room.model.TodayVerseInfo;
import com.garlevex.room.model.VerseInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The database over garlevex.db, the file DBUtil copies from the bundled zip at start.
 * tools/make-bible-db.py writes the same tables.
 */
@Database(entities = {BookInfo.class, VerseInfo.class, TodayVerseInfo.class, BookmarkInfo.class, FavoriteInfo.class, NoteInfo.class},
        version = 1, exportSchema = false)
public abstract class BibleDatabase extends RoomDatabase {

    // A single thread runs submitted tasks one at a time, in submission order.
    public static final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();

    // One instance per application (a test starts a new one each time).
    private static volatile BibleDatabase INSTANCE;
    // Remembered so that a call with a different application context builds a new instance.
    private static Context mAppContext;

    public abstract BookInfoDao bookInfoDao();

    public abstract VerseInfoDao verseInfoDao();

    public abstract TodayVerseInfoDao todayVerseInfoDao();

    public abstract SavedVerseDao savedVerseDao();

    public static BibleDatabase getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // The unlocked check keeps the common path fast. The same check inside the lock stops two
        // threads from both building an instance.
        if (INSTANCE == null || mAppContext != appContext) {
            synchronized (BibleDatabase.class) {
                if (INSTANCE == null || mAppContext != appContext) {
                    mAppContext = appContext;
                    // Version 1 with no migrations added to this builder.
                    INSTANCE = Room.databaseBuilder(appContext, BibleDatabase.class, SqLiteHelper.DATABASE_NAME)
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
