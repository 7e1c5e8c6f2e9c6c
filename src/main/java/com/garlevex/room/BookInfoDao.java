/*
 * Reads the book table, in id order for the lists. The LiveData methods run their queries for the
 * observer, and the plain methods return at once and belong off the main thread, because Room
 * refuses main-thread queries by default.
 */
package com.garlevex.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.garlevex.room.model.BookInfo;

import java.util.List;

@Dao
public interface BookInfoDao {

    @Query("SELECT * FROM book_info ORDER BY id")
    LiveData<List<BookInfo>> getBookList();

    @Query("SELECT * FROM book_info ORDER BY id")
    List<BookInfo> getBooks();

    /**
     * Returns null when no book has that id.
     */
    @Query("SELECT * FROM book_info WHERE id = :bookId")
    BookInfo getBookById(int bookId);

    @Query("SELECT * FROM book_info WHERE id = :bookId")
    LiveData<BookInfo> getBookInfo(int bookId);

    /**
     * Emits just the name column, or null when the id is missing.
     */
    @Query("SELECT book_name FROM book_info WHERE id = :bookId")
    LiveData<String> getBookName(int bookId);
}
