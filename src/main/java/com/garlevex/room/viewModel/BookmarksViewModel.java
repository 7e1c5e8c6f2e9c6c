/*
 * Screen-level holder for the saved-verse lists. Each call goes to one SavedVerseRepository built
 * from the Application, so the repository lives as long as the view model and survives
 * configuration changes. All results arrive through the given listeners on the main thread, and
 * lists come with their books attached.
 */
package com.garlevex.room.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.model.FavoriteInfo;
import com.garlevex.room.model.NoteInfo;
import com.garlevex.room.repository.OnResultListener;
import com.garlevex.room.repository.OnSingleResultListener;
import com.garlevex.room.repository.SavedVerseRepository;

public class BookmarksViewModel extends AndroidViewModel {

    private final SavedVerseRepository mSavedVerseRepository;

    public BookmarksViewModel(@NonNull Application application) {
        super(application);
        mSavedVerseRepository = new SavedVerseRepository(application);
    }

    public void getAllBookmark(OnResultListener<BookmarkInfo> listener) {
        mSavedVerseRepository.getAllBookmark(listener);
    }

    public void deleteBookmark(BookmarkInfo bookmarkInfo, OnSingleResultListener<Integer> listener) {
        // The listener gets the DAO's count of deleted rows.
        mSavedVerseRepository.deleteBookmark(bookmarkInfo, listener);
    }

    public void getAllFavorites(OnResultListener<FavoriteInfo> listener) {
        mSavedVerseRepository.getAllFavorites(listener);
    }

    public void getAllNotes(OnResultListener<NoteInfo> listener) {
        mSavedVerseRepository.getAllNotes(listener);
    }
}
