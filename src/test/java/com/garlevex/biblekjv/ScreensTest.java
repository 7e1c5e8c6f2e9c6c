/*
 * Starts MainActivity under Robolectric with various launch intents and drives the screens through
 * their views. The tests cover settings, the verse and share screens, the devotional card, push
 * web content, and widget configuration. Waiting goes through TestSupport's idle and waitUntil,
 * and start() keeps the controller so tearDown can destroy the activity. choose selects drop-down
 * entries without showing a popup, todayVerse reads back the verse the app shows today, and row
 * lays out a RecyclerView so its rows exist.
 */
package com.garlevex.biblekjv;

import static com.garlevex.TestSupport.idle;
import static com.garlevex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrerex.standin.StandInServer;
import com.garlevex.extensions.Preferences;
import com.garlevex.model.TodayInfo;
import com.garlevex.room.model.TodayVerseInfo;
import com.garlevex.room.viewModel.TodayVerseViewModel;
import com.garlevex.viewModel.TodayInfoViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.slider.Slider;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void noMediaBrowserService() throws Exception {
        com.garlevex.TestSupport.freshViewModels();
        // The media browser bind fails at once, so the audio browser does not hold up the screens.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.media.browse.MediaBrowserService");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Only the last started activity is destroyed here, which is why a test that starts
            // two destroys the first itself.
            controller.pause().stop().destroy();
        }
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void settingsAreUsedWhereTheAppReadsThem() {
        start(new Intent());
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_settings);
        // 300 ms of looper time lets the navigation and the fragment's views settle before the
        // test looks them up.
        idle(300);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        activity.findViewById(R.id.checkDailyNotification).performClick();
        // The first click schedules one daily alarm; the second cancels it and stores
        // is_notification as false.
        waitUntil(() -> alarms.getScheduledAlarms().size() == 1);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).getIntervalMs());
        activity.findViewById(R.id.checkDailyNotification).performClick();
        waitUntil(() -> alarms.getScheduledAlarms().isEmpty() && !prefs().getBoolean("is_notification", true));

        choose(R.id.autoCompleteFontSize, 5);
        choose(R.id.autoCompleteFontStyle, 2);
        choose(R.id.autoCompleteAudioSpeed, 4);
        ((Slider) activity.findViewById(R.id.seekAudioPitch)).setValue(1.5f);
        // The test expects font-size position 5 to store 24, style position 2 "Italic", and speed
        // position 4 to store 1.5; the slider stores its value unchanged.
        waitUntil(() -> prefs().getInt("font_size", 0) == 24 && prefs().getFloat("audio_speed", 0) == 1.5f
                && prefs().getFloat("audio_pitch", 0) == 1.5f && "Italic".equals(prefs().getString("font_style", "")));

        activity.findViewById(R.id.btnAbout).performClick();
        idle(300);
        assertEquals(R.id.aboutFragment, activity.navController.getCurrentDestination().getId());
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals(activity.getString(R.string.app_name), rowText(rows, 0));
        // The about list puts the app name in row 0 and "Version " plus the package's versionName
        // in row 1.
        assertEquals("Version " + versionName(), rowText(rows, 1));

        // the dark theme recreates MainActivity, which reads the setting back
        activity.navController.popBackStack();
        idle(300);
        activity.findViewById(R.id.checkDarkTheme).performClick();
        // Switching the theme recreates MainActivity, and the check after a further idle shows the
        // night mode still set once the new activity has read the setting.
        waitUntil(() -> AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        idle(300);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void verseNotificationOpensVerseThatReadsAndShares() {
        // book, chapter and verse arrive as strings; the read screen's arguments must be ints.
        Intent intent = new Intent().putExtra("notification.local_notification", true)
                .putExtra("book", "43").putExtra("chapter", "3").putExtra("verse", "16").putExtra("text", "For God so loved the world");
        start(intent);
        assertEquals(R.id.verseFragment, activity.navController.getCurrentDestination().getId());
        // The info line ends with the reference resolved from book 43, chapter 3, verse 16.
        waitUntil(() -> text(R.id.info_textView).endsWith("John 3:16"));
        assertTrue(text(R.id.info_textView).startsWith("For God so loved the world"));

        activity.findViewById(R.id.read_button).performClick();
        idle(300);
        Bundle args = activity.navController.getCurrentBackStackEntry().getArguments();
        assertEquals(R.id.mainBookFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(43, args.getInt("book_id"));
        assertEquals(3, args.getInt("chap_id"));
        assertEquals(16, args.getInt("verse_id"));
        // is_scrollable asks the book screen to scroll to the given verse.
        assertTrue(args.getBoolean("is_scrollable"));
        activity.navController.popBackStack();
        // Going back must show the same verse again.
        waitUntil(() -> text(R.id.info_textView).endsWith("John 3:16"));

        activity.findViewById(R.id.shareVerseButton).performClick();
        idle(300);
        assertEquals(R.id.shareFragment, activity.navController.getCurrentDestination().getId());
        assertEquals("John 3:16", ((TextView) activity.findViewById(R.id.txtContent)).getText().toString());
        TextView edit = activity.findViewById(R.id.edtShareText);
        assertEquals("For God so loved the world", edit.getText().toString());
        edit.setText("For God so loved the world, edited");
        activity.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the edited verse, then the reference, each followed by a newline.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("For God so loved the world, edited\nJohn 3:16\n"));
    }

    @Test
    public void shareWithoutArgumentsSharesTodaysVerse() {
        start(new Intent());
        TodayVerseInfo today = todayVerse();
        // Setting the refresh flag and then pausing and resuming makes the running activity open
        // the share screen for today's verse without arguments.
        prefs().edit().putBoolean(HolyBibleApplication.IS_REFRESH_TODAY_VERSE, true).commit();
        controller.pause().resume();
        idle(300);
        assertEquals(R.id.shareFragment, activity.navController.getCurrentDestination().getId());
        TextView edit = activity.findViewById(R.id.edtShareText);
        waitUntil(() -> edit.getText().toString().equals(today.getVerse()));
        assertTrue(((TextView) activity.findViewById(R.id.txtContent)).getText().toString()
                .endsWith(" " + today.getChapterNumber() + ":" + today.getVerseNumber()));
    }

    @Test
    public void devotionalCardShowsTheServersFirstDevotional() throws Exception {
        StandInServer server = StandInServer.start(8765);
        try {
            start(new Intent());
            RecyclerView cards = activity.findViewById(R.id.recycler_view);
            // Row 1 is the devotional card; the wait lasts until the server's answer has bound it.
            waitUntil(() -> row(cards, 1).findViewById(R.id.card_view) != null);
            row(cards, 1).findViewById(R.id.card_view).performClick();
            idle(300);
            assertEquals(R.id.devotionFragment, activity.navController.getCurrentDestination().getId());
            View loading = activity.findViewById(R.id.loading_layout);
            waitUntil(() -> loading.getVisibility() == View.GONE);
            // When loading_layout is gone, the web view has been loaded with HTML whose start is
            // checked.
            String data = shadowOf((WebView) activity.findViewById(R.id.content_webView)).getLastLoadDataWithBaseURL().data;
            assertTrue(data.startsWith("<h2>The Lord Is My Shepherd</h2><p>The LORD is my shepherd; I shall not want."));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushWithUrlOpensWebContent() {
        start(new Intent().putExtra("notification.push_notification", true).putExtra("url", "http://127.0.0.1:8765/news"));
        assertEquals(R.id.webContentFragment, activity.navController.getCurrentDestination().getId());
        assertEquals("http://127.0.0.1:8765/news", shadowOf((WebView) activity.findViewById(R.id.content_webView)).getLastLoadedUrl());
        // Right after the URL starts loading, the loading overlay is still visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void configuredWidgetShowsTodaysVerseWithItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // A registered widget id, so the start opens widget settings in configuration mode.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(VerseWidgetProvider.class, R.layout.widget_layout);
        start(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        assertEquals(R.id.widgetSettingsFragment, activity.navController.getCurrentDestination().getId());
        TodayVerseInfo today = todayVerse();

        choose(R.id.autoCompleteFontSize, 6);
        choose(R.id.autoCompleteFontStyle, 1);
        choose(R.id.autoCompleteUpdateDuration, 0);
        TextView preview = activity.findViewById(R.id.widget_verse_textView);
        // The test expects font-size position 6 to give a 28 sp preview, style position 1 bold,
        // and update position 0 a 30-minute alarm.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, activity.getResources().getDisplayMetrics()), preview.getTextSize(), 0.01);
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());

        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        TextView verse = widget.findViewById(R.id.widget_verse_textView);
        // The widget is redrawn asynchronously; its text size matching the preview shows the saved
        // settings arrived.
        waitUntil(() -> verse.getTextSize() == preview.getTextSize());
        assertEquals(today.getVerse(), verse.getText().toString());
        StyleSpan[] spans = ((Spanned) verse.getText()).getSpans(0, 1, StyleSpan.class);
        // A bold StyleSpan at the start of the widget's verse text shows the saved style was
        // applied.
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertTrue(((TextView) widget.findViewById(R.id.widget_book_textView)).getText().toString()
                .endsWith(" " + today.getChapterNumber() + ":" + today.getVerseNumber()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(30 * 60 * 1000L, alarms.getScheduledAlarms().get(0).getIntervalMs());
    }

    @Test
    public void widgetSettingsCancelEndsTheConfigurationAndFromSettingsGoBack() {
        // Id 7 was never registered; cancel must still finish the activity with RESULT_CANCELED.
        start(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        start(new Intent());
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_settings);
        idle(300);
        activity.findViewById(R.id.btnWidgetsSetting).performClick();
        idle(300);
        choose(R.id.autoCompleteFontSize, 0);
        activity.findViewById(R.id.btnReset).performClick();
        // Reset restores the font-size field to "18".
        assertEquals("18", text(R.id.autoCompleteFontSize));
        activity.findViewById(R.id.btnSave).performClick();
        idle(300);
        // Opened from settings instead of as a widget configuration, save goes back to settings
        // and leaves the activity running.
        assertEquals(R.id.navigation_settings, activity.navController.getCurrentDestination().getId());
        assertFalse(activity.isFinishing());
    }

    private void start(Intent intent) {
        // setup runs the activity through create, start and resume before the first idle.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle(300);
    }

    private void choose(int id, int position) {
        AutoCompleteTextView view = activity.findViewById(id);
        // The drop-down is never shown, so a ListView built over the same adapter is handed to the
        // item-click listener as its parent.
        ListView list = new ListView(activity);
        list.setAdapter(view.getAdapter());
        // false skips filtering, so setting the text does not open the drop-down.
        view.setText(view.getAdapter().getItem(position).toString(), false);
        view.getOnItemClickListener().onItemClick(list, null, position, position);
        idle(100);
    }

    private TodayVerseInfo todayVerse() {
        AtomicReference<TodayInfo> result = new AtomicReference<>();
        // The curated list as MainActivity seeds it at the start (idempotent).
        new TodayVerseViewModel(RuntimeEnvironment.getApplication()).saveTodayVerse();
        waitUntil(() -> {
            // Each check issues a new request; the callback stores any answer in result.
            new TodayInfoViewModel(RuntimeEnvironment.getApplication()).getTodayInfo(activity.getString(R.string.curated_verseofday), false, result::set);
            idle(200);
            return result.get() != null && result.get().getTodayVerseInfo() != null;
        });
        return result.get().getTodayVerseInfo();
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns "" for a view not yet created, so waitUntil conditions can poll before the
        // fragment exists.
        return view == null ? "" : view.getText().toString();
    }

    private View row(RecyclerView list, int position) {
        // An exact 480 × 8000 px measure and layout makes the RecyclerView bind its rows,
        // including lower ones; a row still unbound gives a null holder and a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.textview)).getText().toString();
    }

    private String versionName() {
        try {
            // getPackageInfo throws the checked NameNotFoundException, rethrown here unchecked.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private android.content.SharedPreferences prefs() {
        // The preferences file named by Preferences.PREFERENCES_KEY, which the settings screen
        // writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Preferences.PREFERENCES_KEY, Context.MODE_PRIVATE);
    }
}
