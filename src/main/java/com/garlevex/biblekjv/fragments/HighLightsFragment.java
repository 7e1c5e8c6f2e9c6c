/*
 * Lists the saved bookmarks, here called highlights, and lets the user open, delete or share each
 * one. The list is fetched again on every resume. Each fresh, non-empty result builds a new
 * adapter, which the click and swipe handlers then read by position. Tapping a row opens the
 * reader at that verse. A swipe shows a delete button and a share button. A delete takes the row
 * out of the adapter at once, but the stored bookmark is only deleted when the undo snackbar is
 * dismissed without Undo having been pressed.
 */
package com.garlevex.biblekjv.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.garlevex.adapter.BookmarkAdapter;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.RecyclerviewBinding;
import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.repository.OnResultListener;
import com.garlevex.room.repository.OnSingleResultListener;
import com.garlevex.room.viewModel.BookmarksViewModel;
import com.garlevex.util.FacebookHelper;
import com.garlevex.util.SnackBarHelper;
import com.garlevex.util.SwipeHelper;
import com.garlevex.util.Util;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HighLightsFragment extends Fragment implements BookmarkAdapter.ItemClickListener {
    /**
     * Stays null until the first non-empty load and is replaced on each later one, so row
     * positions always refer to the list that was loaded most recently.
     */
    private BookmarkAdapter adapter;
    private BookmarksViewModel viewModel;
    /**
     * Valid only between onCreateView and onDestroyView; the callbacks below assume the view still
     * exists.
     */
    private RecyclerviewBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Passing this scopes the view model to the fragment rather than to the activity.
        viewModel = new ViewModelProvider(this).get(BookmarksViewModel.class);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(binding.recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // Swipe handling is attached once per view, before onResume loads any data; the buttons
        // look up their row through the adapter field when clicked.
        initSwipeButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that coming back from the reader shows the current set of
        // bookmarks, not a stale copy.
        loadHighLightData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the fragment keeps no reference to the destroyed view hierarchy.
        binding = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's current list, which also reflects any pending swipe
        // deletions.
        BookmarkInfo bookmarkInfo = adapter.getBookmark(position);
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", bookmarkInfo.getBookId());
        bundle.putInt("chap_id", bookmarkInfo.getChapterNumber());
        bundle.putInt("verse_id", bookmarkInfo.getVerseId());
        // is_scrollable and BookMarkId go to the destination along with the book, chapter and
        // verse of the row.
        bundle.putBoolean("is_scrollable", true);
        bundle.putInt("BookMarkId", bookmarkInfo.getId());
        ((MainActivity) requireActivity()).navController.navigate(R.id.action_navigation_bookmark_to_mainBookFragment, bundle);
    }

    private void loadHighLightData() {
        viewModel.getAllBookmark(new OnResultListener<BookmarkInfo>() {
            @Override
            public void onResult(List<BookmarkInfo> bookmarkList) {
                // The result can arrive after the fragment has left the screen, when
                // requireContext or the binding would no longer be usable, so it is ignored then.
                if (HighLightsFragment.this.isVisible()) {
                    if (!bookmarkList.isEmpty()) {
                        adapter = new BookmarkAdapter(requireContext(), bookmarkList);
                        adapter.setClickListener(HighLightsFragment.this);
                        binding.recyclerView.setAdapter(adapter);
                    } else {
                        // On an empty result no adapter is set; only this message is shown.
                        new SnackBarHelper(requireActivity(), requireView())
                                .centeredSnackBar("There are no saved highlights")
                                .show();
                    }
                }
            }
        });
    }

    private void initSwipeButtons() {
        SwipeHelper swipeHelper = new SwipeHelper(requireContext(), binding.recyclerView) {
            @Override
            public void initSwipeButton(RecyclerView.ViewHolder viewHolder, List<SwipeButton> buttonList) {
                // The delete button is added first, in gray, and the share button is added after
                // it.
                buttonList.add(new SwipeButton(Util.getBitmapFromVector(requireContext(), R.drawable.delete_icon), getResources().getColor(R.color.gray_font_color), new OptionClickListener() {

                    @Override
                    public void onClick(int pos) {
                        BookmarkInfo bookmarkInfo = adapter.getBookmark(pos);

                        // A mutable flag shared by the Undo action and the dismiss callback; it
                        // starts true, meaning the delete should go ahead.
                        AtomicBoolean isDeleted = new AtomicBoolean(true);
                        // The row is removed from the screen at once, while the stored bookmark
                        // stays until the snackbar is dismissed.
                        adapter.removeBookmark(pos);
                        binding.recyclerView.getAdapter().notifyItemRemoved(pos);

                        SnackBarHelper snackBarHelper = new SnackBarHelper(requireContext(), requireView());
                        Snackbar snackbar = snackBarHelper.leftAlignedSnackBar("Highlight removed")
                                .setActionTextColor(Color.YELLOW)
                                .setAction("Undo", v -> {
                                    // If the fragment is detached, Undo does nothing, so the flag
                                    // stays true and the delete still happens on dismissal.
                                    if (isAdded()) {
                                        // Reinserting at the same position restores the original
                                        // order, and the whole list is redrawn.
                                        adapter.addBookmark(bookmarkInfo, pos);
                                        binding.recyclerView.getAdapter().notifyDataSetChanged();
                                        isDeleted.set(false);
                                    }
                                });
                        snackbar.addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                // where DISMISS_EVENT_SWIPE == 0
                                // where DISMISS_EVENT_ACTION == 1
                                // where DISMISS_EVENT_TIMEOUT == 2
                                // where DISMISS_EVENT_MANUAL == 3
                                // where DISMISS_EVENT_CONSECUTIVE == 4
                                if (isDeleted.get()) {
                                    // The result count is not used.
                                    viewModel.deleteBookmark(bookmarkInfo, new OnSingleResultListener<Integer>() {
                                        @Override
                                        public void onResult(Integer data) {

                                        }
                                    });
                                }
                            }
                        }).show();
                    }
                }));
                buttonList.add(new SwipeButton(Util.getBitmapFromVector(requireContext(), R.drawable.facebook_swipe_icon), getResources().getColor(R.color.main_color), new OptionClickListener() {
                    @Override
                    public void onClick(int pos) {
                        BookmarkInfo bookmarkInfo = adapter.getBookmark(pos);
                        FacebookHelper facebookHelper = new FacebookHelper(requireActivity());
                        // Shares the book name together with the text of the verse.
                        facebookHelper.shareOnFacebook(bookmarkInfo.getBook().getBookName(), bookmarkInfo.getVerse());
                    }
                }));
            }
        };
        // Connects the swipe helper to the list's touch events so rows respond to swipes.
        new ItemTouchHelper(swipeHelper).attachToRecyclerView(binding.recyclerView);
    }
}
