/*
 * Builds the home screen as a list of four cards (verse of the day, devotional, book of the day
 * and last reading) in a RecyclerView. Each slot starts as a placeholder from initHomeCard, and
 * each loader later replaces its own fixed index in the shared homeCardList. onResume calls
 * loadTodayData, whose result callback stores todayVerse and only then runs loadContent and
 * loadAutoText, so every card loader depends on that order. The menu's update action clears the
 * list, puts the placeholders back and forces a reload. On view creation it also reads any
 * incoming dynamic link to decide whether to open the newsletter screen, and shows or hides ads
 * according to premium state.
 */
package com.garlevex.biblekjv.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.garlevex.adapter.HomeCardAdapter;
import com.garlevex.biblekjv.HolyBibleApplication;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentTodayBinding;
import com.garlevex.extensions.Preferences;
import com.garlevex.model.HomeCard;
import com.garlevex.model.HomeCardEmptyItem;
import com.garlevex.model.ListItem;
import com.garlevex.model.TodayInfo;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.TodayVerseInfo;
import com.garlevex.room.model.VerseInfo;
import com.garlevex.room.model.VerseInfoAndBookReference;
import com.garlevex.room.repository.OnSingleResultListener;
import com.garlevex.viewModel.TodayInfoViewModel;
import com.garlevex.room.viewModel.TodayVerseViewModel;
import com.garlevex.service.NotificationCenter;
import com.garlevex.util.AdsHelper;
import com.garlevex.util.ConnectionHelper;
import com.garlevex.util.SearchHelper;
import com.garlevex.util.Util;
import com.dorrerex.allpassnewsletter.NewsletterActivity;
import com.dorrerex.awsdevotionals.AWSDevotional;
import com.dorrerex.awsdevotionals.AWSDevotionals;
import com.dorrerex.awsdevotionals.AWSResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TodayFragment extends Fragment implements MenuProvider{

    private FragmentTodayBinding binding;
    private TodayVerseViewModel mTodayVerseViewModel;
    /**
     * Book of the day, set by loadBookOfTheDay from todayVerse and read by goToBookOfTheDay when
     * the card is tapped; while it is null, navigation falls back to book id 1.
     */
    private BookInfo TodayBook;
    private Preferences preferences;
    private HomeCardAdapter adapter;
    /**
     * Card list handed to the adapter; loaders replace items at their fixed index, and changes
     * only show after a notifyDataSetChanged call.
     */
    private ArrayList<ListItem> homeCardList;
    /**
     * Set only in the loadTodayData callback; loadContent and loadBookOfTheDay return early while
     * it is null.
     */
    private TodayVerseInfo todayVerse;
    private TodayInfoViewModel mTodayInfoViewModel;
    /**
     * Filled in step with chapterKeys by loadAutoText, so index i of both lists describes the same
     * book chapter.
     */
    private final ArrayList<String> chapterNames = new ArrayList<>();
    private final ArrayList<String> chapterKeys = new ArrayList<>();

    /**
     * Fixed slots in homeCardList. initHomeCard adds all four in this order so that each loader's
     * remove-then-add at its index hits its own card.
     */
    private final int VERSE_OF_THE_DAY_POS = 0;
    private final int DEVOTION_POS = 1;
    private final int BOOK_OF_THE_DAY_POS = 2;
    private final int LAST_READ_POS = 3;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the view lifecycle owner removes the menu provider when the view is destroyed,
        // so a re-created view does not add its menu items a second time.
        requireActivity().addMenuProvider(this, getViewLifecycleOwner());
        binding = FragmentTodayBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }



    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        preferences = new Preferences(requireContext());
        // Both view models are scoped to this fragment, so they outlive configuration changes but
        // not the fragment itself.
        mTodayVerseViewModel = new ViewModelProvider(this).get(TodayVerseViewModel.class);
        mTodayInfoViewModel = new ViewModelProvider(this).get(TodayInfoViewModel.class);
        NotificationCenter.Instance().addObserver(requireActivity(), "purchase", "showAdView", null);

        mTodayVerseViewModel.copyFavorites();
        mTodayVerseViewModel.copyBookmarks();
        mTodayVerseViewModel.copyNotes();
        // The dynamic link lookup is asynchronous, so the newsletter decision is made in its
        // callbacks rather than in this method.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(requireActivity().getIntent())
                .addOnSuccessListener(pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        String kjvaction = deepLink.getQueryParameter("kjvaction");
                        // A link opens the newsletter screen directly only when its kjvaction
                        // parameter equals newsletters, ignoring case, and any other link does
                        // nothing. No link at all, or a failed lookup, falls back to the
                        // launch-count rule in showNewsletters(false).
                        if (kjvaction != null && !kjvaction.isEmpty() && kjvaction.equalsIgnoreCase("newsletters")) {
                            showNewsletters(true);
                        }
                    }else {
                        showNewsletters(false);
                    }
                }).addOnFailureListener(e -> {
                    showNewsletters(false);

                });

        // The list and adapter are set up before initHomeCard so that the four placeholders are in
        // place before any data arrives.
        homeCardList = new ArrayList<>();
        adapter = new HomeCardAdapter(homeCardList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(requireContext());
        binding.contentToday.recyclerView.setLayoutManager(mLayoutManager);
        binding.contentToday.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.contentToday.recyclerView.setAdapter(adapter);

        initHomeCard();

        AdsHelper adsHelper = new AdsHelper();
        if (((MainActivity) requireActivity()).isPremium) {
            adsHelper.hideAdView(view);
        } else {
            adsHelper.showInterstitial(requireActivity(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).mFBAnalytics.logView("Home");
        // Runs on every resume, not only the first, so coming back to this screen fetches today's
        // info again; the menu's update action passes true instead of false.
        loadTodayData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the binding keeps the destroyed view hierarchy from being held after
        // onDestroyView.
        binding = null;
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_options, menu);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_update_today).setVisible(true);
        menu.findItem(R.id.action_options).setVisible(true);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_options:
                MenuFragment bottomSheetDialogFragment = new MenuFragment();
                bottomSheetDialogFragment.show(requireActivity().getSupportFragmentManager(), null);
                break;
            case R.id.action_search:
                SearchHelper searchHelper = new SearchHelper(requireActivity(), menuItem);
                searchHelper.goToSearchFragment();
                break;
            case R.id.action_update_today:
                try {
                    if (!requireActivity().isFinishing()) {
                        ((MainActivity) requireActivity()).progressDialog.show();
                    }
                    // Clearing the list and adding placeholders again resets all four slots, so a
                    // card that does not reload stays as an empty item instead of keeping its old
                    // content.
                    homeCardList.clear();
                    initHomeCard();
                    adapter.notifyDataSetChanged();
                    // loadTodayData shows the progress dialog again and cancels it in its result
                    // callback.
                    loadTodayData(true);
                    // Returning true marks only this item as handled; the other cases fall through
                    // to false.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                return false;
        }
        return false;
    }


    /**
     * This method will initialize empty Home Cards before all data is loaded
     * later it will be updated when data is loaded
     */
    private void initHomeCard() {
        // Uses add at an index, so the list must be empty first. On a list that already holds
        // cards, these calls would insert before them and shift them out of their slots.
        homeCardList.add(VERSE_OF_THE_DAY_POS, new HomeCardEmptyItem());
        homeCardList.add(DEVOTION_POS, new HomeCardEmptyItem());
        homeCardList.add(BOOK_OF_THE_DAY_POS, new HomeCardEmptyItem());
        homeCardList.add(LAST_READ_POS, new HomeCardEmptyItem());
    }


    /**
     * This method will load all cards after today verse is
     * loaded successfully
     */
    private void loadContent() {
        if (todayVerse == null) return;
        loadTodayVerse();
        loadAwsDevotion();
        loadBookOfTheDay();
        // Falls back to book 1, chapter 1 when no last-read position has been stored.
        loadLastReading(
                preferences.getIntJvm("last_read_book", 1),
                preferences.getIntJvm("last_read_chapter", 1)
        );
    }

    /**
     * This method will load Devotion by calling web api
     * using AWSDevotionals object and then
     * loading that information into card
     */
    private void loadAwsDevotion() {
        // Without a network the devotional slot keeps its placeholder.
        boolean isNetworkAvailable = ConnectionHelper.isNetworkAvailable(requireContext());
        if (isNetworkAvailable) {
            // The devotional list is fetched off the main thread, and the thread ends after it.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                AWSDevotionals awsDevotionals = new AWSDevotionals(requireActivity(), "EN");
                awsDevotionals.getDevotionalList(new AWSResponseListener() {
                    @Override
                    public void onResponse(ArrayList<AWSDevotional> data) {
                        try {
                            HomeCard devCard = new HomeCard();
                            int maxLength = 100;
                            // Only the first devotional in the returned list is used. An empty
                            // list throws here, the catch below swallows it, and the placeholder
                            // stays.
                            String devTitle = data.get(0).getTitle();
                            // Titles longer than 100 characters are cut; a 130-character title
                            // keeps characters 0 to 99.
                            if (devTitle.length() > maxLength) {
                                devTitle = devTitle.substring(0, maxLength);
                            }
                            devCard.setTitle(devTitle);
                            devCard.setRedirect(getString(R.string.redirect_devotional));
                            // Uses the KJV text unless it is the marker NA, in which case the
                            // general text is shown.
                            if (data.get(0).getContentOneKJV().equalsIgnoreCase("NA"))
                                devCard.setContent(data.get(0).getContentOne());
                            else
                                devCard.setContent(
                                        data.get(0).getContentOneKJV());
                            devCard.setActionText(requireActivity().getString(R.string.read_devotionals));
                            devCard.setListener(() -> gotoDevotion());
                            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_devotion, null);
                            devCard.setDrawable(drawable);

                            // Records the time the devotional card was first filled, and only
                            // once: a stored 0 means it has not been recorded yet.
                            if (preferences.getLongJvm("devotion_new_alert_icon_first_display", 0) == 0) {
                                preferences.putLong("devotion_new_alert_icon_first_display", Util.getCurrentTime());
                            }

                            // Swapping at DEVOTION_POS keeps the list at four items.
                            homeCardList.remove(DEVOTION_POS);
                            homeCardList.add(DEVOTION_POS, devCard);
                            adapter.notifyDataSetChanged();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Errors are only printed, so the devotional slot keeps its placeholder.
                        System.out.println(error);
                    }
                });
            });
            // shutdown does not wait here; it lets the queued task run and then stops the thread.
            executor.shutdown();
        }
    }

    /**
     * This method will load Verse of the Day and
     * display it in cardView with proper format
     */
    private void loadTodayVerse() {
        // Callers must make sure todayVerse is non-null; loadContent checks this before calling.
        HomeCard verseCard = new HomeCard();
        verseCard.setTitle(getResources().getString(R.string.verse_of_day_text));
        verseCard.setContent(todayVerse.getVerse());
        verseCard.setActionText(getResources().getString(R.string.share_verse_of_day_button));
        verseCard.setRedirect(getString(R.string.redirect_verse));
        verseCard.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_verse_of_the_day, null));
        // Without book info the card gets no reference and no click listener.
        if (todayVerse.getBookInfo() != null) {
            String book_name = todayVerse.getBookInfo().getBookName().trim();
            // For example, book name Genesis with chapter 1 and verse 3 gives Genesis 1:3.
            String reference = book_name + " " + todayVerse.getChapterNumber() + ":" + todayVerse.getVerseNumber();
            verseCard.setReference(reference);
            verseCard.setListener(() -> {
                Bundle bundle = new Bundle();
                bundle.putInt("verse_id", todayVerse.getVerseNumber());
                bundle.putInt("chap_id", todayVerse.getChapterNumber());
                bundle.putInt("book_id", todayVerse.getBookId());
                // The full reference, not only the book name, goes under book_name, and
                // TodayVerseFragment shows it as its heading.
                bundle.putString("book_name", reference);
                bundle.putString("today_verse", todayVerse.getVerse());
                ((MainActivity) requireActivity()).navController.navigate(R.id.action_navigation_today_to_todayVerseFragment, bundle);
            });
        }
        // There is no notify here, because loadContent calls loadBookOfTheDay next and its
        // notifyDataSetChanged redraws this slot as well.
        homeCardList.remove(VERSE_OF_THE_DAY_POS);
        homeCardList.add(VERSE_OF_THE_DAY_POS, verseCard);
    }

    /**
     * This method will display the Book of the Day, taken from today verse,
     * with the verses of that book
     */
    private void loadBookOfTheDay() {
        if (todayVerse == null) return;
        HomeCard bookDayCard = new HomeCard();
        bookDayCard.setTitle(getResources().getString(R.string.book_of_day_text));
        // get book of the day using today verse
        TodayBook = todayVerse.getBookInfo();
        // Content is each verse as number, space, text, space; verses 1 and 2 give "1 text 2 text
        // ", with a trailing space. With no verses the content is left unset.
        if (todayVerse.getVersesOfBook() != null && todayVerse.getVersesOfBook().size() > 0) {
            StringBuilder chapter = new StringBuilder();
            for (VerseInfo verse : todayVerse.getVersesOfBook()) {
                chapter.append(verse.getVerseNumber()).append(" ").append(verse.getVerse()).append(" ");
            }
            bookDayCard.setContent(chapter.toString());
        }
        if (TodayBook != null) {
            bookDayCard.setReference(TodayBook.getBookName().trim());
        }
        bookDayCard.setRedirect(getString(R.string.redirect_book_of_the_day));
        bookDayCard.setActionText(getResources().getString(R.string.read_book_of_day_button));
        // The listener reads TodayBook when the card is tapped, not when it is built.
        bookDayCard.setListener(this::goToBookOfTheDay);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_book_of_the_day, null);
        bookDayCard.setDrawable(drawable);

        homeCardList.remove(BOOK_OF_THE_DAY_POS);
        homeCardList.add(BOOK_OF_THE_DAY_POS, bookDayCard);
        adapter.notifyDataSetChanged();
    }

    /**
     * This method will display the last read chapter with its book name and chapter number
     * @param book_id : Int
     * @param chap_id : Int
     */
    private void loadLastReading(int book_id, int chap_id) {
        // Observes with the fragment as lifecycle owner, so the observer stays registered until
        // the fragment is destroyed, not just its view.
        mTodayVerseViewModel.getVersesByBookAndChapter(book_id, chap_id, 3)
                .observe(this, verses -> {
                    // An empty result leaves the last-read placeholder in place.
                    if (verses != null && verses.size() > 0 && homeCardList != null) {
                        HomeCard lastReadingCard = new HomeCard();
                        lastReadingCard.setTitle(getString(R.string.last_read_text));
                        StringBuilder chapter = new StringBuilder();
                        for (VerseInfoAndBookReference verse : verses) {
                            chapter.append(verse.getVerse().getVerseNumber()).append(" ").append(verse.getVerse().getVerse()).append(" ");
                        }
                        lastReadingCard.setContent(chapter.toString());
                        // The reference comes from the first verse's first book entry.
                        BookInfo bookInfo = verses.get(0).getBooks().get(0);
                        if (bookInfo != null) {
                            String reference = bookInfo.getBookName();
                            int chapterID = verses.get(0).getVerse().getChapterNumber();
                            // The chapter is added only when it is positive; book name Ruth with
                            // chapter 2 gives Ruth 2.
                            if (chapterID > 0)
                                reference += " " + chapterID;
                            lastReadingCard.setReference(reference);
                        }
                        lastReadingCard.setRedirect(getString(R.string.redirect_last_reading));
                        lastReadingCard.setActionText(getString(R.string.last_read_chapter_button));
                        // The listener navigates with the requested ids, not the ones read from
                        // the result.
                        lastReadingCard.setListener(() -> goToLastRead(book_id, chap_id));
                        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_bible_reading, null);
                        lastReadingCard.setDrawable(drawable);
                        homeCardList.remove(LAST_READ_POS);
                        homeCardList.add(LAST_READ_POS, lastReadingCard);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Go to BookOfTHeDay
     */
    private void goToBookOfTheDay() {
        if (((MainActivity) requireActivity()).mFBAnalytics != null) {
            ((MainActivity) requireActivity()).mFBAnalytics.logEvent("Read_book_of_day", Util.getEmptyBundle());
        }
        // Defaults to book id 1 when no book of the day has been loaded.
        int id = 1;
        if (TodayBook != null)
            id = TodayBook.getId();
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", id);
        ((MainActivity) requireActivity()).navController.navigate(R.id.action_navigation_today_to_mainBookFragment, bundle);
    }

    /**
     * Go to Devotion
     */
    private void gotoDevotion() {
        if (((MainActivity) requireActivity()).mFBAnalytics != null) {
            ((MainActivity) requireActivity()).mFBAnalytics.logEvent("Devotion", Util.getEmptyBundle());
        }
        ((MainActivity) requireActivity()).navController.navigate(R.id.action_navigation_today_to_devotionFragment);
    }

    /**
     * Go to LastRead Book
     *
     * @param book_id  : Int
     * @param chap_id  : Int
     */
    private void goToLastRead(int book_id, int chap_id) {
        if (((MainActivity) requireActivity()).mFBAnalytics != null) {
            ((MainActivity) requireActivity()).mFBAnalytics.logEvent("Last_Read_Book", Util.getEmptyBundle());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", book_id);
        bundle.putInt("chap_id", chap_id);
        ((MainActivity) requireActivity()).navController.navigate(R.id.action_navigation_today_to_mainBookFragment, bundle);
    }

    /**
     * This method will reload the current and all following data
     * @param isUpdate : Boolean
     */
    private void loadTodayData(boolean isUpdate) {
        ((MainActivity) requireActivity()).progressDialog.show();
        // The string resource supplies the name passed as the verse-of-the-day file name.
        String todayVerseFileName = getString(R.string.curated_verseofday);
        mTodayInfoViewModel.getTodayInfo(todayVerseFileName, isUpdate, new OnSingleResultListener<TodayInfo>() {
            @Override
            public void onResult(TodayInfo todayInfo) {
                // The result can arrive after the fragment is detached; returning here keeps
                // requireActivity from throwing.
                if (!TodayFragment.this.isAdded()) return;
                // On missing data the dialog is closed and the cards keep whatever they already
                // show.
                if (todayInfo == null || todayInfo.getTodayVerseInfo() == null) {
                    ((MainActivity) requireActivity()).progressDialog.cancel();
                    return;
                }
                // todayVerse must be set before loadContent, which returns at once while it is
                // null.
                todayVerse = todayInfo.getTodayVerseInfo();
                loadContent();
                loadAutoText();
                if (!requireActivity().isFinishing()) {
                    ((MainActivity) requireActivity()).progressDialog.cancel();
                }
            }
        });
    }

    /**
     * This method will build the book and chapter strings
     * from the book list
     */
    public void loadAutoText() {
        // For each chapter of each book this adds "Name N" to chapterNames and "Name###N" to
        // chapterKeys. Newlines are removed from the name first, so a book with 3 chapters adds
        // "Name 1" through "Name 3".
        mTodayVerseViewModel.getBookList().observe(this, new Observer<List<BookInfo>>() {
            @Override
            public void onChanged(@Nullable List<BookInfo> eBookData) {
                if (eBookData != null) {
                    for (BookInfo bookInfo : eBookData) {
                        int chapterCount = bookInfo.getChapterCount();
                        for (int i = 0; i < chapterCount; i++) {
                            if (bookInfo.getBookName().contains("\n")) {
                                String bookName = bookInfo.getBookName().replaceAll("\n", "");
                                chapterNames.add(bookName + " " + (i + 1));
                                chapterKeys.add(bookName + "###" + (i + 1));
                            } else {
                                chapterNames.add(bookInfo.getBookName() + " " + (i + 1));
                                chapterKeys.add(bookInfo.getBookName() + "###" + (i + 1));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * This method will show un-subscribed newsletters activity
     */
    private void showNewsletters(boolean isFromDynamicLink){

        // A newsletter link always opens the screen and resets the stored launch count to 1.
        if(isFromDynamicLink){
            Intent intent =  new Intent(requireContext(), NewsletterActivity.class);
            ((MainActivity)requireActivity()).startNewsletterIntent.launch(intent);
            preferences.putInt("app_launched_times", 1);
        }else{
            boolean isSubscribed = preferences.getBooleanJvm("dialy_bible.is_newsletter_subscribed", false);
            // Nothing happens for subscribed users or when the fragment is no longer attached.
            if(!isSubscribed & isAdded()){
                int launchedTimes = preferences.getIntJvm("app_launched_times", 0);
                boolean isFirstLaunch = ((HolyBibleApplication) requireActivity().getApplication()).isFirstLaunch;
                // Opens when the stored count is a multiple of 4 (including the default 0) or
                // while the application's isFirstLaunch flag is set; counts 0, 4 and 8 open it,
                // and 1 to 3 do not. After opening, the count goes back to 1 and the flag is
                // cleared.
                if(launchedTimes % 4 == 0 || isFirstLaunch){
                    Intent intent =  new Intent(requireContext(), NewsletterActivity.class);
                    ((MainActivity)requireActivity()).startNewsletterIntent.launch(intent);
                    preferences.putInt("app_launched_times", 1);
                    ((HolyBibleApplication) requireActivity().getApplication()).isFirstLaunch = false;
                }
                // Sets this flag once, on the first non-subscribed pass through here.
                if(!preferences.getBooleanJvm("is_not_log_newsleter_subscribe", false)){
                    preferences.putBoolean("is_not_log_newsleter_subscribe", true);
                }
            }
        }
    }

}
