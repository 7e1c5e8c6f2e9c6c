/*
 * Reloads the saved entries on every resume by asking the view model for favorites and, inside
 * that callback, for notes, then joining both into one list for a new BookmarkAdapter. The adapter
 * and this fragment are tied both ways: the fragment is its click listener and reads the tapped
 * entry back from it to build the reader's navigation bundle. An empty result still installs an
 * empty adapter after the snackbar.
 */
package com.garlevex.biblekjv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garlevex.adapter.BookmarkAdapter;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.RecyclerviewBinding;
import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.viewModel.BookmarksViewModel;
import com.garlevex.util.SnackBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the favorites, then the notes, saved from the reader; a row opens the reader at its verse.
 */
public class FavoritesFragment extends Fragment implements BookmarkAdapter.ItemClickListener {
    /**
     * Replaced on each load; onItemClick reads positions from whichever adapter is current.
     */
    private BookmarkAdapter adapter;
    private BookmarksViewModel viewModel;
    private RecyclerviewBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(BookmarksViewModel.class);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(binding.recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onViewCreated picks up entries saved in the reader when this
        // screen comes back into view.
        loadFavorites();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        BookmarkInfo item = adapter.getBookmark(position);
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", item.getBookId());
        bundle.putInt("chap_id", item.getChapterNumber());
        bundle.putInt("verse_id", item.getVerseId());
        // is_scrollable makes the reader scroll to verse_id once its text is laid out.
        bundle.putBoolean("is_scrollable", true);
        ((MainActivity) requireActivity()).navController.navigate(R.id.mainBookFragment, bundle);
    }

    private void loadFavorites() {
        viewModel.getAllFavorites(favorites -> viewModel.getAllNotes(notes -> {
            // The callback can fire after the user has left; this check keeps requireView and
            // binding from being used on a destroyed view.
            if (!isVisible()) return;
            List<BookmarkInfo> items = new ArrayList<>();
            // Favorites come first, then notes, so positions 0 to favorites.size() - 1 are
            // favorites.
            items.addAll(favorites);
            items.addAll(notes);
            if (items.isEmpty()) {
                new SnackBarHelper(requireActivity(), requireView()).centeredSnackBar(getString(R.string.favorites_empty)).show();
            }
            adapter = new BookmarkAdapter(requireContext(), items);
            adapter.setClickListener(this);
            binding.recyclerView.setAdapter(adapter);
        }));
    }
}
