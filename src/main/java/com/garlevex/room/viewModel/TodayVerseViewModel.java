/*
 * Drives the verse-of-the-day screen and moves saved items from preferences into the database. The
 * count, seeding, verse and book calls pass through to their repositories. Each copy method reads
 * the JSON list stored under its key, lets readLegacy clear the item ids, queues the insert on
 * SavedVerseRepository and then removes the key. A second call then finds nothing and inserts
 * nothing.
 */
package com.garlevex.room.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.model.FavoriteInfo;
import com.garlevex.room.model.NoteInfo;
import com.garlevex.room.model.VerseInfoAndBookReference;
import com.garlevex.room.repository.BookInfoRepository;
import com.garlevex.room.repository.SavedVerseRepository;
import com.garlevex.room.repository.TodayVerseInfoRepository;
import com.garlevex.room.repository.VerseInfoRepository;
import com.garlevex.util.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TodayVerseViewModel extends AndroidViewModel {

    // Keys under which the older version of the app kept its saved items, one JSON list each.
    public static final String FAVORITES_KEY = "favorites";
    public static final String BOOKMARKS_KEY = "bookmarks";
    public static final String NOTES_KEY = "notes";

    private final TodayVerseInfoRepository mTodayVerseInfoRepository;
    private final VerseInfoRepository mVerseInfoRepository;
    private final BookInfoRepository mBookInfoRepository;
    private final SavedVerseRepository mSavedVerseRepository;

    public TodayVerseViewModel(@NonNull Application application) {
        super(application);
        mTodayVerseInfoRepository = new TodayVerseInfoRepository(application);
        mVerseInfoRepository = new VerseInfoRepository(application);
        mBookInfoRepository = new BookInfoRepository(application);
        mSavedVerseRepository = new SavedVerseRepository(application);
    }

    public LiveData<Integer> getCount() {
        return mTodayVerseInfoRepository.getCount();
    }

    public void saveTodayVerse() {
        // Runs on the database executor and returns at once; observers of getCount see the new
        // count once the rows are written.
        mTodayVerseInfoRepository.saveTodayVerse();
    }

    public LiveData<List<VerseInfoAndBookReference>> getVersesByBookAndChapter(int bookId, int chapterId, int limit) {
        return mVerseInfoRepository.getVersesByBookAndChapter(bookId, chapterId, limit);
    }

    public LiveData<List<BookInfo>> getBookList() {
        return mBookInfoRepository.getBookList();
    }

    public void copyFavorites() {
        // The anonymous TypeToken subclass keeps the generic list type at run time, which Gson
        // needs to build FavoriteInfo items rather than plain maps.
        List<FavoriteInfo> list = readLegacy(FAVORITES_KEY, new TypeToken<List<FavoriteInfo>>() {}.getType());
        // A null list, from a missing key or unreadable JSON, leaves the key in place and writes
        // nothing.
        if (list != null) {
            mSavedVerseRepository.insertFavorites(list);
            // The key is removed as soon as the insert is queued, not after the insert completes.
            Preferences.deleteString(getApplication(), FAVORITES_KEY);
        }
    }

    public void copyBookmarks() {
        List<BookmarkInfo> list = readLegacy(BOOKMARKS_KEY, new TypeToken<List<BookmarkInfo>>() {}.getType());
        if (list != null) {
            mSavedVerseRepository.insertBookmarks(list);
            Preferences.deleteString(getApplication(), BOOKMARKS_KEY);
        }
    }

    public void copyNotes() {
        List<NoteInfo> list = readLegacy(NOTES_KEY, new TypeToken<List<NoteInfo>>() {}.getType());
        if (list != null) {
            mSavedVerseRepository.insertNotes(list);
            Preferences.deleteString(getApplication(), NOTES_KEY);
        }
    }

    /**
     * The stored list with its ids cleared, so the tables number the items; null when nothing is
     * stored or the JSON can't be read.
     */
    private <T extends BookmarkInfo> List<T> readLegacy(String key, Type type) {
        String json = Preferences.getString(getApplication(), key);
        // Missing or empty text counts as nothing stored, so Gson is never called on it.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Gson returns null for the JSON literal null, which the guard below covers; an empty
            // array gives an empty list, which still counts as found.
            List<T> list = new Gson().fromJson(json, type);
            if (list != null) {
                for (T item : list) {
                    // Example: stored items with ids 3 and 7 both go in with id 0.
                    item.setId(0);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
