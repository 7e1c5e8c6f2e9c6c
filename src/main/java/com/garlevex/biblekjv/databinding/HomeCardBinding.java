/*
 * Binds the home_card layout. inflate builds its view tree, and bind finds five required children
 * by id beneath a LinearLayout root, throwing a NullPointerException that names the first one
 * absent. On success the returned object holds each child in a final field and getRoot returns the
 * root. Nothing is looked up again afterwards, so the fields stay tied to the tree that bind was
 * given.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.garlevex.biblekjv.R;

public final class HomeCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView redirectTextView;

  @NonNull
  public final TextView referenceTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Called only from bind, once all five lookups returned non-null views.
   */
  private HomeCardBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardView,
      @NonNull AppCompatImageView image, @NonNull TextView redirectTextView,
      @NonNull TextView referenceTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.image = image;
    this.redirectTextView = redirectTextView;
    this.referenceTextView = referenceTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but never attached here, so the returned view is the inflated root,
    // with layout params sized for the parent. Attaching is then done by addView when requested,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.home_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run from card_view to title_textView. If, say, both image and title_textView are
      // absent, image is the one named in the exception, since its check breaks first.
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.redirect_textView;
      TextView redirectTextView = ViewBindings.findChildViewById(rootView, id);
      if (redirectTextView == null) {
        break missingId;
      }

      id = R.id.reference_textView;
      TextView referenceTextView = ViewBindings.findChildViewById(rootView, id);
      if (referenceTextView == null) {
        break missingId;
      }

      id = R.id.title_textView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of another type ends in a
      // ClassCastException rather than the missing-view message.
      return new HomeCardBinding((LinearLayout) rootView, cardView, image, redirectTextView,
          referenceTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
