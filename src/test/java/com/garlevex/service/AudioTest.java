/*
 * Plays chapters from the reader's bottom menu through AudioServiceUtil into an AudioService built
 * by Robolectric, with a StandInServer on a local port serving the audio. The shadows named in
 * @Config stand in for Robolectric's media classes: transport commands reach the session callback,
 * the controller reports the session's metadata and queue, and audio plays at the pace of the main
 * looper's clock. start creates the service first, keeps its session in the static session field
 * that the shadows read, and registers its binder for the media browser intent before the activity
 * starts. Tests watch playback through player, a controller on that session's token.
 */
package com.garlevex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;

import com.dorrerex.standin.StandInServer;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.service.audio.AudioService;
import com.garlevex.service.audio.AudioServiceConnection;
import com.garlevex.service.audio.AudioServiceUtil;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The reader's play button through AudioServiceUtil and AudioService, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioTest.ShadowTransportControls.class, AudioTest.ShadowSessionController.class, AudioTest.ShadowSession.class, AudioTest.ShadowPacedAudioTrack.class})
public class AudioTest {
    // Static because Robolectric creates the shadow classes itself, and they reach the session
    // only through this field; each start sets it afresh.
    static MediaSessionCompat session;
    private StandInServer server;
    private ServiceController<AudioService> service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MediaControllerCompat player;

    @Before
    public void start() throws Exception {
        com.garlevex.TestSupport.freshViewModels();
        // An earlier test class's activity may have left a connection that never reached a service
        forgetConnection();
        server = StandInServer.start(8765);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(AudioService.class).create();
        // The service's private mediaSession field is read by reflection; commands from player
        // reach it through ShadowTransportControls.
        session = (MediaSessionCompat) field(AudioService.class, "mediaSession", service.get());
        player = new MediaControllerCompat(app, session.getSessionToken());
        // The media browser's bind reaches this service
        ComponentName name = new ComponentName(app, AudioService.class);
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(name);
        // Registers the service's onBind result, so binding with this intent and component
        // delivers that binder to the activity's connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.get().onBind(bind));
        // Built only after the binding is registered, so the activity's connection finds the
        // service.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(500);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        controller.pause().stop().destroy();
        service.destroy();
        // Clears the connection singleton and sets the audio status back to 0, the value the tests
        // read as stopped, so the next test starts from nothing.
        forgetConnection();
        AudioServiceUtil.INSTANCE.setAUDIO_STATUS(0);
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void playPauseResumePageAndStopFromTheReader() throws Exception {
        // Written before playing; the session's playback speed must then report 1.5.
        activity.getSharedPreferences("salem_preferences", Context.MODE_PRIVATE).edit().putFloat("audio_speed", 1.5f).commit();
        open(1, 2);
        menu(R.id.menu_play);
        // Genesis 2 is queued with the next and previous chapters, fetched at the playlist's ends
        waitUntil(() -> player.getQueue().size() == 3 && state() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Genesis/2", notificationText());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification opens MainActivity when tapped.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // For Genesis 2 the neighbouring chapters are 1 and 3.
        assertEquals(1, AudioServiceUtil.INSTANCE.getPrev_chapter());
        assertEquals(3, AudioServiceUtil.INSTANCE.getNext_chapter());
        assertEquals(1.5f, player.getPlaybackState().getPlaybackSpeed(), 0);
        assertEquals(R.drawable.ic_pause_circle_24, icon());

        menu(R.id.menu_play);
        waitUntil(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        // Status 2 while paused, 1 while playing, as the toggles below show.
        assertEquals(2, AudioServiceUtil.getAudioStatus());
        assertEquals(R.drawable.ic_play_circle_24, icon());
        menu(R.id.menu_play);
        waitUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals(1, AudioServiceUtil.getAudioStatus());
        assertEquals(R.drawable.ic_pause_circle_24, icon());

        // Paging while playing switches to the new chapter
        menu(R.id.menu_next);
        // The reader's next action moves the audio to chapter 3 while keeping it playing.
        waitUntil(() -> "Genesis/3".equals(notificationText()) && state() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals(3, AudioServiceUtil.getCurrentChapter());

        // Paging while paused stops (once the neighbouring chapters' requests are in)
        long settled = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // Pause, then page: the queue empties, the session returns to STATE_NONE and the status to
        // 0.
        menu(R.id.menu_play);
        menu(R.id.menu_next);
        waitUntil(() -> player.getQueue().isEmpty() && state() == PlaybackStateCompat.STATE_NONE);
        assertEquals(0, AudioServiceUtil.getAudioStatus());
    }

    @Test
    public void theFirstChapterOfABookFetchesThePreviousBooksLastChapter() throws Exception {
        open(2, 1);
        menu(R.id.menu_play);
        waitUntil(() -> player.getQueue().size() == 3);
        assertEquals(1, AudioServiceUtil.INSTANCE.getPrev_book());
        // Book 2, chapter 1 has no earlier chapter in its own book, so the previous one is chapter
        // 50 of book 1.
        assertEquals(50, AudioServiceUtil.INSTANCE.getPrev_chapter());
    }

    @Test
    public void backInTheReaderTheAudioOfAnotherChapterMakesWayForTheShownOne() throws Exception {
        open(1, 2);
        menu(R.id.menu_next);
        waitUntil(() -> "Genesis/3".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        // Starts the audio of chapter 5 while the reader shows chapter 3.
        AudioServiceUtil.startAudioService(activity, 1, 5);
        waitUntil(() -> player.getQueue().size() == 3 && "Genesis/5".equals(notificationText()) && state() == PlaybackStateCompat.STATE_PLAYING);

        // Pausing and resuming the activity switches the audio back to the chapter on screen.
        controller.pause().resume();
        waitUntil(() -> "Genesis/3".equals(notificationText()) && state() == PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void offlineSaysThereIsNoConnection() throws Exception {
        open(1, 1);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the play action only shows a toast, and the status stays 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu(R.id.menu_play);
        idle(500);
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AudioServiceUtil.getAudioStatus());
    }

    @Test
    public void queuingNeighboursKeepsThePlayingChapterAndAPauseOutlastsASeek() throws Exception {
        // Counted before playing, so the growth below is measured only across this test.
        long threads = com.garlevex.TestSupport.volleyThreads();
        List<Integer> states = new ArrayList<>();
        ((ExoPlayer) ((kotlin.Lazy<?>) field(AudioService.class, "exoPlayer$delegate", service.get())).getValue()).addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        open(1, 2);
        menu(R.id.menu_play);
        waitUntil(() -> player.getQueue().size() == 3 && state() == PlaybackStateCompat.STATE_PLAYING);
        // Neither neighbour stopped the chapter playing, and one request queue served all three
        assertFalse(states.contains(Player.STATE_IDLE));
        assertTrue(com.garlevex.TestSupport.volleyThreads() - threads <= 4);

        // The session's metadata reaches the connection's observers
        AudioServiceConnection connection = AudioServiceUtil.getServiceConnection(activity);
        // Reads the connection's own controller, which is separate from player, and hands it the
        // session's metadata through Robolectric's shadow, which the shadow does not do on its
        // own.
        MediaControllerCompat connected = (MediaControllerCompat) field(AudioServiceConnection.class, "mediaController", connection);
        shadowOf((MediaController) connected.getMediaController()).executeOnMetadataChanged((MediaMetadata) player.getMetadata().getMediaMetadata());
        idle(50);
        // After the main looper runs, the connection's nowPlaying value carries the session's
        // title.
        assertEquals("KJV Bible", String.valueOf(connection.getNowPlaying().getValue().getDescription().getTitle()));

        menu(R.id.menu_play);
        waitUntil(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        // Only states reported after this point count, so the wait below sees the READY that ends
        // the seek.
        int seen = states.size();
        player.getTransportControls().seekTo(0);
        waitUntil(() -> states.size() > seen && states.get(states.size() - 1) == Player.STATE_READY);
        idle(50);
        // The seek must leave the session paused; it must not restart playback.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }

    // Opens the reader directly at a book and chapter, then waits for the title to end in "/" and
    // the chapter, e.g. "Genesis/2".
    private void open(int book, int chapter) throws InterruptedException {
        Bundle args = new Bundle();
        args.putInt("book_id", book);
        args.putInt("chap_id", chapter);
        activity.navController.navigate(R.id.mainBookFragment, args);
        waitUntil(() -> String.valueOf(activity.getSupportActionBar().getTitle()).endsWith("/" + chapter));
        idle(500);
    }

    private MenuItem menuItem(int id) {
        return ((BottomNavigationView) activity.findViewById(R.id.bottom_menu)).getMenu().findItem(id);
    }

    // Runs the bottom menu's action as a tap would, then runs the main-looper work it posted.
    private void menu(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_menu)).getMenu().performIdentifierAction(id, 0);
        idle(50);
    }

    // The resource id the play item's current drawable was created from, which tells play and
    // pause apart.
    private int icon() {
        return shadowOf(menuItem(R.id.menu_play).getIcon()).getCreatedFromResId();
    }

    private int state() {
        return player.getPlaybackState().getState();
    }

    private String notificationText() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Null until the service has posted a foreground notification.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void idle(long millis) {
        // Moves the main looper's clock forward by the given time, running every task that falls
        // due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20 s limit is wall-clock time. Each round also advances the looper 5 ms and sleeps
        // 10 ms so the player and network threads get to run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // small steps: the short test tone plays on this clock
            idle(5);
            Thread.sleep(10);
        }
    }

    private static void forgetConnection() throws ReflectiveOperationException {
        // Clears the static sInstance, so the next activity makes a new connection rather than
        // reusing one bound to an earlier service.
        java.lang.reflect.Field instance = AudioServiceConnection.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    // Reads a private field declared on type itself (inherited fields are not found) and turns
    // reflection failures into a RuntimeException.
    static Object field(Class<?> type, String name, Object owner) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Robolectric's media controller drops transport commands; this hands them to the session as the platform does. */
    @Implements(MediaController.TransportControls.class)
    public static class ShadowTransportControls {
        @Implementation
        protected void prepareFromUri(Uri uri, Bundle extras) {
            send("onPrepareFromUri", uri, extras);
        }

        @Implementation
        protected void playFromUri(Uri uri, Bundle extras) {
            send("onPlayFromUri", uri, extras);
        }

        @Implementation
        protected void seekTo(long pos) {
            send("onSeekTo", pos);
        }

        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void pause() {
            send("onPause");
        }

        @Implementation
        protected void stop() {
            send("onStop");
        }

        private static void send(String name, Object... args) {
            // Finds the callback stub of the platform session behind the compat session and calls
            // the method with the given name that takes three more parameters than args. The first
            // three are package name, pid and uid; for example seekTo(pos) calls onSeekTo with
            // four values. The five-slot array fits at most two args, and copyOf trims it to the
            // needed length. Methods are matched on name and count only.
            Object stub = field(MediaSession.class, "mCbStub", session.getMediaSession());
            for (java.lang.reflect.Method m : stub.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 3 + args.length) {
                    Object[] all = {"com.garlevex.biblekjv", Process.myPid(), Process.myUid(), null, null};
                    System.arraycopy(args, 0, all, 3, args.length);
                    try {
                        m.invoke(stub, java.util.Arrays.copyOf(all, 3 + args.length));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /** Robolectric's controller keeps no session data; this reads what the session was given. */
    @Implements(MediaController.class)
    public static class ShadowSessionController extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            // The compat session's implementation keeps the last metadata given to it; that is
            // converted back to the platform type, or null when none was set.
            MediaMetadataCompat metadata = (MediaMetadataCompat) impl("mMetadata");
            return metadata == null ? null : (MediaMetadata) metadata.getMediaMetadata();
        }

        @Implementation
        @Override
        protected PendingIntent getSessionActivity() {
            // Returns whatever ShadowSession kept from the last setSessionActivity call.
            return ShadowSession.activity;
        }

        @Implementation
        protected List<MediaSession.QueueItem> getQueue() {
            // Turns the compat queue items into platform ones, and gives an empty list when no
            // queue has been set.
            List<?> queue = (List<?>) impl("mQueue");
            List<MediaSession.QueueItem> items = new ArrayList<>();
            if (queue != null) {
                for (Object item : queue) items.add((MediaSession.QueueItem) ((MediaSessionCompat.QueueItem) item).getQueueItem());
            }
            return items;
        }

        private static Object impl(String name) {
            try {
                // The implementation class is loaded by name, and the compat session's mImpl field
                // is read reflectively to reach its fields.
                Class<?> type = Class.forName("android.support.v4.media.session.MediaSessionCompat$MediaSessionImplApi21");
                return field(type, name, field(MediaSessionCompat.class, "mImpl", session));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Robolectric's audio track counts all it is given as played at once; this one plays it on the looper's clock. */
    @Implements(AudioTrack.class)
    public static class ShadowPacedAudioTrack extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        /**
         * Negative until the track first plays.
         */
        private long start = -1;

        @Implementation
        @Override
        protected void play() {
            super.play();
            // Only the first play sets the start, so resuming after a pause does not restart the
            // count.
            if (start < 0) start = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void flush() {
            super.flush();
            // A flush resets the count, so playback counts again from the flush.
            start = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // Frames played are elapsed looper time times the sample rate, capped at what the base
            // shadow reports as written. At 44100 Hz, 200 ms gives 8820 frames.
            long played = start < 0 ? 0 : (SystemClock.uptimeMillis() - start) * track.getSampleRate() / 1000;
            return (int) Math.min(super.getPlaybackHeadPosition(), played);
        }
    }

    @Implements(MediaSession.class)
    public static class ShadowSession extends ShadowMediaSession {
        /**
         * Static, so it keeps the intent from the last session created, across tests as well, and
         * ShadowSessionController can return it.
         */
        static PendingIntent activity;

        @Implementation
        protected void setSessionActivity(PendingIntent pendingIntent) {
            activity = pendingIntent;
        }
    }
}
