/*
 * Shows a Bible book as a pager of chapter pages that the user swipes through, and adds a whole
 * book to the page list each time the user reaches either end. The arguments pick the starting
 * book, chapter and verse. When the view model delivers the book list, fillBooks records each
 * book's chapter count in bookMap, builds bundleList with one Bundle per chapter page, and calls
 * setFragment to attach the adapter and the listeners. The adapter reads bundleList directly, so
 * each insertion must be followed by an adapter notification and a setCurrentItem that keeps the
 * shown page. Each page change refreshes the title, the verse list, the ads and the audio service,
 * and onResume and the play button keep the audio in step with the shown chapter.
 */
package com.garlevex.biblekjv.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.garlevex.biblekjv.HolyBibleApplication;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentMainbookBinding;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.VerseInfo;
import com.garlevex.room.repository.OnResultListener;
import com.garlevex.room.viewModel.MainBookViewModel;
import com.garlevex.service.audio.AudioServiceUtil;
import com.garlevex.util.AdsHelper;
import com.garlevex.util.SearchHelper;
import com.dorrerex.analytics.FirebaseSalemAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Also acts as its own MenuProvider, handling search, the options dialog and the bottom bar
 * toggle.
 */
public class MainBookFragment extends Fragment implements MenuProvider {

    private FragmentMainbookBinding binding;
    private MainBookViewModel mainBookViewModel;
    private AdsHelper adsHelper;
    /**
     * Book id to chapter count, kept sorted so lowerKey and higherKey give the neighbouring books;
     * filled by fillBooks.
     */
    private final NavigableMap<Integer, Integer> bookMap = new TreeMap<>();
    /**
     * Backing list of the pager, where the index equals the page position. Each bundle holds
     * book_id and chap_id; only the starting chapter's bundle also holds verse_id and
     * is_scrollable.
     */
    private final ArrayList<Bundle> bundleList = new ArrayList<>();
    private final String TAG = "ViewPager_Adapter";
    private final String AUDIO_TAG = "KJV_AUDIO_SERVICE";
    /**
     * Only copied into the starting chapter's bundle, so it affects no other page.
     */
    private boolean isScrollable = false;
    private boolean isBottomBarVisible = true;
    private boolean isRegularAppLaunch = false;
    /**
     * Starting position, defaulting to book 1, chapter 1, verse 1; book_id is later overwritten by
     * loadPreviousBook and loadNextBook as they walk to neighbouring books.
     */
    private int book_id = 1, chap_id = 1, verse_id = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tying the provider to the view lifecycle removes it when the view is destroyed, so a
        // recreated view does not add the menu twice.
        requireActivity().addMenuProvider(this, getViewLifecycleOwner());
        binding = FragmentMainbookBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Setup Action Bar
        ((MainActivity)requireActivity()).toolbar.setNavigationContentDescription(R.string.back);
        //get data
        Bundle bundle = getArguments();
        // Each key is read only when present, so missing keys keep the defaults set on the fields.
        if (bundle != null) {
            if (bundle.containsKey("book_id")) {
                book_id = bundle.getInt("book_id", book_id);
            }
            if (bundle.containsKey("chap_id")) {
                chap_id = bundle.getInt("chap_id", chap_id);
            }
            if (bundle.containsKey("verse_id")) {
                verse_id = bundle.getInt("verse_id", verse_id);
            }
            if (bundle.containsKey("is_scrollable")) {
                isScrollable = bundle.getBoolean("is_scrollable", false);
            }
            if(bundle.containsKey("is_from_widget")) {
                // Stores the inverse of the argument. Without the argument it takes
                // the application's flag of that name, which onPageSelected passes to showInterstitial.
                isRegularAppLaunch = !bundle.getBoolean("is_from_widget", false);
            }else {
                isRegularAppLaunch = ((HolyBibleApplication)requireActivity().getApplication()).isRegularAppLaunch;
            }
        }

        // Scoped to this fragment, so the same view model is returned to each view this fragment
        // creates.
        mainBookViewModel = new ViewModelProvider(this).get(MainBookViewModel.class);

        // The pager is built only after the book list arrives, because page positions depend on
        // the chapter counts; fillBooks runs on every emission.
        mainBookViewModel.getBookList().observe(getViewLifecycleOwner(), this::fillBooks);

        adsHelper = new AdsHelper();
        // Premium users get the ad view hidden; everyone else is offered an interstitial here and
        // again on every page selection.
        if (((MainActivity) requireActivity()).isPremium) {
            adsHelper.hideAdView(binding.getRoot());
        } else {
            adsHelper.showInterstitial(requireActivity(), isRegularAppLaunch);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first display.
        FirebaseSalemAnalytics.getInstance(requireActivity()).logView("Bible");
        //set audio status (1 = playing, 2 = paused)
        if (AudioServiceUtil.getAudioStatus() == 1) {

            // The list is empty until fillBooks runs for the current view, because onDestroyView
            // clears it; the starting ids in the fields are used instead of a pager position.
            if (bundleList.isEmpty()) {
                //Stop and play a new verse if a book is empty
                AudioServiceUtil.stopAudioService(requireContext());
                AudioServiceUtil.startAudioService(requireContext(), book_id, chap_id);
                binding.bottomMenu.getMenu().findItem(R.id.menu_play).setIcon(R.drawable.ic_pause_circle_24);
                Log.d(AUDIO_TAG, "Audio service changed verse in onResume without previous list");
            } else if (AudioServiceUtil.getCurrentBook() != bundleList.get(binding.pager.getCurrentItem()).getInt("book_id")
                    || AudioServiceUtil.getCurrentChapter() != bundleList.get(binding.pager.getCurrentItem()).getInt("chap_id")) {

                //Stop and play the shown chapter if the book or chapter is different
                AudioServiceUtil.stopAudioService(requireContext());
                // Playing audio for a different book or chapter than the shown page is restarted
                // on the shown page's chapter.
                AudioServiceUtil.startAudioService(requireContext(),
                        bundleList.get(binding.pager.getCurrentItem()).getInt("book_id"),
                        bundleList.get(binding.pager.getCurrentItem()).getInt("chap_id"));
                binding.bottomMenu.getMenu().findItem(R.id.menu_play).setIcon(R.drawable.ic_pause_circle_24);
                Log.d(AUDIO_TAG, "Audio service started in onResume");
            }

        } else if(AudioServiceUtil.getAudioStatus() == 2) {
            //Stop the paused audio
            if (bundleList.isEmpty()) {
                //if the book is empty, stop the service
                AudioServiceUtil.stopAudioService(requireContext());
                binding.bottomMenu.getMenu().findItem(R.id.menu_play).setIcon(R.drawable.ic_play_circle_24);
                Log.d(AUDIO_TAG, "Audio service stopped verse in onResume without previous list");
            } else if (AudioServiceUtil.getCurrentBook() != bundleList.get(binding.pager.getCurrentItem()).getInt("book_id")
                    || AudioServiceUtil.getCurrentChapter() != bundleList.get(binding.pager.getCurrentItem()).getInt("chap_id")) {
                //Stop the service if the book or chapter is different
                AudioServiceUtil.stopAudioService(requireContext());
                binding.bottomMenu.getMenu().findItem(R.id.menu_play).setIcon(R.drawable.ic_play_circle_24);
                Log.d(AUDIO_TAG, "Audio service stopped in onResume");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is rebuilt by fillBooks when the new view's observer delivers the books;
        // bookMap is kept, and the same keys are simply put again.
        binding = null;
        bundleList.clear();
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_options, menu);
        // Shows the three entries this fragment handles in onMenuItemSelected.
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_options).setVisible(true);
        menu.findItem(R.id.bar_visible).setVisible(true);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_search:
                new SearchHelper(requireActivity(), menuItem).goToSearchFragment();
                break;
            case R.id.action_options:
                new MenuFragment().show(requireActivity().getSupportFragmentManager(), null);
                break;
            case R.id.bar_visible:
                // Flips between GONE and VISIBLE and records the new state, so repeated taps
                // alternate.
                if (isBottomBarVisible) {
                    binding.bottomMenu.setVisibility(View.GONE);
                } else {
                    binding.bottomMenu.setVisibility(View.VISIBLE);
                }
                isBottomBarVisible = !isBottomBarVisible;
                break;
        }
        // Returns false for every item, including those handled above.
        return false;
    }

    //Populate bundle list to contain data
    private void initBundleList(int book_id, int chapter_id, int verse_id, int chapCount) {
        // Appends chapters 1 to chapCount in order. For example, with chapCount 3 and chapter_id 2
        // it adds (b,1), (b,2 with verse_id and is_scrollable) and (b,3), and sets the title for
        // chapter 2.
        for (int i = 0; i < chapCount; i++) {
            Bundle bundle = createBundle(book_id, i + 1);
            if (chapter_id == (i + 1)) {
                bundle.putInt("verse_id", verse_id);
                bundle.putBoolean("is_scrollable", isScrollable);
                setTitle(book_id, chapter_id);
            }
            bundleList.add(bundle);
        }
        Log.d(TAG, "Init list Size: " + bundleList.size());
    }

    /**
     * Load previous book
     *
     * @param position current position
     */
    private void loadPreviousBook(int position) {
        // Acts only on the first page (position 0). The change is posted to the main looper so
        // that the list changes after the current page-change callback returns. The whole previous
        // book is inserted at the front, and pos grows by the number of pages inserted so the same
        // chapter stays shown. For example, if the first page is book 5 chapter 1 and book 4 has 3
        // chapters, then (4,1), (4,2) and (4,3) are inserted and pos becomes 3.
        if (!bundleList.isEmpty() && !bookMap.isEmpty() && (position + 1 == 1)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                int pos = position;

                @Override
                public void run() {
                    book_id = bundleList.get(0).getInt("book_id");
                    // Stops growing once the first page already belongs to the lowest book id in
                    // bookMap.
                    if (Objects.requireNonNull(bookMap.firstEntry()).getKey() != book_id) {
                        book_id = bookMap.lowerKey(book_id);

                        //Handling a previous book with a single chapter
                        if (Objects.requireNonNull(bookMap.get(book_id)) == 1) {
                            bundleList.add(0, createBundle(book_id, 1));
                            //Update previous book id
                            book_id = bookMap.lowerKey(book_id);
                            pos += 1;
                        }

                        // Counts down because each bundle goes in at index 0, which leaves the
                        // chapters in ascending order.
                        for (int i = (Objects.requireNonNull(bookMap.get(book_id)) - 1); i >= 0; i--) {
                            bundleList.add(0, createBundle(book_id, i + 1));
                            pos += 1;
                        }
                        Log.d(TAG, "Previous book updated : " + bundleList.size() + " Position: " + pos + " Book id: " + book_id);
                        binding.pager.getAdapter().notifyItemRangeChanged(pos, bundleList.size());
                        // Jumping without animation to the shifted position keeps the user on the
                        // page they were reading, now at its new index.
                        binding.pager.setCurrentItem(pos, false);
                        //Set Title
                        setTitle(bundleList.get(pos).getInt("book_id"), bundleList.get(pos).getInt("chap_id"));
                    }
                }
            });
        }
    }


    /**
     * Load next book
     *
     * @param position current position
     */
    private void loadNextBook(int position) {
        // Acts only on the last page, and is posted to the main looper for the same reason as
        // loadPreviousBook. Appending leaves earlier indexes unchanged, so position still points
        // at the same page. For example, if the last page is at position 9 and the next book has 4
        // chapters, positions 10 to 13 are added.
        if (!bundleList.isEmpty() && !bookMap.isEmpty() && (position + 1 == bundleList.size())) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    book_id = bundleList.get(position).getInt("book_id");
                    // Stops growing once the last page belongs to the highest book id in bookMap.
                    if (Objects.requireNonNull(bookMap.lastEntry()).getKey() != book_id) {
                        book_id = bookMap.higherKey(book_id);
                        for (int i = 0; i < Objects.requireNonNull(bookMap.get(book_id)); i++) {
                            bundleList.add(createBundle(book_id, i + 1));
                        }
                        Log.d(TAG, "Next book updated: " + bundleList.size() + " Position: " + position + " Book id: " + book_id);
                        binding.pager.getAdapter().notifyItemRangeChanged(position, bundleList.size());
                        binding.pager.setCurrentItem(position, false);
                        //Set Title
                        setTitle(bundleList.get(position).getInt("book_id"), bundleList.get(position).getInt("chap_id"));
                    }
                }
            });
        }
    }

    // Create a bundle for fragment
    private Bundle createBundle(int book_id, int chap_id) {
        // Carries only book and chapter; initBundleList adds the verse and scroll flag for the
        // starting page.
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", book_id);
        bundle.putInt("chap_id", chap_id);
        return bundle;
    }

    // Set action bar title
    private void setTitle(int book_id, int chapter_id) {
        // Each call adds another observer on the name's LiveData, bound to the view lifecycle; the
        // title reads as the book name, a slash and the chapter, for example "Genesis/3".
        mainBookViewModel.getBookName(book_id).observe(getViewLifecycleOwner(), (bookName -> {
            Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(bookName + "/" + chapter_id);
        }));
    }


    /**
     * View Pager Adapter created for MainBookFragment
     */
    private RecyclerView.Adapter createViewPagerAdapter(Fragment fragment) {
        // Each page is a MainBookPageFragment whose arguments are the bundle at its position, and
        // the page count is the live size of bundleList.
        return new FragmentStateAdapter(fragment) {

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                MainBookPageFragment fragment = new MainBookPageFragment();
                fragment.setArguments(bundleList.get(position));
                return fragment;
            }

            @Override
            public int getItemCount() {
                return bundleList.size();
            }
        };
    }

    /**
     * Set up view pager and create fragments
     **/
    private void setFragment(int position) {
        binding.pager.setAdapter(createViewPagerAdapter(MainBookFragment.this));
        // The incoming position is a 1-based count from fillBooks, so subtracting one gives the
        // pager index; for example, chapter 3 with no previous book prepended gives index 2.
        binding.pager.setCurrentItem(position - 1, false);

        //set actions for the bottom menu item

        binding.bottomMenu.getMenu().findItem(R.id.menu_prev).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Moves back only when not on the first page, then points the audio at the newly
                // shown chapter.
                if (binding.pager.getCurrentItem() > 0) {
                    binding.pager.setCurrentItem(binding.pager.getCurrentItem() - 1, true);
                    changeAudioVerse(binding.pager.getCurrentItem());
                }
                return false;
            }
        });

        binding.bottomMenu.getMenu().findItem(R.id.menu_next).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Moves forward only when not on the last page.
                if (binding.pager.getCurrentItem() < bundleList.size() - 1) {
                    binding.pager.setCurrentItem(binding.pager.getCurrentItem() + 1, true);
                    changeAudioVerse(binding.pager.getCurrentItem());
                }
                return false;
            }
        });

        binding.bottomMenu.getMenu().findItem(R.id.menu_play).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Status 0 starts audio for the shown chapter, 1 pauses, 2 resumes, and any other
                // value stops; when an exception is thrown, the icon is reset to play.
                try {
                    // Audio status: 0 = none, 1 = playing, 2 = paused
                    if (AudioServiceUtil.getAudioStatus() == 0) {
                        AudioServiceUtil.startAudioService(requireContext(),
                                bundleList.get(binding.pager.getCurrentItem()).getInt("book_id"),
                                bundleList.get(binding.pager.getCurrentItem()).getInt("chap_id"));
                        binding.bottomMenu.getMenu().findItem(R.id.menu_play).setIcon(R.drawable.ic_pause_circle_24);
                        Log.d(AUDIO_TAG, "Audio service started in onViewCreated");
                    } else if (AudioServiceUtil.getAudioStatus() == 1) {
                        AudioServiceUtil.pauseAudioService(requireContext());
                        binding.bottomMenu.getMenu().findItem(R.id.menu_play).setIcon(R.drawable.ic_play_circle_24);
                        Log.d(AUDIO_TAG, "Audio service paused in onViewCreated");
                    } else if (AudioServiceUtil.getAudioStatus() == 2) {
                        AudioServiceUtil.resumeAudioService(requireContext());
                        binding.bottomMenu.getMenu().findItem(R.id.menu_play).setIcon(R.drawable.ic_pause_circle_24);
                        Log.d(AUDIO_TAG, "Audio service resumed in onViewCreated");
                    } else {
                        AudioServiceUtil.stopAudioService(requireContext());
                        binding.bottomMenu.getMenu().findItem(R.id.menu_play).setIcon(R.drawable.ic_play_circle_24);
                        Log.d(AUDIO_TAG, "Audio service stopped in onViewCreated");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    binding.bottomMenu.getMenu().findItem(R.id.menu_play).setIcon(R.drawable.ic_play_circle_24);
                    Log.d(AUDIO_TAG, "Audio service not available in onViewCreated");
                }
                return false;
            }
        });

        //get verse list and changed the title bar
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);

                //Show Ads
                if (((MainActivity) requireActivity()).isPremium) {
                    adsHelper.hideAdView(binding.getRoot());
                } else {
                    HolyBibleApplication holyBibleApplication = (HolyBibleApplication) requireActivity().getApplication();
                    adsHelper.showInterstitial(requireActivity(), holyBibleApplication.isRegularAppLaunch);
                }

                // Each loader checks the position itself, so on a middle page neither one changes
                // the list.
                loadPreviousBook(position);

                loadNextBook(position);
                //Get the Verse list and add it to livedata to pass it between views
                mainBookViewModel.getAllVerseInfo(bundleList.get(position).getInt("book_id"), bundleList.get(position).getInt("chap_id"), new OnResultListener<VerseInfo>() {
                    @Override
                    public void onResult(List<VerseInfo> list) {
                        // A null result leaves the previous verse list in place; a non-null list
                        // is copied into a new ArrayList before it is stored.
                        if (list != null) {
                            mainBookViewModel.setVerseList(new ArrayList<>(list));
                        }
                    }
                });

                //Set Title
                setTitle(bundleList.get(position).getInt("book_id"), bundleList.get(position).getInt("chap_id"));

                //Change audio verse in onPageSelected
                changeAudioVerse(position);
            }
        });
    }

    /**
     * Fill bookMap when have data from database
     */
    private void fillBooks(List<BookInfo> bookInfoList) {
        // Skips a null list and a fragment that is no longer attached, since the pager and
        // activity are needed below.
        if (bookInfoList == null || !isAdded()) {
            return;
        }
        // Ends as the 1-based position of the starting chapter: the number of pages prepended from
        // the previous book plus chap_id.
        int pos = 0;
        for (BookInfo bookInfo : bookInfoList) {
            bookMap.put(bookInfo.getId(), bookInfo.getChapterCount());
            Log.d(TAG, "Book: " + bookInfo.getBookName() + " Book count " + bookInfo.getChapterCount());
            if (bookInfo.getId() == book_id) {

                // Add all chapters of the previous book in the list because of the pagination
                if (bookMap.get(book_id) == 1 || ((chap_id == 1) && (book_id != 1))) {
                    // The count comes from the next lower key in bookMap, while the bundles are
                    // labelled with book_id - 1.
                    for (int i = 0; i < bookMap.get(bookMap.lowerKey(book_id)); i++) {
                        bundleList.add(createBundle(book_id - 1, i + 1));
                        pos++;
                    }
                }

                initBundleList(book_id, chap_id, verse_id, bookInfo.getChapterCount());
                pos += chap_id;
            }
        }
        // Builds the pager first, then lets loadNextBook append the following book if the starting
        // chapter is already the last page.
        setFragment(pos);
        loadNextBook(binding.pager.getCurrentItem());
    }

    // Change the audio verse in ViewPager
    private void changeAudioVerse(int position){
        // While playing, the current playback is stopped through the transport controls and audio
        // is started for the given page's chapter. While paused, the service is stopped. With no
        // audio (status 0), nothing happens. The play icon is not changed here.
        if (AudioServiceUtil.getAudioStatus() == 1) {
            if (!bundleList.isEmpty()) {
                //Restart the audio for the selected chapter
                AudioServiceUtil.getServiceConnection(requireContext()).getTransportControls().stop();
                AudioServiceUtil.startAudioService(requireContext(),
                        bundleList.get(position).getInt("book_id"),
                        bundleList.get(position).getInt("chap_id"));
                Log.d(AUDIO_TAG, "Audio service stopped and started in ViewPager");
            }

        }else if(AudioServiceUtil.getAudioStatus() == 2){
            //Stop the paused audio
            AudioServiceUtil.stopAudioService(requireContext());
            Log.d(AUDIO_TAG, "Audio service stopped in ViewPager");
        }
    }
}
