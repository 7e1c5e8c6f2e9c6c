/*
 * Passes search requests straight to VerseInfoRepository and hands back its LiveData, so the
 * screen observes results that Room re-runs when the verse table changes. Each result carries its
 * verse and the matching book; the second search also narrows by book name.
 */
package com.garlevex.room.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.garlevex.room.model.VerseInfoAndBookReference;
import com.garlevex.room.repository.VerseInfoRepository;

import java.util.List;

/**
 * Verses whose text contains the keyword, in any letter case.
 */
public class SearchResultViewModel extends AndroidViewModel {

    private final VerseInfoRepository mVerseInfoRepository;

    public SearchResultViewModel(@NonNull Application application) {
        super(application);
        mVerseInfoRepository = new VerseInfoRepository(application);
    }

    public LiveData<List<VerseInfoAndBookReference>> searchByKeyword(String keyword) {
        return mVerseInfoRepository.searchByKeyword(keyword);
    }

    public LiveData<List<VerseInfoAndBookReference>> searchByBookNameAndKeyword(String book, String keyword) {
        // The book argument reaches the repository as its book name parameter.
        return mVerseInfoRepository.searchByBookNameAndKeyword(book, keyword);
    }
}
