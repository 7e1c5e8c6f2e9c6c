/*
 * Binds fragment_today, whose RelativeLayout root holds one included child, content_today. That
 * child is exposed as its own ContentTodayBinding rather than as a raw view. bind finds the child,
 * hands it to ContentTodayBinding.bind and stores the result, so both bindings reference views of
 * one tree.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevex.biblekjv.R;

public final class FragmentTodayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ContentTodayBinding contentToday;

  private FragmentTodayBinding(@NonNull RelativeLayout rootView,
      @NonNull ContentTodayBinding contentToday) {
    this.rootView = rootView;
    this.contentToday = contentToday;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTodayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches manually, so bind always receives the layout root.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FragmentTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_today, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTodayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.content_today;
      // Fetched as a plain View, since its children are resolved by ContentTodayBinding rather
      // than here.
      View contentToday = ViewBindings.findChildViewById(rootView, id);
      if (contentToday == null) {
        break missingId;
      }
      // Exceptions from the nested bind are not caught and reach the caller as they are, not as
      // the missing-id message below.
      ContentTodayBinding binding_contentToday = ContentTodayBinding.bind(contentToday);

      return new FragmentTodayBinding((RelativeLayout) rootView, binding_contentToday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
