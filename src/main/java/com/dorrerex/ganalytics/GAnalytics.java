package com.dorrerex.ganalytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrerex.ganalytics.database.DatabaseHandler;
import com.dorrerex.ganalytics.model.Event;
import com.dorrerex.ganalytics.model.ScreenView;

import java.util.ArrayList;

/**
 * Sends screen views and events to Google Analytics when a network is available. Otherwise it
 * stores them in the local database, and a later postDelayedSync replays them.
 */
public class GAnalytics {

    private static final String TAG = "GAnalytics_ACTION";

    private Context mContext;
    private Tracker mTracker;

    /**
     * Constructor with no auto sync
     *
     * @param c
     */
    public GAnalytics(Context c) {
        this.mContext = c;
        // mTracker is still null here, so getTracker builds the tracker from R.xml.app_tracker.
        mTracker = getTracker();
    }

    /**
     * Constructor with auto sync (syncs the data that was previously stored)
     *
     * @param c
     * @param autoSync
     */
    public GAnalytics(Context c, boolean autoSync) {
        this.mContext = c;
        mTracker = getTracker();

        //sync the data if it needs to
        if (autoSync) {
            //only if network is available
            if (Utils.isNetworkAvailable(c)) {
                // Runs on the caller's thread, reading and replaying every unsent row before the
                // constructor returns.
                postDelayedSync();
            }
        }
    }

    /**
     * Retruns the tracker
     *
     * @return
     */
    private Tracker getTracker() {
        // Builds the tracker once; later calls return the same instance.
        if (mTracker == null) {
            // Obtain a Tracker instance.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

    /**
     * Sending the Screen view
     *
     * @param screenName
     */
    public void sendView(String screenName) {
        if (Utils.isNetworkAvailable(mContext)) {
            Log.i(TAG, "Setting screen name: " + screenName);
            if (mTracker == null) {
                mTracker = getTracker();
            }
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            // Insert screen view into db
            Log.d(TAG, "Insert - ScreenName: " + screenName);
            DatabaseHandler db = new DatabaseHandler(mContext);
            // Stored with has_sent false so the next postDelayedSync picks it up.
            db.addScreenView(new ScreenView(screenName, false));
        }
    }

    /**
     * Sending the event with label and value
     *
     * @param category
     * @param action
     * @param label
     * @param value
     */
    public void sendEvent(String category, String action, String label, long value) {
        if (Utils.isNetworkAvailable(mContext)) {
            Log.i(TAG, "Setting event: " + category + "-" + action + "-" + label);
            if (mTracker == null) {
                mTracker = getTracker();
            }
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        } else {
            // Insert event into db
            String data = category + " - " + action + " - " + label + " - " + String.valueOf(value);
            // The joined string is only for the log; the row keeps the four fields in separate
            // columns.
            Log.d(TAG, "Insert - Event: " + data);

            DatabaseHandler db = new DatabaseHandler(mContext);
            db.addEvent(new Event(category, action, label, value, false));
        }
    }

    /**
     * Function that syncs all the data that was previously not sent
     */
    public void postDelayedSync() {
        DatabaseHandler db = new DatabaseHandler(mContext);

        // Only rows with has_sent 0 are replayed; rows already marked sent stay in the table.
        ArrayList<Event> mEventList = db.getEvents(false);
        ArrayList<ScreenView> mScreenViewList = db.getScreenViews(false);

        if (mEventList.size() <= 0) {
            Log.d(TAG, "No offline events");
        }

        if (mScreenViewList.size() <= 0) {
            Log.d(TAG, "No offline Screen view");
        }

        // Each row is marked sent right after its own send call, and the loops stop when the
        // network drops, so the remaining rows stay unsent for the next sync. The action gets an
        // "offline_" prefix, e.g. "play" is replayed as "offline_play".
        for (Event e : mEventList) {
            if (!Utils.isNetworkAvailable(mContext)) return;
            sendEvent(e.getCategory(), "offline_" + e.getAction(), e.getLabel(), e.getValue());
            db.updateEvent(e.getID(), true);
        }

        for (ScreenView sv : mScreenViewList) {
            // Screen names get the same prefix, e.g. "Home" is sent as "offline_Home".
            if (!Utils.isNetworkAvailable(mContext)) return;
            sendView("offline_" + sv.getScreenName());
            db.updateScreenView(sv.getID(), true);
        }
    }
}
