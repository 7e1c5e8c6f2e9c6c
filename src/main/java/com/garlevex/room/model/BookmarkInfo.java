/*
 * The columns every saved-verse table shares. FavoriteInfo and NoteInfo extend this class and
 * inherit its fields and unique index.
 */
package com.garlevex.room.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A saved verse. book is not stored; the repository fills it when the list is read.
 */
@Entity(tableName = "bookmark_info", indices = {@Index(value = {"book_id", "chapter_number", "verse_id"}, unique = true)})
public class BookmarkInfo {

    // An id of 0 lets the database assign the next one on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "book_id")
    private int bookId;

    @ColumnInfo(name = "chapter_number")
    private int chapterNumber;

    // Holds the verse number, under the column name verse_id.
    @ColumnInfo(name = "verse_id")
    private int verseId;

    @ColumnInfo(name = "verse")
    private String verse;

    // @Ignore keeps it out of the table, so it is null on rows just read until set.
    @Ignore
    private BookInfo book;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public int getVerseId() {
        return verseId;
    }

    public void setVerseId(int verseId) {
        this.verseId = verseId;
    }

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }
}
