/*
 * Runs the keyword search for the "search_word" argument and reduces its results to the distinct
 * book names, in the order they first appear, each shown as one tappable row. A tap hands the name
 * back through SearchFilterListener with RESULT_OK inside an Intent, in the shape of an activity
 * result, then closes the sheet. The listener lives only in a field set by the one-argument
 * constructor, so a sheet recreated by the system through the empty constructor reports nothing.
 */
package com.garlevex.biblekjv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlevex.biblekjv.databinding.FragmentSearchFilterBinding;
import com.garlevex.biblekjv.databinding.OptionItemBinding;
import com.garlevex.room.model.VerseInfoAndBookReference;
import com.garlevex.room.viewModel.SearchResultViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the books that hold matches for "search_word". The chosen book name goes
 * back to the listener as "search_book_word".
 */
public class SearchFilterFragment extends BottomSheetDialogFragment {

    public interface SearchFilterListener {
        void onFilterResult(int resultCode, Intent data);
    }

    private SearchFilterListener mListener;
    private FragmentSearchFilterBinding binding;

    /**
     * Needed for the fragment framework to re-create the sheet; it leaves mListener null.
     */
    public SearchFilterFragment() {
    }

    public SearchFilterFragment(SearchFilterListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSearchFilterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // requireArguments throws if the sheet was shown without an arguments bundle.
        String word = requireArguments().getString("search_word", "");
        new ViewModelProvider(this).get(SearchResultViewModel.class).searchByKeyword(word).observe(getViewLifecycleOwner(), verses -> {
            List<String> books = new ArrayList<>();
            for (VerseInfoAndBookReference verse : verses) {
                // Each result counts under the first book in its reference list; contains() keeps
                // first occurrences, e.g. results from John, Acts, John give [John, Acts].
                String name = verse.getBooks().get(0).getBookName();
                if (!books.contains(name)) books.add(name);
            }
            // A new adapter on every emission, so a change in the search results replaces the
            // whole list.
            binding.recyclerView.setAdapter(new BookAdapter(books));
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void onBookChosen(String book) {
        Intent data = new Intent();
        data.putExtra("search_book_word", book);
        // Without a listener the choice is dropped, but the sheet still closes.
        if (mListener != null) mListener.onFilterResult(Activity.RESULT_OK, data);
        dismiss();
    }

    private class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> books;

        BookAdapter(List<String> books) {
            this.books = books;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            OptionItemBinding item = OptionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new RecyclerView.ViewHolder(item.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String book = books.get(position);
            ((TextView) holder.itemView).setText(book.replace("\n", " "));
            holder.itemView.setOnClickListener(v -> onBookChosen(book));
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }
}
