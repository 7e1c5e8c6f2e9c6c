package com.dorrerex.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Stand-in for the maker's analytics SDK (the SDK is not available here). It hands every event on to the served
 * Firebase Analytics.
 */
public class FirebaseSalemAnalytics {

    private static FirebaseSalemAnalytics instance;

    private final Context mContext;
    private final FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseSalemAnalytics(Context context) {
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized FirebaseSalemAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new FirebaseSalemAnalytics(appContext);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        mFirebaseAnalytics.logEvent(name, params);
    }

    public void logView(String screen) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Logs the notification as an event of that name carrying its code. Firebase takes event names of up to 40
     * letters, digits and underscores, starting with a letter.
     */
    public void logNotification(int code, String name) throws SalemAnalyticsParamException {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            throw new SalemAnalyticsParamException("Invalid event name: " + name);
        }
        Bundle params = new Bundle();
        params.putLong("notification_code", code);
        mFirebaseAnalytics.logEvent(name, params);
    }
}
