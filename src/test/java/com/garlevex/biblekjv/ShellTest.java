/*
 * Drives MainActivity under Robolectric to check the app shell: the Today tab and its four cards,
 * where each card leads, the refresh action, the options sheet, a premium purchase, the exit and
 * rate dialogs, and the newsletter prompt at launch. Each test calls start(), which builds and
 * resumes the activity and then polls until the Today list holds four loaded cards. tearDown
 * destroys whichever controller is current and clears Firebase instances, so the next test builds
 * its activity from scratch. The helpers share the activity and controller fields: recycler()
 * finds the list in the nav host's primary fragment, cards() counts loaded items, card() lays the
 * list out so view holders exist, and waitUntil() alternates main-looper idling with real sleeps
 * so work on other threads can progress between checks.
 */
package com.garlevex.biblekjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.dorrerex.allpassnewsletter.NewsletterActivity;
import com.dorrerex.billing_android_sdk.SalemBillingClient;
import com.dorrerex.standin.StandInServer;
import com.garlevex.biblekjv.fragments.MenuFragment;
import com.garlevex.service.audio.AudioService;
import com.garlevex.util.Preferences;
import com.garlevex.viewModel.TodayInfoViewModel;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Stays null when the port was already taken, so tearDown stops only a server that this test
     * started itself.
     */
    private StandInServer server;
    /**
     * Reassigned whenever a test restarts the activity; tearDown destroys whichever one is
     * current, so a test that has already destroyed its last activity sets this to null.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        com.garlevex.TestSupport.freshViewModels();
        // Robolectric binds no service: the audio browser gets a binder that never answers
        Application app = RuntimeEnvironment.getApplication();
        // Registered before any activity is built, so binds made while the activity starts up
        // already receive this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), new Binder());
        try {
            // A BindException leaves server null, and the test goes on with whatever already
            // listens on that port.
            server = StandInServer.start(8765);
        } catch (BindException e) {
            // a stand-in server already answers on the settings' port
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the rest of the lifecycle so this activity is torn down before the next test
            // builds another.
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        // Removes the Firebase app instances, so the next test's application can initialize
        // Firebase again without a duplicate-app error.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void startShowsToolbarFiveTabsAndFourTodayCards() {
        start();
        assertEquals(activity.getString(R.string.title_today), activity.toolbar.getTitle().toString());
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_nav_view);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(5, tabs.getMenu().size());
        assertEquals(R.id.navigation_today, tabs.getSelectedItemId());

        assertEquals(activity.getString(R.string.verse_of_day_text), cardText(0, R.id.title_textView));
        // The reference is a name, chapter and verse, then a newline and the verse text; (?s) lets
        // the final .+ span line breaks inside the verse. For example, "John 3:16\nFor God so
        // loved..." matches.
        assertTrue(cardText(0, R.id.reference_textView).matches("(?s).+ \\d+:\\d+\n.+"));
        assertFalse(cardText(1, R.id.title_textView).isEmpty());
        assertEquals(activity.getString(R.string.book_of_day_text), cardText(2, R.id.title_textView));
        assertEquals(activity.getString(R.string.last_read_text), cardText(3, R.id.title_textView));
        // With nothing read yet, the last-read card shows some book's chapter 1, and the text
        // after the newline starts with verse 1, "In the beginning".
        assertTrue(cardText(3, R.id.reference_textView).matches("(?s)\\S.* 1\n1 In the beginning.+"));
    }

    @Test
    public void eachCardOpensItsScreen() {
        start();
        // Carries the book id from card 2 over to card 3, which must open that same book.
        int bookOfTheDay = 0;
        // Indexed by card position; cards 2 and 3 both open the reader.
        int[] screens = {R.id.todayVerseFragment, R.id.devotionFragment, R.id.mainBookFragment, R.id.mainBookFragment};
        for (int i = 0; i < 4; i++) {
            card(i).performClick();
            // Lets the navigation commit before the destination is read.
            idle(300);
            assertEquals(screens[i], activity.navController.getCurrentDestination().getId());
            assertEquals(View.GONE, activity.findViewById(R.id.bottom_nav_view).getVisibility());
            Bundle args = activity.navController.getCurrentBackStackEntry().getArguments();
            if (i == 0) {
                // The title ends with chapter and verse. For example, chap_id 3 and verse_id 16
                // require a book_name ending in " 3:16".
                assertTrue(args.getString("book_name").endsWith(" " + args.getInt("chap_id") + ":" + args.getInt("verse_id")));
            } else if (i == 2) {
                bookOfTheDay = args.getInt("book_id");
            } else if (i == 3) {
                // the reader recorded the book of the day as the last reading
                assertEquals(bookOfTheDay, args.getInt("book_id"));
                assertEquals(1, args.getInt("chap_id"));
            }
            activity.navController.popBackStack();
            // The list is rebuilt on return, and card() needs bound view holders, so the loop
            // waits for all four cards before the next click.
            waitUntil(() -> cards() == 4);
        }
    }

    @Test
    public void refreshPutsBackPlaceholdersAndReloadsTheCards() {
        start();
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_update_today, 0);
        // Right after refresh, every slot is back to a placeholder: cards() counts 0 while the
        // adapter still reports 4 items.
        assertEquals(0, cards());
        assertEquals(4, recycler().getAdapter().getItemCount());
        assertTrue(activity.progressDialog.isShowing());
        // The test passes only once the cards are reloaded and the progress dialog has closed.
        waitUntil(() -> cards() == 4 && !activity.progressDialog.isShowing());
    }

    @Test
    public void todaysStoredVerseWithoutItsBookOrWithoutAVerseLeavesNoSpinner() {
        // Today's date in the stored TodayDate format, so the saved info is dated today.
        String today = "{\"TodayDate\":\"" + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()) + "\"";
        // First case: the stored verse has ids and text but no book name.
        Preferences.saveString(RuntimeEnvironment.getApplication(), TodayInfoViewModel.TODAY_INFO_KEY,
                today + ",\"todayVerseInfo\":{\"bookId\":1,\"chapterNumber\":1,\"verseNumber\":1,\"verse\":\"In the beginning\"}}");
        start();
        // Without a book name, the reference line holds only the verse text.
        assertEquals("In the beginning", cardText(0, R.id.reference_textView));
        assertFalse(activity.progressDialog.isShowing());
        controller.pause().stop().destroy();

        // Second case: only today's date is stored, with no todayVerseInfo at all.
        Preferences.saveString(RuntimeEnvironment.getApplication(), TodayInfoViewModel.TODAY_INFO_KEY, today + "}");
        // Built without start(), so the test does not wait for four cards; only the spinner state
        // is checked, after a fixed idle. The field is reassigned so that tearDown destroys this
        // activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(500);
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void verseOfTheDayReadsInContextSharesAndSearches() {
        start();
        card(0).performClick();
        idle(300);
        Bundle given = activity.navController.getCurrentBackStackEntry().getArguments();
        TextView verse = activity.findViewById(R.id.verse_textView);
        // The verse screen shows exactly the today_verse argument that the card passed.
        assertEquals(given.getString("today_verse"), verse.getText().toString());

        // Read opens the reader at the same book and verse, with scrolling to that verse turned
        // on.
        activity.findViewById(R.id.read_button).performClick();
        idle(300);
        assertEquals(R.id.mainBookFragment, activity.navController.getCurrentDestination().getId());
        Bundle args = activity.navController.getCurrentBackStackEntry().getArguments();
        assertEquals(given.getInt("verse_id"), args.getInt("verse_id"));
        assertEquals(given.getInt("book_id"), args.getInt("book_id"));
        assertTrue(args.getBoolean("is_scrollable"));

        activity.navController.popBackStack();
        idle(300);
        activity.findViewById(R.id.share_button).performClick();
        idle(300);
        assertEquals(R.id.shareFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(given.getString("today_verse"), activity.navController.getCurrentBackStackEntry().getArguments().getString("share_text"));

        activity.navController.popBackStack();
        idle(300);
        // Expands the search action so that its SearchView is attached.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        MenuItem search = activity.toolbar.getMenu().findItem(R.id.action_search);
        ((SearchView) search.getActionView()).setQuery("  light ", true);
        idle(300);
        assertEquals(R.id.searchResultFragment, activity.navController.getCurrentDestination().getId());
        assertEquals("light", activity.navController.getCurrentBackStackEntry().getArguments().getString("search_word"));
    }

    @Test
    public void optionsSheetItemsAct() {
        start();
        // The first launch opens the newsletter screen. Consuming that intent here means
        // getNextStartedActivity below returns the sheet's own intents.
        assertTrue(newsletterPrompted());
        // Each expected data string pairs with the item at the same index in items.
        String[] expected = {
                "mailto:" + activity.getString(R.string.feedback_email),
                activity.getString(R.string.more_apps_url),
                "market://details?id=" + activity.getPackageName()};
        int[] items = {R.id.feedback, R.id.more_apps, R.id.rate};
        for (int i = 0; i < items.length; i++) {
            // The sheet is opened anew for each item.
            openSheet().findViewById(items[i]).performClick();
            // Takes the oldest recorded started intent off Robolectric's queue, so each loop pass
            // checks only its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[i], intent.getDataString());
        }

        openSheet().findViewById(R.id.email_updates).performClick();
        assertEquals(NewsletterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Remove-ads and subscribe both go through billing; no purchase completes here, so the
        // test expects no premium and no started activity.
        openSheet().findViewById(R.id.remove_ads).performClick();
        openSheet().findViewById(R.id.subscribe).performClick();
        idle(300);
        assertFalse(activity.isPremium);
        assertNull(shadowOf(activity).getNextStartedActivity());

        openSheet().findViewById(R.id.prayer).performClick();
        idle(300);
        // Prayer opens an in-app web screen with prayer_url as its argument.
        assertEquals(R.id.webContentFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(activity.getString(R.string.prayer_url), activity.navController.getCurrentBackStackEntry().getArguments().getString("url"));
    }

    @Test
    public void premiumPurchaseHidesTheAds() throws Exception {
        start();
        SalemBillingClient billing = SalemBillingClient.getInstance(activity);
        // The purchase flow does not start in this environment, so the result is false.
        assertFalse(billing.launchPurchaseFlow(activity, activity.getString(R.string.iap_remove_ads)));
        // A purchase of some other product must leave premium off.
        billing.recordPurchase(purchase("another_product"));
        idle(300);
        assertFalse(activity.isPremium);
        billing.recordPurchase(purchase(activity.getString(R.string.iap_remove_ads)));
        // Polled, because the purchase reaches the activity asynchronously.
        waitUntil(() -> activity.isPremium);
        // Opens the verse-of-day screen, whose ad containers must be hidden once the user is
        // premium.
        card(0).performClick();
        idle(300);
        assertEquals(View.GONE, activity.findViewById(R.id.relative_ad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    /**
     * Builds a Purchase from its JSON form; only productId changes between calls. The constructor
     * parses JSON and can throw, hence throws Exception.
     */
    private static Purchase purchase(String productId) throws Exception {
        return new Purchase("{\"orderId\":\"1\",\"productId\":\"" + productId
                + "\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "s");
    }

    @Test
    public void backAsksToExitThenToRateAndNeverStopsAsking() {
        start();
        // The first back shows the exit dialog; its negative button keeps the activity running.
        activity.onBackPressed();
        AlertDialog exit = latestDialog();
        // The exit dialog's title string is shown in the message view, so message() is compared
        // with it.
        assertEquals(activity.getString(R.string.exit_dialog_title), message(exit));
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Confirming exit leads on to the rate dialog instead of finishing at once.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        AlertDialog rate = latestDialog();
        assertEquals(activity.getString(R.string.exit_rate_app_dialog_text), message(rate));
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        // exit_alert becomes 2 after "never"; it is polled because the write can land after the
        // finish.
        waitUntil(() -> prefs().getInt("exit_alert", 0) == 2);

        // "never" was chosen: the next exit finishes without asking to rate
        controller.pause().stop().destroy();
        start();
        activity.onBackPressed();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        // The latest dialog is the exit dialog, not a new rate prompt.
        assertFalse(message(latestDialog()).equals(activity.getString(R.string.exit_rate_app_dialog_text)));
    }

    @Test
    public void newsletterPromptOnFirstLaunchAndEveryFourth() {
        start();
        assertTrue(newsletterPrompted());
        controller.pause().stop().destroy();

        // The stored launch count before each start; a prompt is expected only when count % 4 ==
        // 0, so 3 gives none and 4 gives one.
        int[] counts = {3, 4};
        for (int count : counts) {
            prefs().edit().putInt("app_launched_times", count).commit();
            start();
            assertEquals(count % 4 == 0, newsletterPrompted());
            controller.pause().stop().destroy();
        }
        // After the launch at a stored 4, the counter reads 1, so it starts over after a prompt.
        assertEquals(1, prefs().getInt("app_launched_times", 0));
        // The last activity is already destroyed; null keeps tearDown from destroying it twice.
        controller = null;
    }

    private void start() {
        // setup() runs create, start, resume and visible, so the views exist once it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Every test relies on the Today list being fully loaded before it interacts.
        waitUntil(() -> cards() == 4);
    }

    /**
     * Lists the view type of each adapter slot for a timeout message, e.g. "slots: 1 1 0 1", so a
     * failure shows which slots never loaded.
     */
    private String diag() {
        StringBuilder types = new StringBuilder("slots:");
        // Rechecks for null on each pass, because the Today fragment may not be the primary
        // destination.
        for (int i = 0; recycler() != null && i < recycler().getAdapter().getItemCount(); i++) {
            types.append(' ').append(recycler().getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    /** Whether the newsletter screen is started within a few seconds. */
    private boolean newsletterPrompted() {
        // A 5-second real-time budget, polling the started intents every 50 ms of looper time.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Consumes each intent; any that is not the newsletter screen is dropped.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(NewsletterActivity.class.getName())) {
                return true;
            }
            idle(50);
        }
        return false;
    }

    private View openSheet() {
        // The options action shows a MenuFragment in the activity's own fragment manager, found
        // below by type.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_options, 0);
        idle(300);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        // fail throws, so the return after it exists only for the compiler.
        fail("no options sheet");
        return null;
    }

    private android.content.SharedPreferences prefs() {
        // The preferences file read for the exit_alert and app_launched_times counters.
        return RuntimeEnvironment.getApplication().getSharedPreferences("salem_preferences", Context.MODE_PRIVATE);
    }

    private AlertDialog latestDialog() {
        // The most recent dialog shown in this test; the cast requires it to be an AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    private String message(AlertDialog dialog) {
        // android.R.id.message is the AlertDialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private RecyclerView recycler() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        Fragment today = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Null while the Today fragment is not the primary destination or has no view yet.
        return today == null || today.getView() == null ? null : today.getView().findViewById(R.id.recycler_view);
    }

    /** Number of loaded cards (not placeholders) in the Today list. */
    private int cards() {
        if (recycler() == null) return 0;
        RecyclerView.Adapter<?> adapter = recycler().getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only view type 1 counts; a slot of any other type is left out.
            count += adapter.getItemViewType(i) == 1 ? 1 : 0;
        }
        return count;
    }

    private View card(int position) {
        RecyclerView list = recycler();
        // Measures and lays out by hand at 480 by 8000 pixels, tall enough for all four cards to
        // be bound. Without a layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view);
    }

    private String cardText(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void waitUntil(BooleanSupplier condition) {
        // A 30-second real-time limit for the whole wait, with slots listed on failure.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out " + diag());
            idle(50);
            try {
                // A real sleep gives threads outside the main looper time to finish between
                // checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
