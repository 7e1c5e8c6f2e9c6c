/*
 * Backs the reading screen. Book names and lists come from BookInfoRepository as LiveData, and a
 * chapter's verses come through a listener from VerseInfoRepository. Saving a bookmark, favorite
 * or note builds the row here and queues it on SavedVerseRepository. The add and save methods
 * share fill, return before the write happens and report nothing.
 */
package com.garlevex.room.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.model.FavoriteInfo;
import com.garlevex.room.model.NoteInfo;
import com.garlevex.room.model.VerseInfo;
import com.garlevex.room.repository.BookInfoRepository;
import com.garlevex.room.repository.OnResultListener;
import com.garlevex.room.repository.OnSingleResultListener;
import com.garlevex.room.repository.SavedVerseRepository;
import com.garlevex.room.repository.VerseInfoRepository;

import java.util.List;

public class MainBookViewModel extends AndroidViewModel {

    private final BookInfoRepository mBookInfoRepository;
    private final VerseInfoRepository mVerseInfoRepository;
    private final SavedVerseRepository mSavedVerseRepository;
    private final MutableLiveData<List<VerseInfo>> mVerseList = new MutableLiveData<>();

    public MainBookViewModel(@NonNull Application application) {
        super(application);
        mBookInfoRepository = new BookInfoRepository(application);
        mVerseInfoRepository = new VerseInfoRepository(application);
        mSavedVerseRepository = new SavedVerseRepository(application);
    }

    public LiveData<List<BookInfo>> getBookList() {
        return mBookInfoRepository.getBookList();
    }

    public LiveData<String> getBookName(int bookId) {
        return mBookInfoRepository.getBookName(bookId);
    }

    public void getAllVerseInfo(int bookId, int chapterId, OnResultListener<VerseInfo> listener) {
        mVerseInfoRepository.getAllVerseInfo(bookId, chapterId, listener);
    }

    public void setVerseList(List<VerseInfo> verseList) {
        // setValue must be called on the main thread; from a background thread postValue is needed
        // instead.
        mVerseList.setValue(verseList);
    }

    public void addBookmark(int bookId, int chapterNumber, int verseId, String verse) {
        // The object is built on the calling thread; only the insert runs on the database
        // executor.
        BookmarkInfo bookmarkInfo = new BookmarkInfo();
        fill(bookmarkInfo, bookId, chapterNumber, verseId, verse);
        mSavedVerseRepository.insertBookmark(bookmarkInfo);
    }

    public void addFavorite(int bookId, int chapterNumber, int verseId, String verse) {
        FavoriteInfo favoriteInfo = new FavoriteInfo();
        fill(favoriteInfo, bookId, chapterNumber, verseId, verse);
        mSavedVerseRepository.insertFavorite(favoriteInfo);
    }

    public void saveNote(int bookId, int chapterNumber, int verseId, String verse, String note) {
        NoteInfo noteInfo = new NoteInfo();
        fill(noteInfo, bookId, chapterNumber, verseId, verse);
        // The note text is the one field fill does not set, so it is added afterwards.
        noteInfo.setNote(note);
        mSavedVerseRepository.insertNote(noteInfo);
    }

    public void getNote(int bookId, int chapterNumber, int verseId, OnSingleResultListener<NoteInfo> listener) {
        // The listener gets null when no note exists for that verse; otherwise it gets the note
        // with its book already set.
        mSavedVerseRepository.getNote(bookId, chapterNumber, verseId, listener);
    }

    /**
     * Takes BookmarkInfo so that FavoriteInfo and NoteInfo, which extend it, reuse the same four
     * setters; the id is left as the new object has it.
     */
    private void fill(BookmarkInfo item, int bookId, int chapterNumber, int verseId, String verse) {
        item.setBookId(bookId);
        item.setChapterNumber(chapterNumber);
        item.setVerseId(verseId);
        item.setVerse(verse);
    }
}
