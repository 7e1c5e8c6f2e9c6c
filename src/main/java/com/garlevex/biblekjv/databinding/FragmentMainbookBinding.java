/*
 * Binds the fragment_mainbook layout to typed fields for its pager and bottom menu. inflate builds
 * the view tree and then hands it to bind. bind finds each required child by id in a fixed order
 * and throws for the first one that is missing, so the binding is only ever built when both views
 * exist.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garlevex.biblekjv.R;

/**
 * Typed references for fragment_mainbook: the chapter pager and the bottom menu below it.
 */
public final class FragmentMainbookBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The menu shown below the pager.
   */
  @NonNull
  public final BottomNavigationView bottomMenu;

  /**
   * The ViewPager2 that pages through the chapters.
   */
  @NonNull
  public final ViewPager2 pager;

  private FragmentMainbookBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomMenu, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.bottomMenu = bottomMenu;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.fragment_mainbook, parent, false);
    // Only an attached root is added here, so with attachToParent false the caller adds the view
    // itself, usually by returning it from onCreateView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainbookBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The bottom menu is checked first, so if both views are missing the error names
      // bottom_menu.
      id = R.id.bottom_menu;
      BottomNavigationView bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new FragmentMainbookBinding((RelativeLayout) rootView, bottomMenu, pager);
    }
    // The resource name gives the package and id name of the first view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
