package com.garlevex.room.model;

import androidx.room.Entity;

/**
 * A favorite verse: the same columns as a bookmark, in its own table.
 */
@Entity(tableName = "favorite_info", inheritSuperIndices = true)
public class FavoriteInfo extends BookmarkInfo {
}
