/*
 * Hooks a submit listener onto the SearchView that serves as the given menu item's action view, so
 * goToSearchFragment can only run once the menu has inflated that item. On submit, the trimmed
 * query goes into a Bundle under "search_word", the field collapses, and MainActivity's
 * navController opens the search result destination with that bundle.
 */
package com.garlevex.util;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;

/**
 * Opens the search results for the word typed into the toolbar's search field.
 */
public class SearchHelper {
    private final FragmentActivity mActivity;
    private final MenuItem mSearchItem;

    public SearchHelper(FragmentActivity activity, MenuItem searchItem) {
        this.mActivity = activity;
        this.mSearchItem = searchItem;
    }

    public void goToSearchFragment() {
        SearchView searchView = (SearchView) mSearchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Bundle bundle = new Bundle();
                bundle.putString("search_word", query.trim());
                mSearchItem.collapseActionView();
                ((MainActivity) mActivity).navController.navigate(R.id.searchResultFragment, bundle);
                // Returning true marks the submit as handled, so SearchView takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing here; only a submit opens the results.
                return false;
            }
        });
    }
}
