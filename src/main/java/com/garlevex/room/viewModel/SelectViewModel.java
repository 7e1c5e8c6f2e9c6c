/*
 * Holds the selection bundle in a MutableLiveData and reads books from BookInfoRepository as
 * LiveData. Any screens given the same instance see each bundle that another one sets.
 */
package com.garlevex.room.viewModel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garlevex.room.model.BookInfo;
import com.garlevex.room.repository.BookInfoRepository;

import java.util.List;

/**
 * Shared by the select pages: the bundle holds the book, chapter and verse chosen so far.
 */
public class SelectViewModel extends AndroidViewModel {

    private final BookInfoRepository mBookInfoRepository;
    private final MutableLiveData<Bundle> mBundle = new MutableLiveData<>();

    public SelectViewModel(@NonNull Application application) {
        super(application);
        mBookInfoRepository = new BookInfoRepository(application);
    }

    public void setBundle(Bundle bundle) {
        // setValue needs the main thread and notifies active observers at once; the same Bundle
        // object is stored, so later changes to it are seen by every reader.
        mBundle.setValue(bundle);
    }

    public LiveData<Bundle> getBundle() {
        // Returned as read-only LiveData, so only setBundle can change the value.
        return mBundle;
    }

    public LiveData<BookInfo> getBookById(int bookId) {
        return mBookInfoRepository.getBookInfo(bookId);
    }

    public LiveData<List<BookInfo>> getBookList() {
        return mBookInfoRepository.getBookList();
    }
}
