package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.garlevex.biblekjv.R;

/**
 * Binds fragment_web_content, rooted at a RelativeLayout, to final fields for a WebView and a
 * loading panel made of a layout, a progress indicator and a text view. Inflation goes through
 * bind, which looks up the four children by id in order. bind throws a NullPointerException with
 * the first missing child's resource name, so an instance exists only when all four were found.
 */
public final class FragmentWebContentBinding implements ViewBinding {
  /**
   * Private root, reached through getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView contentWebView;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final CircularProgressIndicator loadingProgressBar;

  @NonNull
  public final TextView loadingTextView;

  /**
   * Only bind calls this, with four references it has already checked for null.
   */
  private FragmentWebContentBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView contentWebView, @NonNull RelativeLayout loadingLayout,
      @NonNull CircularProgressIndicator loadingProgressBar, @NonNull TextView loadingTextView) {
    this.rootView = rootView;
    this.contentWebView = contentWebView;
    this.loadingLayout = loadingLayout;
    this.loadingProgressBar = loadingProgressBar;
    this.loadingTextView = loadingTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps root as the layout's RelativeLayout, not the parent,
    // which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_web_content, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go content_webView, loading_layout, loading_progressBar, loading_textView. If only
   * loading_textView is absent, the three lookups before it succeed and the message names
   * loading_textView. The root must be a RelativeLayout or the cast fails after all four lookups.
   */
  @NonNull
  public static FragmentWebContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.content_webView;
      WebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_progressBar;
      CircularProgressIndicator loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.loading_textView;
      TextView loadingTextView = ViewBindings.findChildViewById(rootView, id);
      if (loadingTextView == null) {
        break missingId;
      }

      return new FragmentWebContentBinding((RelativeLayout) rootView, contentWebView, loadingLayout,
          loadingProgressBar, loadingTextView);
    }
    // Builds the message from the resource name of the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
