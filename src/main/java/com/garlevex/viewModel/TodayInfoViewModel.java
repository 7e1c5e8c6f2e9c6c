/*
 * Delivers today's verse to a listener and caches it as JSON in Preferences under TODAY_INFO_KEY.
 * getTodayInfo returns the cached TodayInfo when its stored date is the current day. Otherwise it
 * starts a TodayVerseAsyncTask on the thread pool. The task loads a verse, adds its book and
 * verses, stamps it with today's date, saves it, and hands it back on the main thread. A cache hit
 * calls the listener on the caller's thread, while a fresh lookup calls it from onPostExecute.
 */
package com.garlevex.viewModel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;

import com.google.gson.Gson;
import com.garlevex.model.TodayInfo;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.TodayVerseInfo;
import com.garlevex.room.model.VerseInfo;
import com.garlevex.room.repository.BookInfoRepository;
import com.garlevex.room.repository.OnSingleResultListener;
import com.garlevex.room.repository.TodayVerseInfoRepository;
import com.garlevex.room.repository.VerseInfoRepository;
import com.garlevex.util.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TodayInfoViewModel extends AndroidViewModel {

    /**
     * The Preferences key for the cached JSON. Changing it discards the cache, and the next call
     * does a fresh lookup.
     */
    public static final String TODAY_INFO_KEY = "toady.info.key";
    private Application app;

    private TodayVerseInfoRepository mTodayVerseInfoRepository;
    private BookInfoRepository mBookInfoRepository;
    private VerseInfoRepository mVerseInfoRepository;

    public TodayInfoViewModel(Application app) {
        super(app);
        this.app = app;
        mTodayVerseInfoRepository  = new TodayVerseInfoRepository(app);
        mBookInfoRepository  = new BookInfoRepository(app);
        mVerseInfoRepository  = new VerseInfoRepository(app);
    }

    /**
     * When isUpdate is true, the verse is always looked up again in the background. Otherwise the
     * stored result is delivered directly if it was saved today. onlyTodayBible must not be null.
     * "on", in any case, selects todayVerseInfoRepository, and anything else takes a verse from
     * verseInfoRepository.
     */
    public void getTodayInfo(String onlyTodayBible, boolean isUpdate, OnSingleResultListener<TodayInfo> listener) {
        if (isUpdate) {
            new TodayVerseAsyncTask(mTodayVerseInfoRepository,  mVerseInfoRepository, mBookInfoRepository, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, onlyTodayBible);
        } else {
            TodayInfo todayInfo = get();
            if (todayInfo != null) {
                try {
                    Date today = new Date();
                    // Both dates go through the MM/dd/yyyy format and are parsed back, so they
                    // become midnight of their day. A time of day never makes two dates on the
                    // same day compare as unequal.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    String strToday = dateFormat.format(today);
                    Date dateToday = dateFormat.parse(strToday);
                    // TodayDate is stored by the task in MM/dd/yyyy form, which Date.parse reads
                    // as month, day and year in local time.
                    long ticks = Date.parse(todayInfo.TodayDate);
                    String strCachedDate = dateFormat.format(ticks);

                    Date cachedDate = dateFormat.parse(strCachedDate);
                    // Reuse the cached verse only if it was stored today
                    if (dateToday.compareTo(cachedDate) == 0) {
                        listener.onResult(todayInfo);
                    } else {
                        new TodayVerseAsyncTask(mTodayVerseInfoRepository,  mVerseInfoRepository, mBookInfoRepository, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, onlyTodayBible);
                    }
                } catch (ParseException e) {
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                new TodayVerseAsyncTask(mTodayVerseInfoRepository, mVerseInfoRepository, mBookInfoRepository, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, onlyTodayBible);
            }
        }
    }

    private TodayInfo get() {
        // A missing key reads as "", so an empty string means nothing is cached. Malformed JSON is
        // logged and also gives null, which leads to a fresh lookup.
        String dataStr = Preferences.getString(app.getApplicationContext(), TODAY_INFO_KEY);
        if (dataStr != null && !dataStr.isEmpty()) {
            try {
                return new Gson().fromJson(dataStr, TodayInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A non-static inner class, so it can reach the outer app to save the result. It holds its own
     * references to the repositories and the listener.
     */
    private class TodayVerseAsyncTask extends AsyncTask<String, Void, TodayInfo> {

        private TodayVerseInfoRepository todayVerseInfoRepository;
        private VerseInfoRepository verseInfoRepository;
        private BookInfoRepository bookInfoRepository;

        private OnSingleResultListener<TodayInfo> responseListener;

        TodayVerseAsyncTask(TodayVerseInfoRepository todayVerseInfoRepository, VerseInfoRepository verseInfoRepository, BookInfoRepository bookInfoRepository, OnSingleResultListener<TodayInfo> listener) {
            this.todayVerseInfoRepository = todayVerseInfoRepository;
            this.verseInfoRepository = verseInfoRepository;
            this.bookInfoRepository = bookInfoRepository;
            this.responseListener = listener;
        }

        @Override
        protected TodayInfo doInBackground(String... params) {

            // getVerse returns null only when the "on" branch's repository returns null. The task
            // then returns an empty TodayInfo with no date and saves nothing.
            TodayVerseInfo todayVerseInfo = getVerse(params[0]);

            TodayInfo info = new TodayInfo();
            if (todayVerseInfo != null) {
                // The book and verse list are optional. If the book lookup fails, the verse is
                // still dated, saved and delivered without them.
                BookInfo bookInfo = bookInfoRepository.getBookById(todayVerseInfo.getBookId());
                if (bookInfo != null) {
                    todayVerseInfo.setBookInfo(bookInfo);

                    List<VerseInfo> verses = verseInfoRepository.getVersesByBook(bookInfo.getId(), 3);
                    if (verses != null && verses.size() > 0) {
                        todayVerseInfo.setVersesOfBook(verses);
                    }
                }

                Date today = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                // This stamp is the date getTodayInfo compares against to decide whether the cache
                // is still current.
                info.TodayDate = dateFormat.format(today);

                info.setTodayVerseInfo(todayVerseInfo);

                try {
                    // saveString catches only a NullPointerException, so this catch keeps a failed
                    // save from losing the result that was just built.
                    Preferences.saveString(app.getApplicationContext(), TODAY_INFO_KEY, new Gson().toJson(info));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return info;
        }

        @Override
        protected void onPostExecute(TodayInfo todayInfo) {
            // Runs on the main thread. The null check guards a missing listener, since
            // doInBackground always returns a TodayInfo object.
            if (responseListener != null && todayInfo != null) {
                responseListener.onResult(todayInfo);
            }
        }

        private TodayVerseInfo getVerse(String onlyTodayBible) {
            // On the non-"on" branch the result is never null. When no verse is found, an empty
            // TodayVerseInfo comes back, and the book lookup then uses its default book id.
            TodayVerseInfo todayVerseInfo = new TodayVerseInfo();

            if (onlyTodayBible.equalsIgnoreCase("on")) {
                todayVerseInfo = todayVerseInfoRepository.getTodayVerse();
            } else {
                VerseInfo verseInfo = verseInfoRepository.getVerseInfo();
                if (verseInfo != null) {
                    todayVerseInfo.setVerse(verseInfo.getVerse());
                    todayVerseInfo.setVerseNumber(verseInfo.getVerseNumber());
                    todayVerseInfo.setChapterNumber(verseInfo.getChapterNumber());
                    todayVerseInfo.setBookId(verseInfo.getBookId());
                }
            }
            return todayVerseInfo;
        }

    }
}
