/*
 * Binds the content_today layout to typed fields. bind looks up the RecyclerView by id and fails
 * with the resource name when it is absent.
 */
package com.garlevex.biblekjv.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevex.biblekjv.R;

/**
 * Binding for R.layout.content_today: a RelativeLayout root that holds the Today RecyclerView.
 */
public final class ContentTodayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The list in which the Today cards are shown.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ContentTodayBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTodayBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block lets a failed lookup skip the return while keeping the id it was looking
    // for.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root view must be a RelativeLayout, or the cast throws ClassCastException.
      return new ContentTodayBinding((RelativeLayout) rootView, recyclerView);
    }
    // The exception names the missing view by its resource name, for example its package and id
    // name, rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
