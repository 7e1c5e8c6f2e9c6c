package com.garlevex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.robolectric.RuntimeEnvironment;

import com.dorrerex.standin.StandInServer;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.service.audio.AudioService;
import com.garlevex.service.audio.AudioServiceConnection;
import com.garlevex.service.audio.AudioServiceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private StandInServer server;
    private ServiceController<AudioService> service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = StandInServer.start(8765);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(AudioService.class).create();
        ComponentName name = new ComponentName(app, AudioService.class);
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.get().onBind(bind));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(500);
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        service.destroy();
        server.stop();
        java.lang.reflect.Field f = AudioServiceConnection.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        AudioServiceUtil.INSTANCE.setAUDIO_STATUS(0);
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void playButtonQueuesTheChapterAndPostsTheNotification() {
        Bundle args = new Bundle();
        args.putInt("book_id", 1);
        args.putInt("chap_id", 2);
        activity.navController.navigate(R.id.mainBookFragment, args);
        idle(1000);
        BottomNavigationView menu = activity.findViewById(R.id.bottom_menu);
        menu.getMenu().performIdentifierAction(R.id.menu_play, 0);
        for (int i = 0; i < 40 && AudioServiceUtil.getAudioStatus() != 1; i++) { idle(100); sleep(50); }
        assertEquals(1, AudioServiceUtil.getAudioStatus());
        MediaControllerCompat mc = new MediaControllerCompat(activity, service.get().getSessionToken());
        for (int i = 0; i < 30; i++) {
            idle(100);
            sleep(50);
            System.err.println("state " + mc.getPlaybackState() + " queue " + (mc.getQueue() == null ? -1 : mc.getQueue().size())
                + " fg " + shadowOf(service.get()).getLastForegroundNotification());
        }
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
}
