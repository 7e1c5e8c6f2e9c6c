/*
 * Holds the success flag read from the subscribe response body.
 */
package com.dorrerex.allpassnewsletter;

/**
 * Body of the subscribe POST response.
 */
public class RequestResponse {
    public boolean success;
}
