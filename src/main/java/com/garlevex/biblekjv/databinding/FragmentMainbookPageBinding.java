/*
 * Turns the fragment_mainbook_page layout into an object with one typed final field for each of
 * fifteen child views plus the RelativeLayout root. Either inflate overload builds the view tree
 * from the layout resource and passes its root to bind. bind looks up each child by id in a fixed
 * order and only then calls the private constructor. A binding therefore exists only when every
 * field is set and non-null; any absent view ends binding with a NullPointerException instead.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.garlevex.biblekjv.R;
import com.garlevex.tooltip.ToolTipRelativeLayout;
import com.dorrerex.ads.SalemAdsView;

public final class FragmentMainbookPageBinding implements ViewBinding {
  /**
   * The inflated root, exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final SalemAdsView adView;

  @NonNull
  public final FloatingActionButton addBookmark;

  @NonNull
  public final FloatingActionButton addCopy;

  @NonNull
  public final FloatingActionButton addHighlight;

  @NonNull
  public final FloatingActionButton addNote;

  @NonNull
  public final RelativeLayout contentBackground;

  @NonNull
  public final ExtendedFloatingActionButton floatingActionButton;

  @NonNull
  public final LinearLayout linearLayoutContent;

  @NonNull
  public final CircularProgressIndicator loadingProgressBar;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final FloatingActionButton shareFacebook;

  @NonNull
  public final FloatingActionButton shareOption;

  @NonNull
  public final ToolTipRelativeLayout tooltip;

  @NonNull
  public final TextView txtContent;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; it
   * only stores references and does no lookups of its own.
   */
  private FragmentMainbookPageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adContainer, @NonNull SalemAdsView adView,
      @NonNull FloatingActionButton addBookmark, @NonNull FloatingActionButton addCopy,
      @NonNull FloatingActionButton addHighlight, @NonNull FloatingActionButton addNote,
      @NonNull RelativeLayout contentBackground,
      @NonNull ExtendedFloatingActionButton floatingActionButton,
      @NonNull LinearLayout linearLayoutContent,
      @NonNull CircularProgressIndicator loadingProgressBar, @NonNull ScrollView scroll,
      @NonNull FloatingActionButton shareFacebook, @NonNull FloatingActionButton shareOption,
      @NonNull ToolTipRelativeLayout tooltip, @NonNull TextView txtContent) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adView = adView;
    this.addBookmark = addBookmark;
    this.addCopy = addCopy;
    this.addHighlight = addHighlight;
    this.addNote = addNote;
    this.contentBackground = contentBackground;
    this.floatingActionButton = floatingActionButton;
    this.linearLayoutContent = linearLayoutContent;
    this.loadingProgressBar = loadingProgressBar;
    this.scroll = scroll;
    this.shareFacebook = shareFacebook;
    this.shareOption = shareOption;
    this.tooltip = tooltip;
    this.txtContent = txtContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout parameters for the root from,
   * and nothing is attached.
   */
  @NonNull
  public static FragmentMainbookPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainbookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply the root's layout parameters
    // while the call still returns the root itself, not the parent; attaching is then done
    // separately below when asked.
    View root = inflater.inflate(R.layout.fragment_mainbook_page, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView is cast to RelativeLayout at the end, so the layout's root must be a RelativeLayout;
   * another root type gives ClassCastException, not the missing-view message.
   */
  @NonNull
  public static FragmentMainbookPageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it holds the id that just failed;
      // with both add_copy and scroll absent, the message names add_copy because it is checked
      // first.
      id = R.id.ad_container;
      // findChildViewById searches the root's descendants and its generic result is cast to the
      // assigned type, so a view with this id but another class throws ClassCastException here.
      RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.adView;
      SalemAdsView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.add_bookmark;
      FloatingActionButton addBookmark = ViewBindings.findChildViewById(rootView, id);
      if (addBookmark == null) {
        break missingId;
      }

      id = R.id.add_copy;
      FloatingActionButton addCopy = ViewBindings.findChildViewById(rootView, id);
      if (addCopy == null) {
        break missingId;
      }

      id = R.id.add_highlight;
      FloatingActionButton addHighlight = ViewBindings.findChildViewById(rootView, id);
      if (addHighlight == null) {
        break missingId;
      }

      id = R.id.add_note;
      FloatingActionButton addNote = ViewBindings.findChildViewById(rootView, id);
      if (addNote == null) {
        break missingId;
      }

      id = R.id.content_background;
      RelativeLayout contentBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentBackground == null) {
        break missingId;
      }

      id = R.id.floating_action_button;
      ExtendedFloatingActionButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.linear_layout_content;
      LinearLayout linearLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContent == null) {
        break missingId;
      }

      id = R.id.loading_progressBar;
      CircularProgressIndicator loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.share_facebook;
      FloatingActionButton shareFacebook = ViewBindings.findChildViewById(rootView, id);
      if (shareFacebook == null) {
        break missingId;
      }

      id = R.id.share_option;
      FloatingActionButton shareOption = ViewBindings.findChildViewById(rootView, id);
      if (shareOption == null) {
        break missingId;
      }

      id = R.id.tooltip;
      ToolTipRelativeLayout tooltip = ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      id = R.id.txtContent;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view.
      return new FragmentMainbookPageBinding((RelativeLayout) rootView, adContainer, adView,
          addBookmark, addCopy, addHighlight, addNote, contentBackground, floatingActionButton,
          linearLayoutContent, loadingProgressBar, scroll, shareFacebook, shareOption, tooltip,
          txtContent);
    }
    // Resolves the id to its "package:type/name" form for the message, e.g.
    // "com.garlevex.biblekjv:id/scroll" when the scroll view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
