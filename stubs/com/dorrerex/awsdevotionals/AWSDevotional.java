package com.dorrerex.awsdevotionals;

/**
 * Stand-in for the maker's devotionals SDK model (the SDK is not available here): one devotional of the list.
 * contentOneKJV is "NA" when the devotional has no KJV text.
 */
public class AWSDevotional {

    private final String title;
    private final String contentOne;
    private final String contentOneKJV;

    AWSDevotional(String title, String contentOne, String contentOneKJV) {
        this.title = title;
        this.contentOne = contentOne;
        this.contentOneKJV = contentOneKJV;
    }

    public String getTitle() {
        return title;
    }

    public String getContentOne() {
        return contentOne;
    }

    public String getContentOneKJV() {
        return contentOneKJV;
    }
}
