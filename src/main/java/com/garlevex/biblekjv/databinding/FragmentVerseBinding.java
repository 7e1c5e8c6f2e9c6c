/*
 * Binds fragment_verse, rooted at a ScrollView, to final fields for its eight named children,
 * among them two MaterialButtons, an ImageView and a CircularProgressIndicator. Callers get an
 * instance from an inflate overload or by passing an existing view to bind. In both cases bind
 * resolves every child by id first, and throws a NullPointerException with the first missing id's
 * name if any lookup fails. Only a complete set of children reaches the private constructor.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.garlevex.biblekjv.R;
import com.dorrerex.ads.SalemAdsView;

public final class FragmentVerseBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with the narrower ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SalemAdsView adViewMedium;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialButton readButton;

  @NonNull
  public final RelativeLayout relativeAd;

  @NonNull
  public final MaterialButton shareVerseButton;

  @NonNull
  public final RelativeLayout textLayout;

  @NonNull
  public final ImageView verseImageView;

  /**
   * Only reachable from bind, which guarantees every argument is non-null.
   */
  private FragmentVerseBinding(@NonNull ScrollView rootView, @NonNull SalemAdsView adViewMedium,
      @NonNull TextView infoTextView, @NonNull CircularProgressIndicator progressBar,
      @NonNull MaterialButton readButton, @NonNull RelativeLayout relativeAd,
      @NonNull MaterialButton shareVerseButton, @NonNull RelativeLayout textLayout,
      @NonNull ImageView verseImageView) {
    this.rootView = rootView;
    this.adViewMedium = adViewMedium;
    this.infoTextView = infoTextView;
    this.progressBar = progressBar;
    this.readButton = readButton;
    this.relativeAd = relativeAd;
    this.shareVerseButton = shareVerseButton;
    this.textLayout = textLayout;
    this.verseImageView = verseImageView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with a null parent and no attachment, so the root gets no
   * parent-derived layout parameters.
   */
  @NonNull
  public static FragmentVerseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps root as the inflated ScrollView. With true the inflater would
    // return the parent, and bind would be handed the wrong view.
    View root = inflater.inflate(R.layout.fragment_verse, parent, false);
    if (attachToParent) {
      // Manual attachment only when requested; a null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are resolved in order from adViewMedium to verseImageView, and the first null ends
   * the search. For example, with read_button and text_layout both absent, the message names
   * read_button. The cast to ScrollView throws if the root has a different type, even when every
   * child was found.
   */
  @NonNull
  public static FragmentVerseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.adViewMedium;
      SalemAdsView adViewMedium = ViewBindings.findChildViewById(rootView, id);
      if (adViewMedium == null) {
        break missingId;
      }

      id = R.id.info_textView;
      TextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.read_button;
      MaterialButton readButton = ViewBindings.findChildViewById(rootView, id);
      if (readButton == null) {
        break missingId;
      }

      id = R.id.relative_ad;
      RelativeLayout relativeAd = ViewBindings.findChildViewById(rootView, id);
      if (relativeAd == null) {
        break missingId;
      }

      id = R.id.shareVerseButton;
      MaterialButton shareVerseButton = ViewBindings.findChildViewById(rootView, id);
      if (shareVerseButton == null) {
        break missingId;
      }

      id = R.id.text_layout;
      RelativeLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.verseImageView;
      ImageView verseImageView = ViewBindings.findChildViewById(rootView, id);
      if (verseImageView == null) {
        break missingId;
      }

      // All eight lookups returned non-null to reach this line.
      return new FragmentVerseBinding((ScrollView) rootView, adViewMedium, infoTextView,
          progressBar, readButton, relativeAd, shareVerseButton, textLayout, verseImageView);
    }
    // The message uses the full resource name of whichever id broke the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
