/*
 * Binds the fragment_share layout, whose root is a ScrollView, to final typed fields for its eight
 * named children. Either inflate overload inflates the layout and passes the result to bind. bind
 * looks up each child by id and builds the instance only when all eight are present. A missing
 * child aborts with a NullPointerException carrying that child's resource name.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.garlevex.biblekjv.R;
import com.dorrerex.ads.SalemAdsView;

public final class FragmentShareBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ScrollView so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final SalemAdsView adViewMedium;

  @NonNull
  public final TextInputEditText edtShareText;

  @NonNull
  public final ImageView imgFacebook;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtContentLink;

  /**
   * Receives references that bind has already null-checked, and stores them unchanged.
   */
  private FragmentShareBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout adContainer,
      @NonNull SalemAdsView adViewMedium, @NonNull TextInputEditText edtShareText,
      @NonNull ImageView imgFacebook, @NonNull ImageView imgShare,
      @NonNull CircularProgressIndicator progressBar, @NonNull TextView txtContent,
      @NonNull TextView txtContentLink) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adViewMedium = adViewMedium;
    this.edtShareText = edtShareText;
    this.imgFacebook = imgFacebook;
    this.imgShare = imgShare;
    this.progressBar = progressBar;
    this.txtContent = txtContent;
    this.txtContentLink = txtContentLink;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates detached, with no parent to supply layout parameters for the root.
   */
  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root equal to the inflated ScrollView rather than the parent, which is
    // what bind casts. The parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_share, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from ad_container through txtContentLink. If only progress_bar is absent, the five
   * lookups before it succeed and the message names progress_bar. A root that is not a ScrollView
   * fails at the cast, only after all eight lookups succeed.
   */
  @NonNull
  public static FragmentShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.ad_container;
      RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.adViewMedium;
      SalemAdsView adViewMedium = ViewBindings.findChildViewById(rootView, id);
      if (adViewMedium == null) {
        break missingId;
      }

      id = R.id.edtShareText;
      TextInputEditText edtShareText = ViewBindings.findChildViewById(rootView, id);
      if (edtShareText == null) {
        break missingId;
      }

      id = R.id.imgFacebook;
      ImageView imgFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imgFacebook == null) {
        break missingId;
      }

      id = R.id.imgShare;
      ImageView imgShare = ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtContent;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txtContentLink;
      TextView txtContentLink = ViewBindings.findChildViewById(rootView, id);
      if (txtContentLink == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so every field of the new instance is
      // set.
      return new FragmentShareBinding((ScrollView) rootView, adContainer, adViewMedium,
          edtShareText, imgFacebook, imgShare, progressBar, txtContent, txtContentLink);
    }
    // The id left in the variable is the one whose lookup broke the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
