/*
 * Counts and reads the curated verses by position, and bulk-inserts them.
 */
package com.garlevex.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garlevex.room.model.TodayVerseInfo;

import java.util.List;

@Dao
public interface TodayVerseInfoDao {

    @Query("SELECT COUNT(*) FROM today_verse_info")
    LiveData<Integer> getCount();

    @Query("SELECT COUNT(*) FROM today_verse_info")
    int count();

    /**
     * position is zero-based in id order. With 365 rows, positions 0 to 364 return a verse and
     * anything larger returns null.
     */
    @Query("SELECT * FROM today_verse_info ORDER BY id LIMIT 1 OFFSET :position")
    TodayVerseInfo getAt(int position);

    /**
     * An existing id is overwritten instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TodayVerseInfo> verses);
}
