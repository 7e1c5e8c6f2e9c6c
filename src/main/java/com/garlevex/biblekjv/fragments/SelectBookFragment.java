/*
 * Shows the first page of the picker, the list of books. The activity-scoped SelectViewModel holds
 * a Bundle shared with the other picker pages. Tapping a book stores its 1-based book_id in that
 * bundle and moves the pager to the next page. While the page is resumed, it observes the bundle
 * to keep the toolbar title at "Book: name/chapter", and it observes the book list to fill the
 * RecyclerView.
 */
package com.garlevex.biblekjv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.garlevex.adapter.SelectBookAdapter;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.RecyclerviewBinding;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.viewModel.SelectViewModel;

import java.util.List;

public class SelectBookFragment extends Fragment implements SelectBookAdapter.ItemClickListener {

    private RecyclerviewBinding binding;

    /**
     * Taken from the activity, so the chapter and verse pages and SelectFragment share the same
     * bundle.
     */
    private SelectViewModel mViewModel;
    private SelectBookAdapter selectBookAdapter;
    /**
     * The last bundle delivered by the view model. onItemClick changes it in place and sets it
     * back, so it must have arrived before a click.
     */
    private Bundle mBundle;
    /**
     * Kept so the previous book query can be detached when the bundle changes.
     */
    private LiveData<BookInfo> mBook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewModel = new ViewModelProvider(requireActivity()).get(SelectViewModel.class);

        // Added once per view here, not in onResume, so dividers do not pile up on each resume.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(binding.recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBook();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        ViewPager2 pager = requireActivity().findViewById(R.id.pager);
        // The row position plus one becomes the id; for example, the third row stores book_id 3.
        mBundle.putInt("book_id", position + 1);
        mViewModel.setBundle(mBundle);
        // Moves with animation to the next page, the chapter grid.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

    private void loadBook(){
        // Called on every resume: the observers of the previous resume go first.
        mViewModel.getBundle().removeObservers(getViewLifecycleOwner());
        mViewModel.getBundle().observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                mBundle = bundle;
                if (mBundle != null) {
                    // The title reads "Book: <name>/<chap_id>" from the current bundle, and only
                    // its book is observed.
                    if (mBook != null) mBook.removeObservers(getViewLifecycleOwner());
                    mBook = mViewModel.getBookById(mBundle.getInt("book_id"));
                    mBook.observe(getViewLifecycleOwner(), new Observer<BookInfo>() {
                        @Override
                        public void onChanged(BookInfo bookInfo) {
                            // The chapter number is read from mBundle when the book arrives, so
                            // the title follows the latest bundle.
                            if (bookInfo != null && bookInfo.getBookName() != null && isVisible()) {
                                ((MainActivity) requireActivity()).getSupportActionBar().setTitle("Book: " + bookInfo.getBookName() + "/" + mBundle.getInt("chap_id"));
                            }
                        }
                    });
                }
            }
        });


        // Each delivery of a non-null list rebuilds the layout manager and the adapter, but only
        // while the page is visible.
        mViewModel.getBookList().observe(getViewLifecycleOwner(), new Observer<List<BookInfo>>() {
            @Override
            public void onChanged(List<BookInfo> bookInfos) {
                if (isVisible() && bookInfos != null) {
                    binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                    selectBookAdapter = new SelectBookAdapter(requireContext(), bookInfos);
                    selectBookAdapter.setClickListener(SelectBookFragment.this);
                    binding.recyclerView.setAdapter(selectBookAdapter);
                }
            }
        });
    }

}
