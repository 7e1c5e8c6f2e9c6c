/*
 * Robolectric tests covering GAnalytics while the network is off. With no active network, views
 * and events land in DatabaseHandler's table. The assertions show that query false holds hits
 * still waiting and query true holds hits already sent. One test restores the network and
 * broadcasts a connectivity change, expecting the stored hits to move from waiting to sent. The
 * other calls postDelayedSync with no network and expects nothing to move.
 */
package com.dorrerex.ganalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorrerex.ganalytics.database.DatabaseHandler;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineAnalyticsTest {

    @After
    public void tearDown() {
        // Firebase keeps its app instances in static state, so they are cleared for the next
        // test's fresh Application to initialise again.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void offlineHitsAreStoredAndSentWhenTheNetworkReturns() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The shadow's original network info is kept so the test can switch back to the same
        // network after going offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        GAnalytics analytics = new GAnalytics(app);
        analytics.sendView("Home");
        analytics.sendEvent("audio", "play", "Genesis 1", 1);
        DatabaseHandler db = new DatabaseHandler(app);
        // Exactly one stored event shows that sendEvent queued the hit instead of dropping it.
        assertEquals(1, db.getEvents(false).size());
        assertEquals("Home", db.getScreenViews(false).get(0).getScreenName());

        // the receiver HolyBibleApplication registered
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The broadcast is queued on the main looper, and idle() then delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The upload finishes outside the main looper, so the test polls up to 100 × 50 ms (five
        // seconds) for the sent screen view to appear.
        for (int i = 0; i < 100 && db.getScreenViews(true).isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Both waiting queries must be empty, so every stored hit was handed over, not copied.
        assertTrue(db.getEvents(false).isEmpty());
        assertTrue(db.getScreenViews(false).isEmpty());
        assertEquals("play", db.getEvents(true).get(0).getAction());
        assertEquals(1, db.getScreenViews(true).size());
    }

    @Test
    public void aSyncThatFindsNoNetworkLeavesTheStoredHitsUnsent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GAnalytics analytics = new GAnalytics(app);
        analytics.sendView("Home");
        analytics.sendEvent("audio", "play", "Genesis 1", 1);

        // Called directly while the network is still off.
        analytics.postDelayedSync();
        DatabaseHandler db = new DatabaseHandler(app);
        assertEquals("play", db.getEvents(false).get(0).getAction());
        assertEquals("Home", db.getScreenViews(false).get(0).getScreenName());
        // With no network, nothing reaches the sent query.
        assertTrue(db.getEvents(true).isEmpty());
        assertTrue(db.getScreenViews(true).isEmpty());
    }
}
