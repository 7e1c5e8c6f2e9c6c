/*
 * Follows the activity-scoped SelectViewModel bundle, so it reloads whenever another page changes
 * the chosen book or chapter, and fills a five-column grid with that chapter's verse numbers. A
 * tap writes verse_id back into the shared bundle, then navigates to the reader with a copy that
 * also asks for scrolling.
 */
package com.garlevex.biblekjv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.garlevex.adapter.GridAdapter;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.RecyclerviewBinding;
import com.garlevex.room.viewModel.MainBookViewModel;
import com.garlevex.room.viewModel.SelectViewModel;

/**
 * Third pager page. Shows a grid of verse numbers for the book and chapter in the shared bundle;
 * a tap opens the reader at that verse.
 */
public class SelectVerseFragment extends Fragment implements GridAdapter.ItemClickListener {

    private RecyclerviewBinding binding;

    private SelectViewModel mViewModel;
    private MainBookViewModel mainBookViewModel;
    private Bundle mBundle;
    /**
     * Grid position i shows verseArray[i]; empty until the first load.
     */
    private int[] verseArray = new int[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoped to the activity so every page using it sees the same bundle.
        mViewModel = new ViewModelProvider(requireActivity()).get(SelectViewModel.class);
        mainBookViewModel = new ViewModelProvider(this).get(MainBookViewModel.class);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 5));
        mViewModel.getBundle().observe(getViewLifecycleOwner(), bundle -> {
            mBundle = bundle;
            // Missing keys read as 0 through getInt.
            if (bundle != null) loadVerses(bundle.getInt("book_id"), bundle.getInt("chap_id"));
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        mBundle.putInt("verse_id", verseArray[position]);
        mViewModel.setBundle(mBundle);
        // Copied so is_scrollable goes only to the reader and not into the shared bundle.
        Bundle bundle = new Bundle(mBundle);
        bundle.putBoolean("is_scrollable", true);
        ((MainActivity) requireActivity()).navController.navigate(R.id.mainBookFragment, bundle);
    }

    private void loadVerses(int book_id, int chap_id) {
        mainBookViewModel.getAllVerseInfo(book_id, chap_id, list -> {
            if (binding == null) return;
            verseArray = new int[list.size()];
            // Stores the real verse numbers rather than 1..n, so a tap returns the number the grid
            // shows.
            for (int i = 0; i < list.size(); i++) verseArray[i] = list.get(i).getVerseNumber();
            GridAdapter adapter = new GridAdapter(requireContext(), verseArray);
            adapter.setClickListener(SelectVerseFragment.this);
            binding.recyclerView.setAdapter(adapter);
        });
    }
}
