/*
 * Room result type that pairs one verse row with its book: the verse's columns are read straight
 * into verse, and books is filled by a second lookup.
 */
package com.garlevex.room.model;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A verse with its book.
 */
public class VerseInfoAndBookReference {

    @Embedded
    private VerseInfo verse;

    /**
     * Room fills this with every BookInfo whose id equals this verse's book_id; the list is empty
     * when none matches.
     */
    @Relation(parentColumn = "book_id", entityColumn = "id")
    private List<BookInfo> books;

    public VerseInfo getVerse() {
        return verse;
    }

    public void setVerse(VerseInfo verse) {
        this.verse = verse;
    }

    public List<BookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }
}
