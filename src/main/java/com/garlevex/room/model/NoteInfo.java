/*
 * Extends the bookmark columns and unique index with a text note.
 */
package com.garlevex.room.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A note on a verse; one note per verse.
 */
@Entity(tableName = "note_info", inheritSuperIndices = true)
public class NoteInfo extends BookmarkInfo {

    /**
     * Stored only in note_info, next to the inherited columns.
     */
    @ColumnInfo(name = "note")
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
