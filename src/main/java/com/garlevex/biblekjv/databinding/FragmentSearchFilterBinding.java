/*
 * Turns the fragment_search_filter layout into an object holding its LinearLayout root, which
 * doubles as intervalBottomSheet, and one RecyclerView found by id. inflate builds the tree and
 * passes the root to bind, which makes that single lookup and either builds the binding or throws
 * a NullPointerException naming recycler_view.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevex.biblekjv.R;

public final class FragmentSearchFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout intervalBottomSheet;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentSearchFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout intervalBottomSheet, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.intervalBottomSheet = intervalBottomSheet;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container-based layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchFilterBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The root serves as intervalBottomSheet without a lookup, since child lookup skips the
      // root; a root of another type fails here with ClassCastException before id is set.
      LinearLayout intervalBottomSheet = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentSearchFilterBinding((LinearLayout) rootView, intervalBottomSheet,
          recyclerView);
    }
    // Only recycler_view can reach this point, since it is the sole lookup, so its resource name
    // is always the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
