/*
 * Reacts to any broadcast it receives by starting a background thread that repeatedly checks for a
 * network and, on the first success, replays the analytics hits stored while offline through
 * GAnalytics.postDelayedSync.
 */
package com.dorrerex.ganalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "SALEM_NET_MONITOR";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        conn.getActiveNetworkInfo();
        syncWhenNetworkAvailable(context);
    }

    private void syncWhenNetworkAvailable(final Context c) {
        // Off the main thread: the retries below sleep up to about 5 seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //try to see network is available;
                int triesLeft = 10;
                // Each pass sleeps before checking, so with 10 tries the checks fall at 0.5 s, 1.0
                // s, and so on up to 5.0 s; the pre-decrement ends the loop after the tenth failed
                // check.
                do {
                    SystemClock.sleep(500);
                    if (Utils.isNetworkAvailable(c)) {
                        updateAnalyticsData(c);
                        return;
                    }
                } while ((--triesLeft) > 0);

                // all retires failed
            }
        }).start();
    }


    /**
     * Synchronized on this receiver, so two sync threads started by the same instance replay one
     * after the other, never together.
     */
    synchronized void updateAnalyticsData(Context c) {
        new GAnalytics(c).postDelayedSync();
    }
}
