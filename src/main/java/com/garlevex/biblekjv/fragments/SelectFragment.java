/*
 * Hosts the book, chapter and verse picker as a three-page ViewPager2 with tabs, and seeds the
 * shared SelectViewModel bundle each time its view is created. The child pages move the pager
 * forward and write their choice into that bundle. This fragment returns the pager to the first
 * page on each resume and handles the search and options menu items.
 */
package com.garlevex.biblekjv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;
import com.garlevex.biblekjv.HolyBibleApplication;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentSelectBinding;
import com.garlevex.room.viewModel.SelectViewModel;
import com.garlevex.util.AdsHelper;
import com.garlevex.util.SearchHelper;

public class SelectFragment extends Fragment implements MenuProvider {

    private FragmentSelectBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireActivity().addMenuProvider(this, getViewLifecycleOwner());

        binding = FragmentSelectBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SelectViewModel mViewModel = new ViewModelProvider(requireActivity()).get(SelectViewModel.class);
        // Every new view starts the picker from book 1, chapter 1, verse 1, whatever the shared
        // bundle held before.
        mViewModel.setBundle(initBundle());

        // Built on this fragment, so the page fragments belong to its child fragment manager and
        // live with its view.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        binding.pager.setAdapter(viewPagerAdapter);
        // Swiping is off, so pages change only through setCurrentItem, called by the child pages'
        // item clicks or by tab taps through the mediator.
        binding.pager.setUserInputEnabled(false);
        // tabs_array needs at least one entry per page (three), or tabTitles[position] throws.
        String[] tabTitles = getResources().getStringArray(R.array.tabs_array);
        new TabLayoutMediator(binding.tabs, binding.pager, (tab, position) -> tab.setText(tabTitles[position])).attach();

        AdsHelper adsHelper = new AdsHelper();
        if (((MainActivity) requireActivity()).isPremium)
            adsHelper.hideAdView(view);
        else adsHelper.showInterstitial(requireActivity(), ((HolyBibleApplication) requireActivity().getApplication()).isRegularAppLaunch);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).mFBAnalytics.logView("Bibleselector");

        // Each resume goes back to the book page.
        binding.pager.setCurrentItem(0, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_options, menu);

        // Only these two items of the shared menu are made visible for this screen.
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_options).setVisible(true);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.action_search:
                // The menu item is passed along to SearchHelper, which opens the search screen.
                new SearchHelper(requireActivity(), menuItem).goToSearchFragment();
                break;
            case R.id.action_options:
                // There is no break here, so control falls into the default case, which also
                // breaks.
                new MenuFragment().show(requireActivity().getSupportFragmentManager(), null);
            default:
                break;
        }
        // Returns false on every path.
        return false;
    }

    private static class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager(), fragment.getViewLifecycleOwner().getLifecycle());
        }

        /**
         * Position order sets the flow: 0 book, 1 chapter, 2 verse. Each call makes a new
         * instance, since the pager may ask again for a page it removed.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new SelectBookFragment();
                case 1:
                    return new SelectChapterFragment();
                default:
                    return new SelectVerseFragment();
            }
        }

        @Override
        public int getItemCount() {
            // Must match the cases in createFragment; any position above 1 goes to the verse page.
            return 3;
        }
    }

    /**
     * Uses the same keys that the search result screen puts in its navigation bundle, with
     * is_scrollable set to true.
     */
    private Bundle initBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", 1);
        bundle.putInt("chap_id", 1);
        bundle.putInt("verse_id", 1);
        bundle.putBoolean("is_scrollable", true);
        return bundle;
    }

}
