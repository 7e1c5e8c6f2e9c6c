/*
 * Pairs the chosen TodayVerseInfo, including its book and verses, with the date string it was
 * picked on.
 */
package com.garlevex.model;

import com.garlevex.room.model.TodayVerseInfo;

/**
 * The verse of the day with the date ("MM/dd/yyyy") it was chosen on, cached as JSON.
 */
public class TodayInfo {
    /**
     * Public and capitalized, unlike todayVerseInfo, which is reached through its getter and
     * setter.
     */
    public String TodayDate;
    private TodayVerseInfo todayVerseInfo;

    public TodayVerseInfo getTodayVerseInfo() {
        return todayVerseInfo;
    }

    public void setTodayVerseInfo(TodayVerseInfo todayVerseInfo) {
        this.todayVerseInfo = todayVerseInfo;
    }
}
