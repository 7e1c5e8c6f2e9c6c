/*
 * Shows the second page of the picker, a grid of chapter numbers for the book in the bundle shared
 * through the activity-scoped SelectViewModel. Each bundle delivery loads that book and rebuilds
 * the grid from its chapter count. Tapping a number writes chap_id into the bundle and moves the
 * pager on to the verse page. The observers are registered again in each onResume.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.garlevex.adapter.GridAdapter;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.RecyclerviewBinding;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.viewModel.SelectViewModel;

public class SelectChapterFragment extends Fragment implements GridAdapter.ItemClickListener {

    private RecyclerviewBinding binding;

    private SelectViewModel mViewModel;
    /**
     * The last bundle delivered while visible; onItemClick changes it and sets it back into the
     * view model.
     */
    private Bundle mBundle;
    private LiveData<BookInfo> mBook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewModel = new ViewModelProvider(requireActivity()).get(SelectViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The grid position plus one is the chapter; for example, the first cell gives chap_id 1.
        mBundle.putInt("chap_id", position + 1);
        mViewModel.setBundle(mBundle);
        ViewPager2 pager = requireActivity().findViewById(R.id.pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

    private void loadChapter(){
        // Called on every resume: the observers of the previous resume go first.
        mViewModel.getBundle().removeObservers(getViewLifecycleOwner());
        mViewModel.getBundle().observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                // Bundles that arrive while the page is hidden are ignored, so mBundle and the
                // grid stay as they were until the next resume.
                if (isVisible()) {
                    mBundle = bundle;
                    if (mBundle != null) {
                        // Only the book of the latest bundle is observed.
                        if (mBook != null) mBook.removeObservers(getViewLifecycleOwner());
                        // Uses the book_id that the book page stored in the same bundle.
                        mBook = mViewModel.getBookById(bundle.getInt("book_id"));
                        mBook.observe(getViewLifecycleOwner(), new Observer<BookInfo>() {
                            @Override
                            public void onChanged(BookInfo bookInfo) {
                                if (bookInfo != null && bookInfo.getBookName() != null) {
                                    ((MainActivity) requireActivity()).getSupportActionBar().setTitle("Book: " + bookInfo.getBookName() + "/" + bundle.getInt("chap_id"));

                                    // The chapter numbers run from 1 to chapterCount; a count of 3
                                    // gives {1, 2, 3}, and a count of 0 gives an empty grid.
                                    int chapterCount = bookInfo.getChapterCount();
                                    int[] chapterArray = new int[chapterCount];
                                    for (int i = 0; i < chapterCount; i++) chapterArray[i] = i + 1;
                                    // Uses five columns; the layout manager and adapter are
                                    // replaced on each book delivery.
                                    binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 5));
                                    GridAdapter adapter = new GridAdapter(requireContext(), chapterArray);
                                    adapter.setClickListener(SelectChapterFragment.this);
                                    binding.recyclerView.setAdapter(adapter);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

}
