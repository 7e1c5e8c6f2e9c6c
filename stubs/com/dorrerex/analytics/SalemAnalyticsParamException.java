package com.dorrerex.analytics;

/**
 * Stand-in for the maker's analytics SDK exception (the SDK is not available here): thrown when an event name
 * is not one Firebase Analytics accepts.
 */
public class SalemAnalyticsParamException extends Exception {

    public SalemAnalyticsParamException(String message) {
        super(message);
    }
}
