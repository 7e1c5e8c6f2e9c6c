/*
 * Checks the app's data layer after MainActivity starts: that the Bible database file is in place,
 * the book, chapter and keyword queries, the verse-of-the-day seeding and its daily cache, and the
 * move of saved items from preferences into tables. Database work runs on
 * BibleDatabase.databaseExecutor and results come back on the main looper, so the helpers connect
 * the two. flush drains both sides a few times, onDb runs a query on the executor and blocks for
 * its answer, await observes LiveData until a value passes a check, and result waits for a single
 * callback. Each test builds its activity with start(), so a test can write preferences before the
 * activity exists.
 */
package com.garlevex.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.garlevex.biblekjv.MainActivity;
import com.garlevex.model.TodayInfo;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.model.FavoriteInfo;
import com.garlevex.room.model.NoteInfo;
import com.garlevex.room.model.VerseInfo;
import com.garlevex.room.model.VerseInfoAndBookReference;
import com.garlevex.room.repository.OnSingleResultListener;
import com.garlevex.room.repository.TodayVerseInfoRepository;
import com.garlevex.room.viewModel.BookmarksViewModel;
import com.garlevex.room.viewModel.MainBookViewModel;
import com.garlevex.room.viewModel.SearchResultViewModel;
import com.garlevex.room.viewModel.TodayVerseViewModel;
import com.garlevex.util.Preferences;
import com.garlevex.viewModel.TodayInfoViewModel;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * Stays null until a test calls start(), which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The player's media browser finds no service here instead of a null binder.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.media.browse.MediaBrowserService");
        com.garlevex.TestSupport.freshViewModels();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void startCopiesTheBibleAndSeedsTheVersesOfTheDayOnce() throws Exception {
        MainActivity activity = start();
        // A database file over 1,000,000 bytes shows the full text was put in place, not an empty
        // database made.
        assertTrue(activity.getDatabasePath("garlevex.db").length() > 1_000_000);
        ViewModelProvider provider = new ViewModelProvider(activity);

        MainBookViewModel mainBook = provider.get(MainBookViewModel.class);
        List<BookInfo> books = await(mainBook.getBookList());
        assertEquals(66, books.size());
        assertEquals("Genesis", books.get(0).getBookName());
        assertEquals(50, books.get(0).getChapterCount());
        // Book 43, chapter 3 has 36 verses; index 15 is verse 16, since the list starts at 0.
        List<VerseInfo> john3 = this.<List<VerseInfo>>result(l -> mainBook.getAllVerseInfo(43, 3, l::onResult));
        assertEquals(36, john3.size());
        assertTrue(john3.get(15).getVerse().startsWith("For God so loved the world"));

        SearchResultViewModel search = provider.get(SearchResultViewModel.class);
        // Every match contains the word, has its first joined book equal to its own book id, and
        // the matches span more than 20 books.
        List<VerseInfoAndBookReference> love = await(search.searchByKeyword("love"));
        Set<Integer> loveBooks = new HashSet<>();
        for (VerseInfoAndBookReference v : love) {
            assertTrue(v.getVerse().getVerse().toLowerCase().contains("love"));
            assertEquals(v.getVerse().getBookId(), v.getBooks().get(0).getId());
            loveBooks.add(v.getVerse().getBookId());
        }
        assertTrue(loveBooks.size() > 20);
        // A different mix of capitals gives the same count, so the keyword search ignores case.
        assertEquals(love.size(), await(search.searchByKeyword("LoVe")).size());
        List<VerseInfoAndBookReference> inJohn = await(search.searchByBookNameAndKeyword("John", "love"));
        assertTrue(inJohn.size() > 10);
        for (VerseInfoAndBookReference v : inJohn) {
            assertEquals("John", v.getBooks().get(0).getBookName());
        }

        // MainActivity seeded the curated list; seeding again leaves the same rows.
        TodayVerseViewModel today = provider.get(TodayVerseViewModel.class);
        // The table must end with exactly one row per id in m_verse_info_ids. The await waits for
        // that count, because seeding may still be running.
        int curated = TodayVerseInfoRepository.m_verse_info_ids.length;
        assertEquals(curated, (int) await(today.getCount(), c -> c == curated));
        // Seeding a second time and draining the executor leaves the count unchanged, so rows
        // already present are not added again.
        today.saveTodayVerse();
        flush();
        // DAO calls go through onDb so they run on the database executor, not the main thread.
        assertEquals(curated, (int) onDb(() -> BibleDatabase.getDatabase(activity).todayVerseInfoDao().count()));
    }

    @Test
    public void verseOfTheDayIsReusedForTheRestOfTheDayOnly() throws Exception {
        MainActivity activity = start();
        Application app = activity.getApplication();
        int count = TodayVerseInfoRepository.m_verse_info_ids.length;
        // Waits for seeding to finish before asking for the verse of the day.
        await(new ViewModelProvider(activity).get(TodayVerseViewModel.class).getCount(), c -> c == count);
        TodayInfoViewModel viewModel = new TodayInfoViewModel(app);

        TodayInfo first = this.<TodayInfo>result(l -> viewModel.getTodayInfo("on", true, l));
        assertNotNull(first.getTodayVerseInfo().getBookInfo());
        // The delivered info carries its book and three verses of that book.
        assertEquals(3, first.getTodayVerseInfo().getVersesOfBook().size());
        Set<Integer> curated = new HashSet<>();
        for (int id : TodayVerseInfoRepository.m_verse_info_ids) {
            curated.add(id);
        }
        // The chosen verse's row id must be one of the ids in m_verse_info_ids.
        assertTrue(curated.contains(onDb(() -> verseId(first))));
        VerseInfo shown = onDb(() -> BibleDatabase.getDatabase(app).verseInfoDao().getVerseById(verseId(first)));
        assertEquals(first.getTodayVerseInfo().getVerse(), shown.getVerse());

        // A cache from today is delivered as it is; one from yesterday is replaced.
        first.getTodayVerseInfo().setVerse("cached");
        Preferences.saveString(app, TodayInfoViewModel.TODAY_INFO_KEY, new Gson().toJson(first));
        assertEquals("cached", this.<TodayInfo>result(l -> viewModel.getTodayInfo("on", false, l)).getTodayVerseInfo().getVerse());
        // A cache dated on an earlier day is replaced: the verse is loaded again and the date
        // changes.
        first.TodayDate = "01/01/2000";
        Preferences.saveString(app, TodayInfoViewModel.TODAY_INFO_KEY, new Gson().toJson(first));
        TodayInfo reloaded = this.<TodayInfo>result(l -> viewModel.getTodayInfo("on", false, l));
        assertEquals(shown.getVerse(), reloaded.getTodayVerseInfo().getVerse());
        assertNotEquals("01/01/2000", reloaded.TodayDate);

        // Not curated: one verse from the whole text.
        TodayInfo any = this.<TodayInfo>result(l -> viewModel.getTodayInfo("off", true, l));
        assertNotNull(any.getTodayVerseInfo().getVerse());
        assertNotNull(any.getTodayVerseInfo().getBookInfo());
    }

    @Test
    public void legacySavedItemsMoveIntoTheTablesOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The object is left open so each use can add fields and its closing brace. The bookmark
        // list holds the same item twice; the import must keep only one.
        String item = "{\"bookId\":43,\"chapterNumber\":3,\"verseId\":16,\"verse\":\"For God so loved the world\"";
        Preferences.saveString(app, TodayVerseViewModel.BOOKMARKS_KEY, "[" + item + "}," + item + "}]");
        Preferences.saveString(app, TodayVerseViewModel.FAVORITES_KEY, "[" + item + ",\"id\":7}]");
        Preferences.saveString(app, TodayVerseViewModel.NOTES_KEY, "[" + item + ",\"note\":\"read daily\"}]");
        // The activity starts after the preferences are written, so its start-up finds them and
        // moves them into the tables.
        MainActivity activity = start();
        flush();

        BookmarksViewModel saved = new ViewModelProvider(activity).get(BookmarksViewModel.class);
        List<BookmarkInfo> bookmarks = this.<List<BookmarkInfo>>result(l -> saved.getAllBookmark(l::onResult));
        assertEquals(1, bookmarks.size());
        assertEquals("John", bookmarks.get(0).getBook().getBookName());
        List<FavoriteInfo> favorites = this.<List<FavoriteInfo>>result(l -> saved.getAllFavorites(l::onResult));
        assertEquals(1, favorites.size());
        assertEquals(16, favorites.get(0).getVerseId());
        List<NoteInfo> notes = this.<List<NoteInfo>>result(l -> saved.getAllNotes(l::onResult));
        assertEquals("read daily", notes.get(0).getNote());
        // The old keys are emptied after the move, so a later start has nothing to import again.
        for (String key : new String[]{TodayVerseViewModel.BOOKMARKS_KEY, TodayVerseViewModel.FAVORITES_KEY, TodayVerseViewModel.NOTES_KEY}) {
            assertEquals("", Preferences.getString(app, key));
        }

        // The reader's note for the same verse replaces the old one.
        MainBookViewModel mainBook = new ViewModelProvider(activity).get(MainBookViewModel.class);
        // A note for the verse the import already gave a note must replace that row, not add a
        // second one.
        mainBook.saveNote(43, 3, 16, "For God so loved the world", "memorise");
        flush();
        NoteInfo note = this.<NoteInfo>result(l -> mainBook.getNote(43, 3, 16, l));
        assertEquals("memorise", note.getNote());
        assertEquals(1, (int) onDb(() -> BibleDatabase.getDatabase(app).savedVerseDao().getAllNotes().size()));
    }

    private MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        flush();
        return controller.get();
    }

    /**
     * Finds the row id of the delivered verse by scanning its chapter for the verse number; -1
     * when none matches, which then fails the curated-id check. It queries a DAO, so callers run
     * it through onDb.
     */
    private int verseId(TodayInfo info) {
        VerseInfoDao dao = BibleDatabase.getDatabase(RuntimeEnvironment.getApplication()).verseInfoDao();
        for (VerseInfo v : dao.getVerses(info.getTodayVerseInfo().getBookId(), info.getTodayVerseInfo().getChapterNumber())) {
            if (v.getVerseNumber() == info.getTodayVerseInfo().getVerseNumber()) {
                return v.getId();
            }
        }
        return -1;
    }

    private static <T> T onDb(java.util.concurrent.Callable<T> query) throws Exception {
        // Blocks until the query has run on the executor; an exception it throws comes back
        // wrapped in ExecutionException.
        return BibleDatabase.databaseExecutor.submit(query).get();
    }

    private static void flush() throws Exception {
        // Each round waits for an empty task on the executor, then runs everything due on the main
        // looper. Three rounds cover a callback on one side that queues more work on the other.
        for (int i = 0; i < 3; i++) {
            BibleDatabase.databaseExecutor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T> T await(LiveData<T> live) throws Exception {
        return await(live, v -> true);
    }

    /**
     * The observer is never removed, and the latest value always overwrites the holder. Polls up
     * to 500 times, 10 ms apart (about 5 s), and fails if no value passes the check by then.
     */
    private static <T> T await(LiveData<T> live, java.util.function.Predicate<T> ready) throws Exception {
        Object[] holder = new Object[1];
        live.observeForever(v -> holder[0] = v);
        for (int i = 0; i < 500 && (holder[0] == null || !ready.test((T) holder[0])); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(holder[0] != null && ready.test((T) holder[0]));
        return (T) holder[0];
    }

    /** Calls an asynchronous method and waits for what it delivers on the main thread. */
    private <T> T result(Consumer<OnSingleResultListener<T>> call) throws Exception {
        Object[] holder = new Object[1];
        // A separate done flag lets a null result count as delivered.
        boolean[] done = new boolean[1];
        call.accept(data -> {
            // Fails if the callback arrives on any thread other than the main looper's.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            holder[0] = data;
            done[0] = true;
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        return (T) holder[0];
    }
}
