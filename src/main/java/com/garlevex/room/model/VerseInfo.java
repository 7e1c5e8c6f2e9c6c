/*
 * One verse row, keyed by a fixed id and located by book, chapter and verse number.
 */
package com.garlevex.room.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The index on book and chapter serves the VerseInfoDao queries that filter by book and chapter,
 * or by book alone.
 */
@Entity(tableName = "verse_info", indices = {@Index(value = {"book_id", "chapter_number"})})
public class VerseInfo {

    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "book_id")
    private int bookId;

    @ColumnInfo(name = "chapter_number")
    private int chapterNumber;

    // The number within its chapter, used for ordering in the chapter queries.
    @ColumnInfo(name = "verse_number")
    private int verseNumber;

    @ColumnInfo(name = "verse")
    private String verse;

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
}
