/*
 * Gives the UI verse rows in three styles. Blocking calls return on the calling thread. LiveData
 * queries are re-run by Room when the table changes. getAllVerseInfo queries on the database
 * executor and posts the chapter's verses to the main thread through mHandler. Chapter and search
 * queries return VerseInfoAndBookReference, so each verse arrives with its book.
 */
package com.garlevex.room.repository;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.garlevex.room.BibleDatabase;
import com.garlevex.room.VerseInfoDao;
import com.garlevex.room.model.VerseInfo;
import com.garlevex.room.model.VerseInfoAndBookReference;

import java.util.List;

public class VerseInfoRepository {

    private final VerseInfoDao mVerseInfoDao;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public VerseInfoRepository(Application application) {
        mVerseInfoDao = BibleDatabase.getDatabase(application).verseInfoDao();
    }

    /**
     * The first verses of a book, on the calling thread.
     */
    public List<VerseInfo> getVersesByBook(int bookId, int limit) {
        return mVerseInfoDao.getVersesByBook(bookId, limit);
    }

    /**
     * One verse picked at random, on the calling thread; null when the table is empty.
     */
    public VerseInfo getVerseInfo() {
        return mVerseInfoDao.getRandomVerse();
    }

    public void getAllVerseInfo(int bookId, int chapterNumber, OnResultListener<VerseInfo> listener) {
        // Only the finished list crosses back to the main thread; the listener never runs on the
        // executor.
        BibleDatabase.databaseExecutor.execute(() -> {
            List<VerseInfo> verses = mVerseInfoDao.getVerses(bookId, chapterNumber);
            mHandler.post(() -> listener.onResult(verses));
        });
    }

    /**
     * bookId, chapterNumber and limit go to the DAO unchanged; Room re-runs the query while the
     * LiveData is observed.
     */
    public LiveData<List<VerseInfoAndBookReference>> getVersesByBookAndChapter(int bookId, int chapterNumber, int limit) {
        return mVerseInfoDao.getVersesByBookAndChapter(bookId, chapterNumber, limit);
    }

    public LiveData<List<VerseInfoAndBookReference>> searchByKeyword(String keyword) {
        return mVerseInfoDao.searchByKeyword(keyword);
    }

    public LiveData<List<VerseInfoAndBookReference>> searchByBookNameAndKeyword(String bookName, String keyword) {
        return mVerseInfoDao.searchByBookNameAndKeyword(bookName, keyword);
    }
}
