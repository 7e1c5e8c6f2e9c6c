package com.garlevex.model;

/**
 * Placeholder shown in a Today slot until its card is loaded.
 */
public class HomeCardEmptyItem implements ListItem {
}
