/*
 * Shows the verses that match a search word and lets the user refine, filter and open them. The
 * word comes from the "search_word" argument. Each search goes through showVerses, which picks the
 * keyword query or, once a book filter is set, the book-and-keyword query. The fragment observes
 * the LiveData it gets back and turns a non-empty list into a new SearchAdapter. word,
 * bookFiltered, isFiltered and verseList are shared by the text listeners, the filter menu, the
 * filter dialog callback (onFilterResult) and item clicks, so each of these sees the last search
 * that was started.
 */
package com.garlevex.biblekjv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garlevex.adapter.SearchAdapter;
import com.garlevex.biblekjv.HolyBibleApplication;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentSearchResultBinding;
import com.garlevex.room.model.VerseInfoAndBookReference;
import com.garlevex.room.viewModel.SearchResultViewModel;
import com.garlevex.util.AdsHelper;
import com.garlevex.util.SnackBarHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends Fragment implements SearchAdapter.ItemClickListener, SearchFilterFragment.SearchFilterListener, MenuProvider {

    /**
     * Set in onCreateView and nulled in onDestroyView, so view code may use it only while the view
     * exists.
     */
    private FragmentSearchResultBinding binding;

    /**
     * Scoped to this fragment, not the activity, so its queries are dropped with the fragment.
     */
    private SearchResultViewModel viewModel;

    private SearchAdapter searchAdapter;
    /**
     * Holds the last non-empty result, the same list the adapter shows, so onItemClick can index
     * it by adapter position. It is null before the first result and becomes an empty list as soon
     * as the word changes.
     */
    private List<VerseInfoAndBookReference> verseList;
    /** The query last observed; a new search stops observing it, so its results can't land late. */
    private LiveData<List<VerseInfoAndBookReference>> results;
    /**
     * Set in onCreateMenu; its icon switches between the filter and filter-off drawables to show
     * whether a book filter is on.
     */
    private MenuItem filter_option;
    /**
     * Chosen by showVerses: true sends every new search through searchByBookAndKeyword with
     * bookFiltered.
     */
    private boolean isFiltered = false;
    private String bookFiltered = "", word = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tied to the view lifecycle, so the menu items go away when the view is destroyed.
        requireActivity().addMenuProvider(this, getViewLifecycleOwner());

        binding = FragmentSearchResultBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ((MainActivity) requireActivity()).toolbar.setNavigationContentDescription(R.string.back);

        if (getActivity() != null) {
            viewModel = new ViewModelProvider(this).get(SearchResultViewModel.class);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the key is absent, word keeps its previous value.
            if (bundle.containsKey("search_word"))
                word = bundle.getString("search_word");
        }
        // Must run after word is read, because it writes word into the title and the search field.
        setFragment();

        AdsHelper adsHelper = new AdsHelper();
        if (((MainActivity) requireActivity()).isPremium)
            adsHelper.hideAdView(view);
        else adsHelper.showInterstitial(requireActivity(), ((HolyBibleApplication) requireActivity().getApplication()).isRegularAppLaunch);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) requireActivity()).mFBAnalytics.logView("Search");

        // The first query is started here, not in onViewCreated, and it runs again on every
        // resume.
        showVerses();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        // Any exception from hiding the keyboard is caught inside hideKeyboard.
        hideKeyboard();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The keys book_id, chap_id, verse_id and is_scrollable are the ones the select pages
        // build too, so the destination opens at this verse and scrolls to it.
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", verseList.get(position).getVerse().getBookId());
        bundle.putInt("chap_id", verseList.get(position).getVerse().getChapterNumber());
        bundle.putInt("verse_id", verseList.get(position).getVerse().getVerseNumber());
        bundle.putBoolean("is_scrollable", true);
        ((MainActivity) requireActivity()).navController.navigate(R.id.action_searchResultFragment_to_mainBookFragment, bundle);
    }

    @Override
    public void onFilterResult(int resultCode, Intent data) {
        // Any other result code leaves the current search and filter state as it is.
        if (resultCode == Activity.RESULT_OK) {
            bookFiltered = data.getStringExtra("search_book_word");
            searchByBookAndKeyword(bookFiltered, word);
            isFiltered = true;
        }
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_options, menu);

        menu.findItem(R.id.action_options).setVisible(true);

        filter_option = menu.findItem(R.id.filter);
        filter_option.setVisible(true);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The filter item works as a toggle. When no filter is set, it opens the dialog only if
        // the field holds non-blank text and verseList is non-empty. When a filter is set, it
        // removes the filter, restores the icon and reruns the plain keyword search. Every path
        // returns false.
        switch (id){
            case R.id.filter:
                if (verseList != null) {
                    if (!isFiltered) {
                        // The dialog is given word, the last searched term, not the raw text now
                        // in the field.
                        if (binding.editSearch.getText().toString().trim().length() > 0 && verseList.size() != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("search_word", word);
                            SearchFilterFragment searchFilterFragment = new SearchFilterFragment(this);
                            searchFilterFragment.setArguments(bundle);
                            searchFilterFragment.show(getChildFragmentManager(), null);
                        } else
                            new SnackBarHelper(requireContext(), getView()).centeredSnackBar("There are no matching results to filter").show();
                    } else {
                        new SnackBarHelper(requireContext(), getView()).centeredSnackBar("Filter removed").show();
                        filter_option.setIcon(requireActivity().getDrawable(R.drawable.ic_baseline_filter_list_24));
                        searchByKeyword(word);
                        isFiltered = false;
                    }
                }
                else new SnackBarHelper(requireContext(), getView()).centeredSnackBar("No search results to filter").show();
                return false;
            case R.id.action_options:
                // There is no return here, so control falls into the default case and returns
                // false.
                new MenuFragment().show(requireActivity().getSupportFragmentManager(), null);
            default:
                return false;
        }
    }

    /**
     * Sets up the list and the three ways a new word starts a search: the editor action, the start
     * icon and each text change.
     */
    private void setFragment() {
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle("Search result for: " + word);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(binding.recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // setText runs before the text watcher is added below, so filling the field here does not
        // start a search of its own.
        binding.editSearch.setText(word != null ? word : "");
        binding.editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Skips the search once the fragment is detached, because showVerses needs the
                // activity and the view lifecycle.
                if (isAdded()) {
                    // if the user taps the done key on their keyboard
                    // as long as the word input has some text, and different from current search word
                    if (binding.editSearch.getText().toString().trim().length() > 0 && !word.equals(binding.editSearch.getText().toString().trim())) {
                        // go to search result
                        word = binding.editSearch.getText().toString().trim();
                        // The old list and rows are cleared first, so stale results do not stay on
                        // screen while the new query runs. showVerses keeps any active book
                        // filter, so the new word is searched within that book.
                        verseList = new ArrayList<>();
                        if (searchAdapter != null) {
                            searchAdapter.removeAll();
                            searchAdapter.notifyDataSetChanged();
                        }
                        showVerses();
                    }
                }
                return true;
            }
        });

        binding.textInputLayoutSearch.setStartIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same flow as the editor action; any exception is caught and printed,
                // and the current results stay as they were.
                try {
                    // as long as the word input has some text, and different from current search word
                    if (binding.editSearch.getText().toString().trim().length() > 0 && !word.equals(binding.editSearch.getText().toString().trim())) {
                        // go to search result
                        word = binding.editSearch.getText().toString().trim();
                        verseList = new ArrayList<>();
                        searchAdapter.removeAll();
                        searchAdapter.notifyDataSetChanged();
                        showVerses();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Searches on every keystroke that changes the trimmed text. For example, going from "lov"
        // to "love" starts a search for "love". Clearing the field does nothing, and word stays
        // "lov". Because word is updated here, a later done key or icon tap usually finds it equal
        // to the text and does nothing.
        binding.editSearch.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // as long as the word input has some text, and different from current search word
                if(binding.editSearch.getText().toString().trim().length() > 0 && !word.equals(binding.editSearch.getText().toString().trim())) {
                    // go to search result
                    word = binding.editSearch.getText().toString().trim();
                    verseList = new ArrayList<>();
                    if (searchAdapter != null) {
                        searchAdapter.removeAll();
                        searchAdapter.notifyDataSetChanged();
                    }
                    showVerses();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each call observes a new LiveData from the view model, tied to the view lifecycle, in place
     * of the previous one; the title changes at once.
     */
    public void searchByKeyword(String word) {
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle("Search result for: " + word);

        if (results != null) results.removeObservers(getViewLifecycleOwner());
        results = viewModel.searchByKeyword(word);
        results.observe(getViewLifecycleOwner(), new Observer<List<VerseInfoAndBookReference>>() {
            @Override
            public void onChanged(List<VerseInfoAndBookReference> verseInfoAndBookReferences) {

                // A null or empty list, or a fragment that is not visible, gives the "no matches"
                // toast instead of updating the list.
                if (verseInfoAndBookReferences != null && verseInfoAndBookReferences.size() > 0 && isVisible()) {
                    verseList = verseInfoAndBookReferences;
                    setupListResults();
                } else Toast.makeText(requireContext(), "There are no matches", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Works like searchByKeyword but limits matches to the given book. Every delivery also
     * switches the filter icon to filter-off, even when nothing matched.
     */
    public void searchByBookAndKeyword(String book, String word) {
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle("Search result for: " + word);

        // Only one query drives the list at a time; the earlier LiveData stops delivering to this
        // fragment.
        if (results != null) results.removeObservers(getViewLifecycleOwner());
        results = viewModel.searchByBookNameAndKeyword(book, word);
        results.observe(getViewLifecycleOwner(), new Observer<List<VerseInfoAndBookReference>>() {
            @Override
            public void onChanged(List<VerseInfoAndBookReference> verseInfoAndBookReferences) {

                if (verseInfoAndBookReferences != null && verseInfoAndBookReferences.size() > 0 && isVisible()) {
                    verseList = verseInfoAndBookReferences;
                    setupListResults();
                } else Toast.makeText(requireContext(), "There are no matches", Toast.LENGTH_LONG).show();

                // change filter icon
                filter_option.setIcon(requireActivity().getDrawable(R.drawable.ic_baseline_filter_list_off_24));
            }
        });
    }

    private void setupListResults() {
        if (verseList != null && verseList.size() > 0) {
            // A new adapter is built for each result; it is given the list and the current word,
            // and it replaces any earlier adapter.
            searchAdapter = new SearchAdapter(verseList, getLayoutInflater(), word);
            searchAdapter.setClickListener(this);
            binding.recyclerView.setAdapter(searchAdapter);
        }
    }

    private void showVerses() {
        if (isFiltered) {
            searchByBookAndKeyword(bookFiltered, word);
        } else {
            searchByKeyword(word);
        }
    }

    private void hideKeyboard() {
        try {
            // Failures, for example when there is no view or window token, are caught and printed,
            // so tearing down the view continues.
            final InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
