/*
 * Exercises the Bible reader and the book, chapter and verse selector inside MainActivity. Before
 * each test the activity is built once, after the same view-model and audio-binder setup used for
 * the shell. Tests navigate with open() or by tapping selector rows, then poll with waitForPage()
 * until both the action bar title and the resumed page's text match, because pages fill in
 * asynchronously. The helpers reach the nav host's primary fragment through current() and search
 * its child fragments for the resumed page or selector list, while single() reruns a database
 * query until it returns exactly one row.
 */
package com.garlevex.biblekjv.fragments;

import static com.garlevex.TestSupport.idle;
import static com.garlevex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.extensions.Preferences;
import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.model.FavoriteInfo;
import com.garlevex.room.model.NoteInfo;
import com.garlevex.room.viewModel.BookmarksViewModel;
import com.garlevex.room.viewModel.MainBookViewModel;
import com.garlevex.service.audio.AudioService;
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

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        com.garlevex.TestSupport.freshViewModels();
        // Robolectric binds no service: the audio browser gets a binder that never answers
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), new Binder());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the activity's initial loading run before a test navigates.
        idle(500);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void readerPagesThroughChaptersAndIntoTheNextAndPreviousBooks() {
        open(1, 50, 0);
        // The reader titles a page as book name and chapter joined by a slash.
        waitForPage("Genesis/50", "26 So Joseph died");
        // The reader records the last book and chapter in preferences; polled because saving
        // follows the page display.
        waitUntil(() -> new Preferences(activity).getIntJvm("last_read_chapter", 0) == 50);
        assertEquals(1, new Preferences(activity).getIntJvm("last_read_book", 0));

        // Next from the last chapter of Genesis moves into the following book, Exodus 1.
        bottomMenu(R.id.menu_next);
        waitForPage("Exodus/1", "1 Now these are the names");
        waitUntil(() -> new Preferences(activity).getIntJvm("last_read_book", 0) == 2);
        bottomMenu(R.id.menu_prev);
        waitForPage("Genesis/50", "26 So Joseph died");

        // Opening a first chapter puts the previous book before it
        open(2, 1, 0);
        waitForPage("Exodus/1", "1 Now these are the names");
        bottomMenu(R.id.menu_prev);
        waitForPage("Genesis/50", "26 So Joseph died");

        // Reaching the first page of a later chapter loads the previous book as well
        open(3, 2, 0);
        waitForPage("Leviticus/2", "1 And when any will offer");
        // With chapter 2 opened, pager index 0 is chapter 1 of the same book, so this swipes back
        // one chapter.
        pager().setCurrentItem(0, true);
        waitForPage("Leviticus/1", "1 And the LORD called unto Moses");
        bottomMenu(R.id.menu_prev);
        // Prev from Leviticus 1 reaches Exodus 40, which shows the previous book was loaded after
        // that swipe.
        waitForPage("Exodus/40", "38 For the cloud of the LORD");
    }

    @Test
    public void barToggleHidesAndShowsTheBottomMenu() {
        open(1, 1, 0);
        waitForPage("Genesis/1", "1 In the beginning");
        View menu = current().requireView().findViewById(R.id.bottom_menu);
        // In the reader the toolbar shows the bar toggle and hides the Today refresh action.
        assertTrue(activity.toolbar.getMenu().findItem(R.id.bar_visible).isVisible());
        assertFalse(activity.toolbar.getMenu().findItem(R.id.action_update_today).isVisible());
        activity.toolbar.getMenu().performIdentifierAction(R.id.bar_visible, 0);
        assertEquals(View.GONE, menu.getVisibility());
        activity.toolbar.getMenu().performIdentifierAction(R.id.bar_visible, 0);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void verseActionsSaveCopyAndShareTheChosenVerse() {
        // John 3:16, with verse 16 preselected through verse_id.
        open(43, 3, 16);
        TextView text = waitForPage("John/3", "16 For God so loved");
        // Walks four parents up from the text view to the page root that holds the action buttons,
        // so a change to the layout nesting breaks this line.
        View page = (View) text.getParent().getParent().getParent().getParent();
        View bookmark = page.findViewById(R.id.add_bookmark);
        assertEquals(View.GONE, bookmark.getVisibility());
        page.findViewById(R.id.floating_action_button).performClick();
        // The floating button reveals the verse actions.
        assertEquals(View.VISIBLE, bookmark.getVisibility());

        // Without a tap the actions use verse_id
        bookmark.performClick();
        // The same activity-scoped view model also serves favorites below.
        BookmarksViewModel saved = new ViewModelProvider(activity).get(BookmarksViewModel.class);
        BookmarkInfo mark = single(saved::getAllBookmark);
        assertEquals(43, mark.getBookId());
        assertEquals(3, mark.getChapterNumber());
        assertEquals(16, mark.getVerseId());

        // Tapping verse 3 selects it, so every later action uses verse 3 instead of 16.
        tapVerse(text, 3);
        page.findViewById(R.id.add_highlight).performClick();
        FavoriteInfo favorite = single(saved::getAllFavorites);
        assertEquals(3, favorite.getVerseId());
        assertTrue(favorite.getVerse().startsWith("Jesus answered"));

        page.findViewById(R.id.add_note).performClick();
        // Waits for the note dialog and its input field.
        EditText edit = noteField();
        edit.setText("born of water");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AtomicReference<NoteInfo> note = new AtomicReference<>();
        waitUntil(() -> {
            // Reruns the note lookup for book 43, chapter 3, verse 3 until its callback delivers a
            // note.
            new ViewModelProvider(activity).get(MainBookViewModel.class).getNote(43, 3, 3, note::set);
            idle(100);
            return note.get() != null;
        });
        assertEquals("born of water", note.get().getNote());
        page.findViewById(R.id.add_note).performClick();
        // Reopening the note dialog fills in the note already saved.
        assertEquals("born of water", noteField().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        page.findViewById(R.id.add_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the verse followed by its reference, "John 3:3".
        assertTrue(copied.startsWith("Jesus answered") && copied.endsWith("John 3:3"));

        page.findViewById(R.id.share_facebook).performClick();
        // The share button sends a plain ACTION_SEND intent carrying the verse text.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Jesus answered"));

        page.findViewById(R.id.share_option).performClick();
        idle(500);
        assertEquals(R.id.shareFragment, activity.navController.getCurrentDestination().getId());
        Bundle args = activity.navController.getCurrentBackStackEntry().getArguments();
        assertEquals("John 3:3", args.getString("book_name"));
        assertTrue(args.getString("share_text").startsWith("Jesus answered"));
    }

    @Test
    public void selectTabLeadsFromBookToChapterToVerseAndOpensTheReaderThere() {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_select_book);
        idle(500);
        // Rows are zero-based: book row 18 opens book_id 19 (Psalms), chapter row 22 opens chapter
        // 23, and verse row 3 opens verse 4.
        tapRow(SelectBookFragment.class, 18);
        tapRow(SelectChapterFragment.class, 22);
        tapRow(SelectVerseFragment.class, 3);
        idle(500);
        assertEquals(R.id.mainBookFragment, activity.navController.getCurrentDestination().getId());
        Bundle args = activity.navController.getCurrentBackStackEntry().getArguments();
        assertEquals(19, args.getInt("book_id"));
        assertEquals(23, args.getInt("chap_id"));
        assertEquals(4, args.getInt("verse_id"));
        assertTrue(args.getBoolean("is_scrollable"));
        waitForPage("Psalms/23", "4 Yea, though I walk");

        // Back on the tab, the book list starts over
        activity.navController.popBackStack();
        idle(500);
        // After returning, the selector starts again at the book list, and first rows lead to
        // Genesis 1.
        tapRow(SelectBookFragment.class, 0);
        tapRow(SelectChapterFragment.class, 0);
        tapRow(SelectVerseFragment.class, 0);
        idle(500);
        waitForPage("Genesis/1", "1 In the beginning");
    }

    private void open(int book, int chapter, int verse) {
        Bundle args = new Bundle();
        args.putInt("book_id", book);
        args.putInt("chap_id", chapter);
        // A verse of 0 leaves out verse_id and is_scrollable, so the reader opens at the top of
        // the chapter.
        if (verse > 0) {
            args.putInt("verse_id", verse);
            args.putBoolean("is_scrollable", true);
        }
        activity.navController.navigate(R.id.mainBookFragment, args);
        idle(500);
    }

    /** Waits for the title and for the shown page's text, and returns that text view. */
    private TextView waitForPage(String title, String verse) {
        AtomicReference<TextView> found = new AtomicReference<>();
        waitUntil(() -> {
            Fragment reader = current();
            // String.valueOf turns a missing title into "null", which fails the match instead of
            // throwing.
            if (!(reader instanceof MainBookFragment) || !title.equals(String.valueOf(activity.getSupportActionBar().getTitle()))) return false;
            for (Fragment page : reader.getChildFragmentManager().getFragments()) {
                // Only the page ViewPager2 is showing is resumed. The check returns at that first
                // resumed page, matched or not, and the wait retries.
                if (page.isResumed() && page.getView() != null) {
                    found.set(page.requireView().findViewById(R.id.txtContent));
                    return found.get().getText().toString().contains(verse);
                }
            }
            return false;
        });
        return found.get();
    }

    private void bottomMenu(int id) {
        ((BottomNavigationView) current().requireView().findViewById(R.id.bottom_menu)).getMenu().performIdentifierAction(id, 0);
        idle(500);
    }

    private ViewPager2 pager() {
        return current().requireView().findViewById(R.id.pager);
    }

    private void tapVerse(TextView text, int number) {
        Spanned spanned = (Spanned) text.getText();
        // Calls onClick directly on the verse's span, since no touch event is dispatched.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // The prefix includes the space, so verse 3 matches "3 For..." but never "30 ...".
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().startsWith(number + " ")) {
                span.onClick(text);
                return;
            }
        }
        fail("no verse " + number);
    }

    private EditText noteField() {
        AtomicReference<EditText> field = new AtomicReference<>();
        waitUntil(() -> {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) return false;
            // The note dialog's EditText is the first child of the tracks view; while that view is
            // missing the field stays null and polling continues.
            field.set(dialog.findViewById(R.id.tracks) == null ? null : (EditText) ((android.view.ViewGroup) dialog.findViewById(R.id.tracks)).getChildAt(0));
            return field.get() != null;
        });
        return field.get();
    }

    /**
     * The query takes a result listener and is rerun on every poll, idling 100 ms so its callback
     * can arrive.
     */
    private <T> T single(java.util.function.Consumer<com.garlevex.room.repository.OnResultListener<T>> query) {
        AtomicReference<List<T>> result = new AtomicReference<>();
        waitUntil(() -> {
            query.accept(result::set);
            idle(100);
            // Zero rows or more than one keep the wait going until it times out.
            return result.get() != null && result.get().size() == 1;
        });
        return result.get().get(0);
    }

    /** Taps a row of the select page of that class, among the selector's child fragments. */
    private void tapRow(Class<? extends Fragment> pageClass, int position) {
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        waitUntil(() -> {
            for (Fragment page : current().getChildFragmentManager().getFragments()) {
                if (pageClass.isInstance(page) && page.isResumed() && page.getView() != null) {
                    list.set(page.requireView().findViewById(R.id.recycler_view));
                    // Waits until the list holds more rows than position, so the requested row
                    // exists.
                    return list.get().getAdapter() != null && list.get().getAdapter().getItemCount() > position;
                }
            }
            return false;
        });
        // Scrolls first, because a row's view holder exists only once it is bound on screen.
        list.get().scrollToPosition(position);
        waitUntil(() -> list.get().findViewHolderForAdapterPosition(position) != null);
        list.get().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(500);
    }

    private Fragment current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        // The primary navigation fragment is the fragment of the current destination.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
