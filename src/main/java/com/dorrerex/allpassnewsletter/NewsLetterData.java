/*
 * Holds the newsletter id carried in the info response.
 */
package com.dorrerex.allpassnewsletter;

/**
 * The "data" object of the newsletter info response.
 */
public class NewsLetterData {
    public String newsletterId;
}
