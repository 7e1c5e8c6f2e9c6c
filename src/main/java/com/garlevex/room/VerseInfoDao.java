/*
 * Looks up verses by id, at random, by book and chapter, or by a substring of their text. The
 * LiveData queries also load the book relation of each VerseInfoAndBookReference. Both reads are
 * kept in one transaction by @Transaction.
 */
package com.garlevex.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.garlevex.room.model.VerseInfo;
import com.garlevex.room.model.VerseInfoAndBookReference;

import java.util.List;

@Dao
public interface VerseInfoDao {

    /**
     * Returns null for an unknown id.
     */
    @Query("SELECT * FROM verse_info WHERE id = :id")
    VerseInfo getVerseById(int id);

    /**
     * ORDER BY RANDOM() orders the whole table to pick one row.
     */
    @Query("SELECT * FROM verse_info ORDER BY RANDOM() LIMIT 1")
    VerseInfo getRandomVerse();

    /**
     * Takes the first limit verses of the book in reading order, across chapters.
     */
    @Query("SELECT * FROM verse_info WHERE book_id = :bookId ORDER BY chapter_number, verse_number LIMIT :limit")
    List<VerseInfo> getVersesByBook(int bookId, int limit);

    @Query("SELECT * FROM verse_info WHERE book_id = :bookId AND chapter_number = :chapterNumber ORDER BY verse_number")
    List<VerseInfo> getVerses(int bookId, int chapterNumber);

    @Transaction
    @Query("SELECT * FROM verse_info WHERE book_id = :bookId AND chapter_number = :chapterNumber ORDER BY verse_number LIMIT :limit")
    LiveData<List<VerseInfoAndBookReference>> getVersesByBookAndChapter(int bookId, int chapterNumber, int limit);

    @Transaction
    @Query("SELECT * FROM verse_info WHERE verse LIKE '%' || :keyword || '%' ORDER BY id")
    LiveData<List<VerseInfoAndBookReference>> searchByKeyword(String keyword);

    @Transaction
    @Query("SELECT * FROM verse_info WHERE book_id IN (SELECT id FROM book_info WHERE book_name = :bookName) AND verse LIKE '%' || :keyword || '%' ORDER BY id")
    LiveData<List<VerseInfoAndBookReference>> searchByBookNameAndKeyword(String bookName, String keyword);
}
