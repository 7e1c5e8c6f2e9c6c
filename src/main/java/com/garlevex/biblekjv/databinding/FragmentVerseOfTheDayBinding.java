/*
 * Binds fragment_verse_of_the_day, a RelativeLayout root whose nine named children include a
 * nested ScrollView, to typed final fields. The inflate overloads inflate the layout and pass its
 * root to bind. bind looks up each child by id and creates the instance only once all are found.
 * Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentVerseOfTheDayBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot as a RelativeLayout; scrollView below is a separate
   * child, not the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SalemAdsView adView;

  @NonNull
  public final TextView bookNameTextView;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialButton readButton;

  @NonNull
  public final RelativeLayout relativeAd;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final TextView verseTextView;

  /**
   * Called only from bind after each argument has passed its null check; it stores them and does
   * nothing else.
   */
  private FragmentVerseOfTheDayBinding(@NonNull RelativeLayout rootView,
      @NonNull SalemAdsView adView, @NonNull TextView bookNameTextView,
      @NonNull RelativeLayout mainContent, @NonNull CircularProgressIndicator progressBar,
      @NonNull MaterialButton readButton, @NonNull RelativeLayout relativeAd,
      @NonNull ScrollView scrollView, @NonNull MaterialButton shareButton,
      @NonNull TextView verseTextView) {
    this.rootView = rootView;
    this.adView = adView;
    this.bookNameTextView = bookNameTextView;
    this.mainContent = mainContent;
    this.progressBar = progressBar;
    this.readButton = readButton;
    this.relativeAd = relativeAd;
    this.scrollView = scrollView;
    this.shareButton = shareButton;
    this.verseTextView = verseTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the result is never attached.
   */
  @NonNull
  public static FragmentVerseOfTheDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerseOfTheDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that root is the layout's own RelativeLayout, which
    // bind casts. The parent still supplies layout parameters when given.
    View root = inflater.inflate(R.layout.fragment_verse_of_the_day, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nine lookups run from adView to verse_textView and stop at the first failure. If main_content
   * and share_button are both absent, the two lookups before main_content succeed and the message
   * names main_content. A root that is not a RelativeLayout throws ClassCastException at
   * construction.
   */
  @NonNull
  public static FragmentVerseOfTheDayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Breaking out of this block on a null skips the return and leaves id at the failed lookup,
    // which the throw below reports.
    missingId: {
      id = R.id.adView;
      SalemAdsView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.book_name_textView;
      TextView bookNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookNameTextView == null) {
        break missingId;
      }

      id = R.id.main_content;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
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

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.share_button;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.verse_textView;
      TextView verseTextView = ViewBindings.findChildViewById(rootView, id);
      if (verseTextView == null) {
        break missingId;
      }

      // Only reached when all nine children were found, so no field of the new instance is null.
      return new FragmentVerseOfTheDayBinding((RelativeLayout) rootView, adView, bookNameTextView,
          mainContent, progressBar, readButton, relativeAd, scrollView, shareButton, verseTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
