/*
 * Holds one screen view, its screen name and sent flag, as stored in the screen_view table.
 */
package com.dorrerex.ganalytics.model;

public class ScreenView {

    /**
     * The ID is 0 until it is set from a row's _id on read.
     */
    private int ID;
    private String mScreenName;
    private boolean mHasSent;

    public ScreenView(String screenName, boolean hasSent) {
        this.mScreenName = screenName;
        this.mHasSent = hasSent;
    }

    public ScreenView() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void setScreenName(String mScreenName) {
        this.mScreenName = mScreenName;
    }

    public boolean isHasSent() {
        return mHasSent;
    }

    public void setHasSent(boolean mHasSent) {
        this.mHasSent = mHasSent;
    }
}
