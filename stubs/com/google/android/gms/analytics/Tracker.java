/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics v4, see GoogleAnalytics
 * here). Only the members the app calls: hits are written to the log with the tracking id and the
 * current screen name.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";
    private final Map<String, String> mParams = new HashMap<>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        mParams.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        // Unlike the real Tracker, no client, app or device fields are added, so a logged hit
        // holds only the tracking id, the screen name and the builder's parameters.
        Map<String, String> hit = new HashMap<>(mParams);
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }
}
