/*
 * Drives MainActivity under Robolectric through the search screen, its book filter sheet and the
 * bookmark and favorites tabs, and checks list rows, toasts, shared intents and where the
 * navigation controller lands. Each test acts through toolbar or bottom-navigation actions, then
 * reads rows of whatever fragment the nav host currently shows, looked up again through current()
 * on every use. RecyclerViews get no real layout here, so laidOut measures and lays them out at a
 * fixed 480x800 before rows are read or touched, and rowText scrolls the wanted row into view
 * first. start builds a new activity for every test, and tearDown destroys it and clears
 * FirebaseApp instances.
 */
package com.garlevex.biblekjv.fragments;

import static com.garlevex.TestSupport.idle;
import static com.garlevex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.room.model.BookmarkInfo;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SearchAndSavedVersesTest {
    /**
     * Built and taken to the resumed state in start, and taken down again in tearDown.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        com.garlevex.TestSupport.freshViewModels();
        // No media service runs under Robolectric: its bind fails as when the service is absent.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class));
        // setup() runs create, start and resume; the idle afterwards lets the start-up work posted
        // to the main looper finish before a test acts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(500);
    }

    @After
    public void tearDown() {
        // Destroying the activity and clearing FirebaseApp instances lets the next test's activity
        // set up FirebaseApp from nothing.
        controller.pause().stop().destroy();
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void searchListsMatchesSearchesAgainAndOpensTheReader() {
        search("charity");
        RecyclerView list = resultList();
        assertRowsContain(list, "charity");
        CharSequence verse = rowText(list, 0, R.id.verse_text);
        // Row text must be a Spanned carrying at least one StyleSpan, so the match is styled;
        // plain text would fail the cast.
        assertTrue(((Spanned) verse).getSpans(0, verse.length(), StyleSpan.class).length > 0);

        // Typing into the search screen's own field searches again without submitting the toolbar
        // query.
        TextView field = current().requireView().findViewById(R.id.editSearch);
        field.setText("Melchisedec");
        // Old rows stay in the adapter until the new results replace them, so the wait also checks
        // that the first row holds the new word.
        waitUntil(() -> resultList().getAdapter().getItemCount() > 0 && rowText(resultList(), 0, R.id.verse_text).toString().contains("Melchisedec"));
        // Lower case, because assertRowsContain lowercases the row text before matching.
        assertRowsContain(resultList(), "melchisedec");

        // The reference is read before the click, because the click leaves the search screen and
        // its list.
        String reference = rowText(resultList(), 0, R.id.verse_reference).toString();
        resultList().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(500);
        assertReaderAt(reference);
    }

    @Test
    public void filterNarrowsToOneBookAndTheFilterItemRemovesIt() {
        search("charity");
        int all = resultList().getAdapter().getItemCount();
        // The filter action opens the sheet as a child of the search fragment; get(0) takes it as
        // that fragment's only child.
        activity.toolbar.getMenu().performIdentifierAction(R.id.filter, 0);
        idle(500);
        SearchFilterFragment sheet = (SearchFilterFragment) current().getChildFragmentManager().getFragments().get(0);
        RecyclerView books = sheet.requireView().findViewById(R.id.recycler_view);
        // More than one child shows the sheet's list of book names has loaded and been laid out.
        waitUntil(() -> laidOut(books).getChildCount() > 1);
        // Each row of the sheet is a plain TextView holding one book name.
        TextView first = (TextView) books.getChildAt(0);
        String book = first.getText().toString();
        first.performClick();
        // A smaller result count shows the filter took effect.
        waitUntil(() -> resultList().getAdapter().getItemCount() < all);
        // Picking a book also dismisses the sheet.
        assertTrue(sheet.isRemoving() || !sheet.isAdded());
        assertAllIn(book);

        // The filter stays on for a new word.
        ((TextView) current().requireView().findViewById(R.id.editSearch)).setText("God");
        waitUntil(() -> resultList().getAdapter().getItemCount() > 0 && rowText(resultList(), 0, R.id.verse_text).toString().contains("God"));
        assertAllIn(book);
        int filtered = resultList().getAdapter().getItemCount();

        // Pressing the filter action again while a filter is on removes it, so the count grows
        // back above the filtered one.
        activity.toolbar.getMenu().performIdentifierAction(R.id.filter, 0);
        waitUntil(() -> resultList().getAdapter().getItemCount() > filtered);
    }

    /**
     * Checks every row, not only the first few; each rowText call scrolls that row into view. The
     * space after the book name keeps a longer name that starts with it from passing.
     */
    private void assertAllIn(String book) {
        for (int i = 0; i < resultList().getAdapter().getItemCount(); i++)
            assertTrue(rowText(resultList(), i, R.id.verse_reference).toString().startsWith(book + " "));
    }

    @Test
    public void aWordWithNoMatchSaysSo() {
        search("xylophone");
        // search returns as soon as a toast appears, so this waits for this toast's exact text.
        waitUntil(() -> "There are no matches".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, resultList().getChildCount());
    }

    @Test
    public void bookmarkTabListsOpensDeletesWithUndoAndShares() {
        MainBookViewModel reader = new ViewModelProvider(activity).get(MainBookViewModel.class);
        // Bookmarks are added through the reader's view model, which writes them to the database
        // outside this thread.
        reader.addBookmark(43, 3, 16, "For God so loved the world");
        reader.addBookmark(1, 1, 1, "In the beginning God created the heaven and the earth.");
        // Waiting until the database holds both rows before opening the tab means the list loads
        // both at once.
        waitUntil(() -> bookmarks().size() == 2);
        tab(R.id.navigation_bookmark);
        RecyclerView list = current().requireView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        String reference = rowText(list, 0, R.id.verse_reference).toString();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(500);
        assertReaderAt(reference);
        // Going back rebuilds the bookmark screen, so its list is looked up again below.
        activity.navController.popBackStack();
        idle(500);

        RecyclerView rows = current().requireView().findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Button 2 (second from the right) deletes the row from the list at once and shows a
        // snackbar with an undo action.
        swipeAndTap(rows, 0, 2);
        assertEquals(1, rows.getAdapter().getItemCount());
        snackbarAction().performClick();
        // After undo, waiting past the snackbar's lifetime shows the row stays restored in both
        // the list and the database.
        idle(5000);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(2, bookmarks().size());

        // Deleting again without undo: once the snackbar has gone, the database drops to one
        // bookmark.
        swipeAndTap(rows, 0, 2);
        idle(5000);
        assertEquals(1, rows.getAdapter().getItemCount());
        waitUntil(() -> bookmarks().size() == 1);

        String verse = rowText(rows, 0, R.id.verse_text).toString();
        // Clears activities started earlier so the next one read is the share intent.
        shadowOf(activity).clearNextStartedActivities();
        // Button 1 (rightmost) shares the row; the sent text must begin with the verse text.
        swipeAndTap(rows, 0, 1);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(verse));
    }

    @Test
    public void favoritesTabListsFavoritesAndNotes() {
        MainBookViewModel reader = new ViewModelProvider(activity).get(MainBookViewModel.class);
        reader.addFavorite(19, 23, 1, "The LORD is my shepherd; I shall not want.");
        // The note is stored with its own text; the favorites tab lists it after the favorite,
        // showing the note text in its verse field.
        reader.saveNote(43, 11, 35, "Jesus wept.", "shortest verse");
        idle(1000);
        tab(R.id.navigation_favorites);
        RecyclerView list = current().requireView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("The LORD is my shepherd; I shall not want.", rowText(list, 0, R.id.verse_text).toString());
        assertTrue(rowText(list, 1, R.id.verse_text).toString().contains("shortest verse"));

        String reference = rowText(list, 1, R.id.verse_reference).toString();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(500);
        assertReaderAt(reference);
    }

    /**
     * Expands the toolbar search action and submits the word, then waits for the results fragment
     * with a view, and then for either a filled adapter or a toast (the no-match case).
     */
    private void search(String word) {
        idle(100);
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        MenuItem item = activity.toolbar.getMenu().findItem(R.id.action_search);
        ((SearchView) item.getActionView()).setQuery(word, true);
        waitUntil(() -> current() instanceof SearchResultFragment && current().getView() != null);
        waitUntil(() -> resultList().getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    private void tab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(id);
        idle(500);
    }

    /**
     * Checks that the reader is shown, opened at the row's chapter and verse and asked to scroll.
     * For example, "John 3:16" needs chap_id 3 and verse_id 16, matched as the ending " 3:16".
     */
    private void assertReaderAt(String reference) {
        assertEquals(R.id.mainBookFragment, activity.navController.getCurrentDestination().getId());
        Bundle args = activity.navController.getCurrentBackStackEntry().getArguments();
        assertTrue(reference.endsWith(" " + args.getInt("chap_id") + ":" + args.getInt("verse_id")));
        assertTrue(args.getBoolean("is_scrollable"));
    }

    /**
     * Needs at least two rows and checks the first five or fewer, since each read scrolls and lays
     * the list out again.
     */
    private void assertRowsContain(RecyclerView list, String word) {
        assertTrue(list.getAdapter().getItemCount() > 1);
        for (int i = 0; i < Math.min(5, list.getAdapter().getItemCount()); i++)
            assertTrue(rowText(list, i, R.id.verse_text).toString().toLowerCase().contains(word));
    }

    /** Drags row pos to the left, then taps its button number button (1 = rightmost). */
    private void swipeAndTap(RecyclerView list, int pos, int button) {
        View row = laidOut(list).findViewHolderForAdapterPosition(pos).itemView;
        // The drag starts 5 px inside the right edge, halfway down the row.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 5f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each 1/11 of the width further left. On a 480 px list the last
        // one is at about 475 - 436.4 = 38.6 px.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 11f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - list.getWidth() * 10 / 11f, y, 0));
        // Lets the swipe settle, leaving the row's buttons uncovered, before the tap.
        idle(1000);
        // Buttons are taken as 72 dp wide, counted from the right edge, and the tap goes to the
        // middle of one. At density 1 on a 480 px list, button 1 is at 444 and button 2 at 372.
        float tapX = list.getWidth() - (button - 0.5f) * 72 * activity.getResources().getDisplayMetrics().density;
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, tapX, y, 0));
        // Lifting 50 ms after touching down, at the same spot, makes this a tap rather than a
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, tapX, y, 0));
        idle(300);
    }

    /**
     * Polls the window's view tree until a snackbar's action button appears; the AtomicReference
     * carries the found view out of the lambda.
     */
    private View snackbarAction() {
        View root = activity.getWindow().getDecorView();
        AtomicReference<View> found = new AtomicReference<>();
        waitUntil(() -> {
            found.set(root.findViewById(com.google.android.material.R.id.snackbar_action));
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Reads all bookmarks through the bookmarks view model's callback and waits until it has
     * delivered them.
     */
    private List<BookmarkInfo> bookmarks() {
        AtomicReference<List<BookmarkInfo>> result = new AtomicReference<>();
        new ViewModelProvider(activity).get(BookmarksViewModel.class).getAllBookmark(result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    private Fragment current() {
        // The nav host's primary navigation fragment is the destination now on screen.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private RecyclerView resultList() {
        // Looked up again on every call, because navigation can rebuild the fragment and its list.
        return laidOut(current().requireView().findViewById(R.id.recycler_view));
    }

    private CharSequence rowText(RecyclerView list, int pos, int id) {
        // The first layout makes scrolling possible; the second places the scrolled-to row.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // throw here.
        laidOut(list).scrollToPosition(pos);
        laidOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText();
    }

    private RecyclerView laidOut(RecyclerView list) {
        // Runs pending main-looper work first, so an adapter update is in place before the list is
        // measured.
        idle(50);
        // Only lays out a list that has no size yet or is waiting for layout; otherwise the list
        // is left as it is.
        if (list.getWidth() == 0 || list.isLayoutRequested()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        return list;
    }
}
