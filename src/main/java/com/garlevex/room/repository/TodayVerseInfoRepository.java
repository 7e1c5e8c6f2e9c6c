/*
 * Builds and reads the verse-of-the-day table. seed copies each verse named in m_verse_info_ids
 * from the verse table into a TodayVerseInfo row whose id is its array position plus one.
 * saveTodayVerse runs seed on the database executor, while getTodayVerse runs it inline when the
 * table has fewer rows than the array. getTodayVerse then picks a row from the count of local
 * calendar days since the epoch, so every caller on the same local day gets the same row.
 */
package com.garlevex.room.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.garlevex.room.BibleDatabase;
import com.garlevex.room.TodayVerseInfoDao;
import com.garlevex.room.VerseInfoDao;
import com.garlevex.room.model.TodayVerseInfo;
import com.garlevex.room.model.VerseInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TodayVerseInfoRepository {

    /**
     * verse_info ids of the curated verses of the day, in the order they are shown, one a day
     * (Genesis 1:1, Joshua 1:9, Psalms 23:1, 46:1, 118:24, 119:105, Proverbs 3:5, 3:6, Isaiah 40:31,
     * 41:10, Jeremiah 29:11, Lamentations 3:22, Micah 6:8, Matthew 5:16, 6:33, 11:28, 28:20, John 1:1,
     * 3:16, 14:6, 14:27, 16:33, Romans 5:8, 8:28, 12:2, 15:13, 1 Corinthians 13:4, 2 Corinthians 5:17,
     * Galatians 5:22, Ephesians 2:8, Philippians 4:6, 4:13, Colossians 3:23, 2 Timothy 1:7,
     * Hebrews 11:1, 13:8, James 1:5, 1 Peter 5:7, 1 John 4:19, Revelation 21:4).
     */
    public static final int[] m_verse_info_ids = {1, 5861, 14237, 14616, 15894, 16004, 16461, 16462, 18452, 18462,
            19647, 20377, 22657, 23251, 23316, 23488, 24216, 26046, 26137, 26675, 26696, 26760, 28056, 28145, 28248,
            28317, 28670, 28895, 29185, 29238, 29449, 29456, 29541, 29817, 30174, 30250, 30272, 30473, 30623, 31058};

    private final TodayVerseInfoDao mTodayVerseInfoDao;
    private final VerseInfoDao mVerseInfoDao;

    public TodayVerseInfoRepository(Application application) {
        BibleDatabase db = BibleDatabase.getDatabase(application);
        mTodayVerseInfoDao = db.todayVerseInfoDao();
        mVerseInfoDao = db.verseInfoDao();
    }

    public LiveData<Integer> getCount() {
        return mTodayVerseInfoDao.getCount();
    }

    /**
     * Writes the curated verses under ids 1..n, so seeding again leaves the same rows.
     */
    public void saveTodayVerse() {
        BibleDatabase.databaseExecutor.execute(this::seed);
    }

    private void seed() {
        List<TodayVerseInfo> list = new ArrayList<>();
        // Position i becomes row id i + 1, so row order follows array order.
        for (int i = 0; i < m_verse_info_ids.length; i++) {
            VerseInfo verseInfo = mVerseInfoDao.getVerseById(m_verse_info_ids[i]);
            // An id with no verse row is skipped, leaving the table shorter than the array.
            if (verseInfo != null) {
                TodayVerseInfo todayVerseInfo = new TodayVerseInfo();
                todayVerseInfo.setId(i + 1);
                todayVerseInfo.setBookId(verseInfo.getBookId());
                todayVerseInfo.setChapterNumber(verseInfo.getChapterNumber());
                todayVerseInfo.setVerseNumber(verseInfo.getVerseNumber());
                todayVerseInfo.setVerse(verseInfo.getVerse());
                list.add(todayVerseInfo);
            }
        }
        mTodayVerseInfoDao.insertAll(list);
    }

    /**
     * The entry for today's date, going round the list one a day; on the calling thread. On a first
     * launch it may run before MainActivity's seeding, so it seeds the table itself first.
     */
    public TodayVerseInfo getTodayVerse() {
        int count = mTodayVerseInfoDao.count();
        // Example: with an empty table, count is 0, which is below the array length, so the table
        // is filled here before the pick.
        if (count < m_verse_info_ids.length) {
            seed();
            // Read again after seeding, because skipped ids can leave fewer rows than the array
            // holds.
            count = mTodayVerseInfoDao.count();
        }
        // Zero rows even after seeding means no verse could be found; callers must handle null.
        if (count == 0) {
            return null;
        }
        Calendar today = Calendar.getInstance();
        // Adding the zone and daylight offsets turns the UTC instant into local wall-clock millis,
        // so the day changes at local midnight rather than UTC midnight.
        long localMillis = today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET);
        // Whole days since the epoch, with the part day dropped.
        long day = TimeUnit.MILLISECONDS.toDays(localMillis);
        // Example: on day 19700 with 40 rows, 19700 % 40 = 20, so position 20 is asked for; the
        // next day gives 21, wrapping to 0 after 39. The remainder is always below count, so the
        // int cast can't overflow.
        return mTodayVerseInfoDao.getAt((int) (day % count));
    }
}
