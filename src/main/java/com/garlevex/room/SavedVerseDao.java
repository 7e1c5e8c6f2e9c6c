/*
 * Each list is read newest first and written in batches. How duplicates are handled comes from the
 * conflict strategy together with the unique index each entity inherits from BookmarkInfo.
 */
package com.garlevex.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.model.FavoriteInfo;
import com.garlevex.room.model.NoteInfo;

import java.util.List;

/**
 * Bookmarks, favorites and notes. A verse saved twice keeps its first bookmark or favorite; a note
 * saved again replaces the old one.
 */
@Dao
public interface SavedVerseDao {

    @Query("SELECT * FROM bookmark_info ORDER BY id DESC")
    List<BookmarkInfo> getAllBookmarks();

    /**
     * A row whose book, chapter and verse already exist breaks the unique index and is skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertBookmarks(List<BookmarkInfo> bookmarks);

    /**
     * Matches on the primary key and returns the number of rows removed, which is 0 when none
     * matched.
     */
    @Delete
    int deleteBookmark(BookmarkInfo bookmark);

    @Query("SELECT * FROM favorite_info ORDER BY id DESC")
    List<FavoriteInfo> getAllFavorites();

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertFavorites(List<FavoriteInfo> favorites);

    @Query("SELECT * FROM note_info ORDER BY id DESC")
    List<NoteInfo> getAllNotes();

    /**
     * Returns null when the verse has no note.
     */
    @Query("SELECT * FROM note_info WHERE book_id = :bookId AND chapter_number = :chapterNumber AND verse_id = :verseId")
    NoteInfo getNote(int bookId, int chapterNumber, int verseId);

    /**
     * On a duplicate verse, REPLACE deletes the old row and inserts the new one, which gets a new
     * id and therefore moves to the top of getAllNotes.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNotes(List<NoteInfo> notes);
}
