/*
 * Holds one analytics event, with its category, action, label, numeric value and whether it has
 * been sent, moving between the database rows and the tracker calls.
 */
package com.dorrerex.ganalytics.model;

public class Event {
    /**
     * The ID stays 0 for events built with the five-argument constructor, which are new rows
     * before insert; it is filled from the _id column only when a row is read back.
     */
    private int ID;
    private String mCategory;
    private String mAction;
    private String mLabel;
    private long mValue;
    private boolean mHasSent;

    public Event(String category, String action, String label, long value, boolean hasSent) {
        this.mCategory = category;
        this.mAction = action;
        this.mLabel = label;
        this.mValue = value;
        this.mHasSent = hasSent;
    }

    /**
     * Used when reading rows: every field is then set through the setters from the cursor columns.
     */
    public Event() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String mAction) {
        this.mAction = mAction;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public long getValue() {
        return mValue;
    }

    public void setValue(long mValue) {
        this.mValue = mValue;
    }

    public boolean isHasSent() {
        return mHasSent;
    }

    public void setHasSent(boolean mHasSent) {
        this.mHasSent = mHasSent;
    }
}
