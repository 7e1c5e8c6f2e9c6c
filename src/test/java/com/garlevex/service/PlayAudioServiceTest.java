package com.garlevex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrerex.standin.StandInServer;
import com.garlevex.biblekjv.R;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** PlayAudioService's start commands against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlayAudioServiceTest {
    private StandInServer server;
    private ServiceController<PlayAudioService> controller;
    private PlayAudioService service;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(8765);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Robolectric.buildService(PlayAudioService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
        controller.destroy();
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void commandsPlayPauseStepAndStopWithTheNotification() throws Exception {
        long threads = com.garlevex.TestSupport.volleyThreads();
        Intent start = new Intent(service, PlayAudioService.class).setAction("com.garlevex.action.startforeground");
        controller.withIntent(start.putExtra("book_id", 1).putExtra("chapter_id", 2)).startCommand(0, 1);
        waitUntil(() -> "Genesis 2".equals(shown()) && PlayAudioService.PLAY_STATUS == 1);
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());

        command("com.garlevex.action.play");
        assertEquals(2, PlayAudioService.PLAY_STATUS);
        command("com.garlevex.action.play");
        assertEquals(1, PlayAudioService.PLAY_STATUS);

        command("com.garlevex.action.next");
        waitUntil(() -> "Genesis 3".equals(shown()));
        command("com.garlevex.action.prev");
        waitUntil(() -> "Genesis 2".equals(shown()));
        // One request queue served the three lookups
        assertTrue(com.garlevex.TestSupport.volleyThreads() - threads <= 4);

        command("com.garlevex.action.stopforeground");
        assertEquals(0, PlayAudioService.PLAY_STATUS);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void offlineStartSaysThereIsNoConnectionAndStops() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent start = new Intent(service, PlayAudioService.class).setAction("com.garlevex.action.startforeground");
        controller.withIntent(start.putExtra("book_id", 1).putExtra("chapter_id", 1)).startCommand(0, 1);
        assertEquals(service.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private void command(String action) {
        controller.withIntent(new Intent(service, PlayAudioService.class).setAction(action)).startCommand(0, 2);
        idle(50);
    }

    // The notification's book and chapter, as its layout shows them
    private String shown() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        if (notification == null) return null;
        View views = notification.contentView.apply(service, new FrameLayout(service));
        return ((TextView) views.findViewById(R.id.book_name)).getText() + " "
                + ((TextView) views.findViewById(R.id.chapter_name)).getText();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle(20);
            Thread.sleep(20);
        }
    }
}
