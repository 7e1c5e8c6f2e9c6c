/*
 * Reads book rows for the UI in three ways. LiveData queries are refreshed by Room when the table
 * changes. A blocking lookup serves callers already off the main thread. A callback lookup runs on
 * the shared database executor and answers on the main thread through mHandler.
 */
package com.garlevex.room.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.garlevex.room.BibleDatabase;
import com.garlevex.room.BookInfoDao;
import com.garlevex.room.model.BookInfo;

import java.util.List;

public class BookInfoRepository {

    private final BookInfoDao mBookInfoDao;
    /**
     * Bound to the main looper, so listener callbacks always run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BookInfoRepository(Context context) {
        mBookInfoDao = BibleDatabase.getDatabase(context).bookInfoDao();
    }

    public LiveData<List<BookInfo>> getBookList() {
        return mBookInfoDao.getBookList();
    }

    public LiveData<BookInfo> getBookInfo(int bookId) {
        return mBookInfoDao.getBookInfo(bookId);
    }

    public LiveData<String> getBookName(int bookId) {
        return mBookInfoDao.getBookName(bookId);
    }

    /**
     * Runs on the calling thread; null when there is no such book.
     */
    public BookInfo getBookById(int bookId) {
        return mBookInfoDao.getBookById(bookId);
    }

    public void getBookInfoById(int bookId, OnSingleResultListener<BookInfo> listener) {
        // The query runs on the executor and only its result is posted back, whatever getBookById
        // returns, null included.
        BibleDatabase.databaseExecutor.execute(() -> {
            BookInfo bookInfo = mBookInfoDao.getBookById(bookId);
            mHandler.post(() -> listener.onResult(bookInfo));
        });
    }
}
