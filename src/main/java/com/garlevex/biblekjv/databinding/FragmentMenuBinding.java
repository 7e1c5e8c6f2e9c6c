/*
 * Turns the fragment_menu layout into an object with typed fields for its LinearLayout root and
 * seven child LinearLayouts. inflate builds the tree and passes the root to bind, which looks up
 * the children by id and takes intervalBottomSheet from the root itself. Once all are found it
 * calls the private constructor, and the first absent child instead ends binding with a
 * NullPointerException naming its id.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevex.biblekjv.R;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emailUpdates;

  @NonNull
  public final LinearLayout feedback;

  /**
   * Refers to the same object as rootView, so this field and getRoot() return the same view.
   */
  @NonNull
  public final LinearLayout intervalBottomSheet;

  @NonNull
  public final LinearLayout moreApps;

  @NonNull
  public final LinearLayout prayer;

  @NonNull
  public final LinearLayout rate;

  @NonNull
  public final LinearLayout removeAds;

  @NonNull
  public final LinearLayout subscribe;

  private FragmentMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emailUpdates,
      @NonNull LinearLayout feedback, @NonNull LinearLayout intervalBottomSheet,
      @NonNull LinearLayout moreApps, @NonNull LinearLayout prayer, @NonNull LinearLayout rate,
      @NonNull LinearLayout removeAds, @NonNull LinearLayout subscribe) {
    this.rootView = rootView;
    this.emailUpdates = emailUpdates;
    this.feedback = feedback;
    this.intervalBottomSheet = intervalBottomSheet;
    this.moreApps = moreApps;
    this.prayer = prayer;
    this.rate = rate;
    this.removeAds = removeAds;
    this.subscribe = subscribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only for layout parameters; attaching happens below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.email_updates;
      LinearLayout emailUpdates = ViewBindings.findChildViewById(rootView, id);
      if (emailUpdates == null) {
        break missingId;
      }

      id = R.id.feedback;
      LinearLayout feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      // No lookup and no id change: the root is used directly, since findChildViewById searches
      // only descendants and would not match the root itself. A root that is not a LinearLayout
      // fails here with ClassCastException.
      LinearLayout intervalBottomSheet = (LinearLayout) rootView;

      id = R.id.more_apps;
      LinearLayout moreApps = ViewBindings.findChildViewById(rootView, id);
      if (moreApps == null) {
        break missingId;
      }

      id = R.id.prayer;
      LinearLayout prayer = ViewBindings.findChildViewById(rootView, id);
      if (prayer == null) {
        break missingId;
      }

      id = R.id.rate;
      LinearLayout rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.remove_ads;
      LinearLayout removeAds = ViewBindings.findChildViewById(rootView, id);
      if (removeAds == null) {
        break missingId;
      }

      id = R.id.subscribe;
      LinearLayout subscribe = ViewBindings.findChildViewById(rootView, id);
      if (subscribe == null) {
        break missingId;
      }

      // rootView is cast a second time here; both casts yield the same object.
      return new FragmentMenuBinding((LinearLayout) rootView, emailUpdates, feedback,
          intervalBottomSheet, moreApps, prayer, rate, removeAds, subscribe);
    }
    // id still holds the last id tried, whose lookup returned null; a layout missing both
    // remove_ads and subscribe reports remove_ads, as it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
