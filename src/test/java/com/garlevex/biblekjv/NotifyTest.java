/*
 * Starts MainActivity under Robolectric and follows the daily verse alarm and notification into
 * the verse screen. It also follows the first-launch newsletter prompt through NewsletterActivity
 * and its request, with either StandInServer or a bare HttpServer answering on port 8765. Setup
 * replaces the audio service's binding and blocks the dynamic link service. The local waitUntil
 * advances the looper 100 ms at a time for up to 200 rounds, then asserts the condition.
 */
package com.garlevex.biblekjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Looper;
import android.widget.EditText;

import com.dorrerex.allpassnewsletter.NewsletterActivity;
import com.dorrerex.standin.StandInServer;
import com.garlevex.room.repository.TodayVerseInfoRepository;
import com.garlevex.service.MyDailyQuoteReceiver;
import com.garlevex.service.audio.AudioService;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Daily verse notification, notification routing and the newsletter sign-up, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the tests set and read: "is_notification" before the start, and the
     * newsletter flag after the result.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("salem_preferences", Context.MODE_PRIVATE);
    /**
     * Only the newsletter tests start a server; tearDown stops it so port 8765 is free again.
     */
    private StandInServer server;

    @Before
    public void noAudioService() throws Exception {
        // Without this step, view models after the first test in this JVM would open the earlier
        // test's database.
        com.garlevex.TestSupport.freshViewModels();
        // Robolectric binds no service: the audio browser gets a binder that never answers
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), new Binder());
        // no Play services here: reading a dynamic link fails, so TodayFragment's regular prompt rule applies
        shadowOf(app).declareActionUnbindable("com.google.firebase.dynamiclinks.service.START");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void dailyAlarmIsSetAtStartWhenNotificationsAreOn() {
        // commit, not apply, so the value is on disk before MainActivity reads it during setup.
        prefs.edit().putBoolean("is_notification", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // A repeating alarm whose PendingIntent is a broadcast to MyDailyQuoteReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyDailyQuoteReceiver.class.getName(), broadcast.getComponent().getClassName());
    }

    @Test
    public void dailyVerseNotificationOpensTheVerseScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // the start seeds the verse-of-the-day table; seeded here as well, since after an earlier test's
        // MainActivity in this JVM the start's seeding does not reach this test's database
        new TodayVerseInfoRepository(app).saveTodayVerse();
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        int[] ticks = {0};
        waitUntil(() -> {
            // The broadcast is re-sent on every tenth check (ticks 0, 10, 20 and so on), so a
            // delivery that produced no notification is tried again.
            if (ticks[0]++ % 10 == 0) {
                app.sendBroadcast(new Intent(app, MyDailyQuoteReceiver.class));
            }
            return shadowOf(notificationManager).getAllNotifications().size() > 0;
        });

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("daily_notification", notification.getChannelId());
        // The audio service's foreground notification is absent, so the one found must be the
        // verse notification.
        assertNull(shadowOf(notificationManager).getNotification(AudioService.NOTIFICATION_FOREGROUND_ID));
        // The content intent carries the verse text, which must equal the notification's body
        // text.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        String text = opened.getStringExtra("text");
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping the notification is reproduced by starting a new MainActivity with the intent it
        // holds.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        idle();
        assertEquals(R.id.verseFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(text, activity.navController.getCurrentBackStackEntry().getArguments().getString("text"));
    }

    @Test
    public void firstLaunchPromptsForNewsletterAndRecordsTheSubscription() throws Exception {
        // Port 8765 is where the newsletter request goes; the bare HttpServer in the next test
        // binds the same port.
        server = StandInServer.start(8765);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.IntentForResult prompt = newsletterPrompt(main.get());

        ActivityController<NewsletterActivity> newsletter = Robolectric.buildActivity(NewsletterActivity.class, prompt.intent).setup();
        subscribe(newsletter.get(), "reader@example.org");
        // NewsletterActivity finishes only after the request has succeeded.
        waitUntil(() -> newsletter.get().isFinishing());

        ShadowActivity result = shadowOf(newsletter.get());
        assertEquals(NewsletterActivity.RESULT_OK, result.getResultCode());
        // The result is handed back to MainActivity by hand; the subscription flag should follow.
        // The key is spelled exactly as the app stores it.
        shadowOf(main.get()).receiveResult(prompt.intent, result.getResultCode(), result.getResultIntent());
        waitUntil(() -> prefs.getBoolean("dialy_bible.is_newsletter_subscribed", false));
    }

    @Test
    public void newsletterReportsBadEmailsAndFailedRequests() throws Exception {
        // no server: the request fails
        NewsletterActivity activity = Robolectric.buildActivity(NewsletterActivity.class).setup().get();
        // An empty address is rejected with its own message before any request is made.
        subscribe(activity, "");
        assertEquals(app.getString(R.string.newsletter_error_empty_email), ShadowToast.getTextOfLatestToast());
        // A domain-less address gets the invalid-email message instead.
        subscribe(activity, "reader@");
        assertEquals(app.getString(R.string.newsletter_error_invalid_email), ShadowToast.getTextOfLatestToast());

        subscribe(activity, "reader@example.org");
        String failed = app.getString(R.string.newsletter_error_network);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After a network failure, the activity stays open and the subscribe button is enabled
        // again for a retry.
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.newsletter_subscribe).isEnabled());

        // an info answer without its data member is refused, not left waiting
        HttpServer info = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        info.createContext("/", exchange -> {
            // 200 with a declared length of 2 bytes, which matches the body "{}".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        info.start();
        try {
            subscribe(activity, "reader@example.org");
            String refused = app.getString(R.string.newsletter_error_refused);
            waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopped in finally with no delay, so the port is freed even if the wait times out.
            info.stop(0);
        }
    }

    private ShadowActivity.IntentForResult newsletterPrompt(MainActivity activity) {
        // Waits until MainActivity has started an activity for result; get then takes it off the
        // queue.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewsletterActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private static void subscribe(NewsletterActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.newsletter_email)).setText(email);
        activity.findViewById(R.id.newsletter_subscribe).performClick();
        // Runs the tasks the click posted, so the validation toast is already present when the
        // caller checks.
        idle();
    }

    private static void idle() {
        // Runs the tasks already due without moving the clock, unlike waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // the clock moves on too, for delayed messages
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // 200 rounds of 100 ms give up to 20 s of virtual time, and the final assertTrue
            // reports the timeout as a failed assertion.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
