/*
 * Stores a verse's location and text, and carries two in-memory fields for display.
 */
package com.garlevex.room.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * One curated verse of the day. bookInfo and versesOfBook are not stored in the table; they are
 * filled for the Today cards and cached with it as JSON.
 */
@Entity(tableName = "today_verse_info")
public class TodayVerseInfo {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "book_id")
    private int bookId;

    @ColumnInfo(name = "chapter_number")
    private int chapterNumber;

    /**
     * Named verse_number here, where the saved-verse tables say verse_id.
     */
    @ColumnInfo(name = "verse_number")
    private int verseNumber;

    @ColumnInfo(name = "verse")
    private String verse;

    /**
     * Null on rows straight from the table; ShareFragment checks for that before building a
     * reference.
     */
    @Ignore
    private BookInfo bookInfo;

    @Ignore
    private List<VerseInfo> versesOfBook;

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

    public int getVerseNumber() {
        return verseNumber;
    }

    public void setVerseNumber(int verseNumber) {
        this.verseNumber = verseNumber;
    }

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public List<VerseInfo> getVersesOfBook() {
        return versesOfBook;
    }

    public void setVersesOfBook(List<VerseInfo> versesOfBook) {
        this.versesOfBook = versesOfBook;
    }
}
