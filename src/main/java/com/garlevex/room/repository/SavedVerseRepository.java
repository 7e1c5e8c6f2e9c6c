/*
 * Stores and reads bookmarks, favorites and notes through SavedVerseDao. Every call hands its
 * database work to BibleDatabase.databaseExecutor and returns at once. Reads answer through a
 * listener that mHandler posts to the main thread; writes give no answer. List reads pass through
 * withBooks before delivery, which attaches books from one query of all books rather than one
 * query per item.
 */
package com.garlevex.room.repository;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garlevex.room.BibleDatabase;
import com.garlevex.room.BookInfoDao;
import com.garlevex.room.SavedVerseDao;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.model.FavoriteInfo;
import com.garlevex.room.model.NoteInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bookmarks, favorites and notes. Lists come back with each item's book filled in.
 */
public class SavedVerseRepository {

    private final SavedVerseDao mSavedVerseDao;
    private final BookInfoDao mBookInfoDao;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SavedVerseRepository(Application application) {
        BibleDatabase db = BibleDatabase.getDatabase(application);
        mSavedVerseDao = db.savedVerseDao();
        mBookInfoDao = db.bookInfoDao();
    }

    public void getAllBookmark(OnResultListener<BookmarkInfo> listener) {
        // The query, the book lookup and the post happen in one executor task, so the listener
        // only ever sees items whose books are already set.
        BibleDatabase.databaseExecutor.execute(() -> deliver(withBooks(mSavedVerseDao.getAllBookmarks()), listener));
    }

    public void getAllFavorites(OnResultListener<FavoriteInfo> listener) {
        BibleDatabase.databaseExecutor.execute(() -> deliver(withBooks(mSavedVerseDao.getAllFavorites()), listener));
    }

    public void getAllNotes(OnResultListener<NoteInfo> listener) {
        BibleDatabase.databaseExecutor.execute(() -> deliver(withBooks(mSavedVerseDao.getAllNotes()), listener));
    }

    public void deleteBookmark(BookmarkInfo bookmarkInfo, OnSingleResultListener<Integer> listener) {
        BibleDatabase.databaseExecutor.execute(() -> {
            // The DAO's row count is passed to the listener unchanged.
            int rows = mSavedVerseDao.deleteBookmark(bookmarkInfo);
            mHandler.post(() -> listener.onResult(rows));
        });
    }

    public void getNote(int bookId, int chapterNumber, int verseId, OnSingleResultListener<NoteInfo> listener) {
        BibleDatabase.databaseExecutor.execute(() -> {
            NoteInfo noteInfo = mSavedVerseDao.getNote(bookId, chapterNumber, verseId);
            // The book is looked up only when a note exists; otherwise the listener gets null.
            if (noteInfo != null) {
                noteInfo.setBook(mBookInfoDao.getBookById(bookId));
            }
            mHandler.post(() -> listener.onResult(noteInfo));
        });
    }

    public void insertBookmarks(List<BookmarkInfo> bookmarks) {
        // Nothing reports when or whether the rows were written.
        BibleDatabase.databaseExecutor.execute(() -> mSavedVerseDao.insertBookmarks(bookmarks));
    }

    public void insertFavorites(List<FavoriteInfo> favorites) {
        BibleDatabase.databaseExecutor.execute(() -> mSavedVerseDao.insertFavorites(favorites));
    }

    public void insertNotes(List<NoteInfo> notes) {
        BibleDatabase.databaseExecutor.execute(() -> mSavedVerseDao.insertNotes(notes));
    }

    public void insertBookmark(BookmarkInfo bookmarkInfo) {
        // Wraps the single item in a one-element list so one DAO insert path serves both cases;
        // that list can't be changed afterwards.
        insertBookmarks(Collections.singletonList(bookmarkInfo));
    }

    public void insertFavorite(FavoriteInfo favoriteInfo) {
        insertFavorites(Collections.singletonList(favoriteInfo));
    }

    public void insertNote(NoteInfo noteInfo) {
        insertNotes(Collections.singletonList(noteInfo));
    }

    /**
     * Builds a map from book id to BookInfo, then sets each item's book by its book id; items
     * whose id is not in the map get null. The same list is changed in place and returned.
     * Favorites and notes pass through here too, since the type bound requires them to extend
     * BookmarkInfo.
     */
    private <T extends BookmarkInfo> List<T> withBooks(List<T> items) {
        Map<Integer, BookInfo> books = new HashMap<>();
        // Example: if the book table holds ids 1 and 2, an item with book id 2 gets the second
        // BookInfo and one with book id 7 gets null.
        for (BookInfo bookInfo : mBookInfoDao.getBooks()) {
            books.put(bookInfo.getId(), bookInfo);
        }
        for (T item : items) {
            item.setBook(books.get(item.getBookId()));
        }
        return items;
    }

    private <T> void deliver(List<T> list, OnResultListener<T> listener) {
        // Posting to the main looper moves the callback off the executor thread, so the listener
        // can touch views.
        mHandler.post(() -> listener.onResult(list));
    }
}
