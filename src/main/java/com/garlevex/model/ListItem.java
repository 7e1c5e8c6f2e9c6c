package com.garlevex.model;

/**
 * An entry of the Today list: either a loaded HomeCard or a HomeCardEmptyItem placeholder.
 */
public interface ListItem {
}
