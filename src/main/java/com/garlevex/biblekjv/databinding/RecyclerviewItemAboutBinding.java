/*
 * Binds the recyclerview_item_about layout. inflate builds the tree, and bind finds three required
 * children by id below a RelativeLayout root: a RelativeLayout, an ImageView and a TextView. The
 * first one not found ends bind with a NullPointerException naming its id; otherwise the views go
 * into final fields and getRoot returns the root.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevex.biblekjv.R;

public final class RecyclerviewItemAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A RelativeLayout found inside the root, separate from the root view returned by getRoot.
   */
  @NonNull
  public final RelativeLayout icon;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final TextView textview;

  /**
   * Called only from bind, once all three lookups succeeded.
   */
  private RecyclerviewItemAboutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout icon, @NonNull ImageView imageIcon, @NonNull TextView textview) {
    this.rootView = rootView;
    this.icon = icon;
    this.imageIcon = imageIcon;
    this.textview = textview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewItemAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewItemAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root itself is bound. addView then attaches it when asked,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.recyclerview_item_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewItemAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked in the order icon, image_icon, textview. If icon and textview are both absent,
      // icon is the id reported.
      id = R.id.icon;
      RelativeLayout icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      // The root is cast only after the three lookups, so a wrong root type surfaces as a
      // ClassCastException once every child was found.
      return new RecyclerviewItemAboutBinding((RelativeLayout) rootView, icon, imageIcon, textview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
