/*
 * Shows one verse, headed by its reference, as passed in through fragment arguments by the home
 * screen's verse card. It offers two actions: opening the verse in the book reader, or sending the
 * text and reference to the share screen. getBundle must run before the text views are filled,
 * because it replaces the field defaults. For non-premium users it shows an interstitial and
 * listens to the banner ad to manage the spinner; premium users get the ad area removed instead.
 */
package com.garlevex.biblekjv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.LoadAdError;
import com.garlevex.biblekjv.HolyBibleApplication;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentVerseOfTheDayBinding;
import com.garlevex.util.AdsHelper;
import com.garlevex.util.SearchHelper;
import com.garlevex.util.SnackBarHelper;
import com.dorrerex.ads.SalemAdsView;

public class TodayVerseFragment extends Fragment implements MenuProvider {

    private FragmentVerseOfTheDayBinding binding;
    /**
     * Defaults used when an argument key is absent: empty text, and book, chapter and verse 1.
     */
    private String book_name = "";
    private String verse = "";
    private int book_id = 1;
    private int chapter_id = 1;
    private int verse_id = 1;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tied to the view lifecycle, so the menu provider is removed when the view is destroyed.
        requireActivity().addMenuProvider(this, getViewLifecycleOwner());
        binding = FragmentVerseOfTheDayBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view,  Bundle savedInstanceState) {
        // get bundle
        getBundle();
        binding.bookNameTextView.setText(book_name);
        binding.verseTextView.setText(verse);
        binding.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("verse_id", verse_id);
                bundle.putInt("chap_id", chapter_id);
                bundle.putInt("book_id", book_id);
                // The reader gets the verse id along with the book and chapter, and is_scrollable
                // is set to true.
                bundle.putBoolean("is_scrollable", true);
                ((MainActivity) requireActivity()).navController.navigate(R.id.action_todayVerseFragment_to_mainBookFragment, bundle);
            }
        });
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("share_text", verse);
                // Share receives the verse text and the full reference string stored under
                // book_name.
                bundle.putString("book_name", book_name);
                ((MainActivity) requireActivity()).navController.navigate(R.id.action_todayVerseFragment_to_shareFragment, bundle);
            }
        });

        AdsHelper adsHelper = new AdsHelper();
        if (((MainActivity) requireActivity()).isPremium) {
            adsHelper.hideAdView(view);
            // Premium users have the whole ad container removed, not just the ad view.
            binding.relativeAd.setVisibility(View.GONE);
            // set the scroll view height to wrap content
            binding.scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            HolyBibleApplication bibleApp = (HolyBibleApplication) requireActivity().getApplication();
            // The interstitial call gets the application's isRegularAppLaunch flag, whereas the
            // home screen passes false.
            adsHelper.showInterstitial(requireActivity(), bibleApp.isRegularAppLaunch);
            setupAds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).mFBAnalytics.logView("Today_Verse");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ad callbacks check this null to detect that the view is gone.
        binding = null;
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_options, menu);
        menu.findItem(R.id.action_search).setVisible(true);
        // The update action belongs to the home screen, so it is hidden here.
        menu.findItem(R.id.action_update_today).setVisible(false);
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
            default:
                return false;
        }
        return false;
    }

    /**
     * This method will get passed data from today fragment to
     * show verse and book name
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each key is read only if present, so any missing key keeps its field default.
            if (bundle.containsKey("book_name"))
                book_name = bundle.getString("book_name");
            if (bundle.containsKey("today_verse"))
                verse = bundle.getString("today_verse");

            if (bundle.containsKey("book_id"))
                book_id = bundle.getInt("book_id");

            if (bundle.containsKey("chap_id"))
                chapter_id = bundle.getInt("chap_id");

            if (bundle.containsKey("verse_id"))
                verse_id = bundle.getInt("verse_id");

        } else {
            // With no arguments at all, a snackbar is shown and the app navigates to the reader
            // without arguments.
            returnTodayFragment();
        }
    }

    private void returnTodayFragment() {
        SnackBarHelper helper = new SnackBarHelper(requireContext(), getView());
        helper.centeredSnackBar("An error occurred while trying to get the verse.");
        ((MainActivity) requireActivity()).navController.navigate(R.id.action_todayVerseFragment_to_mainBookFragment);
    }


    /**
     * This method will setup the ad view listener
     */
    private void setupAds() {
        // Only ad load success and failure are handled; the other events are ignored.
        binding.adView.setSalemAdListener(new SalemAdsView.SalemAdListener() {
            @Override
            public void onAdLoaded() {
                // The spinner is hidden only when an ad loads. On failure it stays visible and a
                // toast is shown instead. Neither happens once the user has left the screen.
                if (binding != null) {
                    binding.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (binding != null) {
                    Toast.makeText(requireContext(), R.string.no_internet_ads, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

}
