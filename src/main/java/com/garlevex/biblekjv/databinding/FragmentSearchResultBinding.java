/*
 * Turns the fragment_search_result layout into an object with typed fields for its RelativeLayout
 * root and six child views: an ad container, a SalemAdsView, a TextInputEditText, a RecyclerView,
 * a RelativeLayout and a TextInputLayout. inflate creates the tree from the layout resource and
 * passes the root to bind. bind resolves each view by id in a fixed order and only then calls the
 * private constructor, so a returned binding has every field set. The first absent id stops
 * binding with a NullPointerException naming that id.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garlevex.biblekjv.R;
import com.dorrerex.ads.SalemAdsView;

public final class FragmentSearchResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final SalemAdsView adView;

  @NonNull
  public final TextInputEditText editSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlEditSearch;

  @NonNull
  public final TextInputLayout textInputLayoutSearch;

  /**
   * Private so that only bind, after its null checks, can create a binding; it just stores the
   * given references.
   */
  private FragmentSearchResultBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adContainer, @NonNull SalemAdsView adView,
      @NonNull TextInputEditText editSearch, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlEditSearch, @NonNull TextInputLayout textInputLayoutSearch) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adView = adView;
    this.editSearch = editSearch;
    this.recyclerView = recyclerView;
    this.rlEditSearch = rlEditSearch;
    this.textInputLayoutSearch = textInputLayoutSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters during inflation while attachToRoot stays false; the
    // separate addView runs only when attachToParent is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The lookup order below also decides which id is reported when several are missing:
      // ad_container first, textInputLayoutSearch last.
      id = R.id.ad_container;
      RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.adView;
      SalemAdsView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.editSearch;
      // The generic result is cast to TextInputEditText, so a plain EditText carrying this id
      // would throw ClassCastException rather than the missing-view error.
      TextInputEditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlEditSearch;
      RelativeLayout rlEditSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlEditSearch == null) {
        break missingId;
      }

      id = R.id.textInputLayoutSearch;
      TextInputLayout textInputLayoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutSearch == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded; the root must also be a RelativeLayout or
      // this cast fails.
      return new FragmentSearchResultBinding((RelativeLayout) rootView, adContainer, adView,
          editSearch, recyclerView, rlEditSearch, textInputLayoutSearch);
    }
    // For example, a layout lacking recycler_view but holding the other five views reports the
    // resource name of recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
