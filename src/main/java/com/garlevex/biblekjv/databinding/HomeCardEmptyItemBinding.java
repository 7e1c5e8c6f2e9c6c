/*
 * Wraps the home_card_empty_item layout, which has no child views bound by id. bind therefore only
 * checks and casts the root LinearLayout that getRoot returns.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlevex.biblekjv.R;

public final class HomeCardEmptyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private HomeCardEmptyItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCardEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCardEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_card_empty_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCardEmptyItemBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time. This test turns a null root into a
    // NullPointerException with the message "rootView" instead of a null field stored by the
    // constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails here with a ClassCastException.
    return new HomeCardEmptyItemBinding((LinearLayout) rootView);
  }
}
