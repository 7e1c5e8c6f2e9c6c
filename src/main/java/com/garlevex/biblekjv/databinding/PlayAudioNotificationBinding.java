/*
 * Binds the play_audio_notification layout. inflate creates its tree, and bind fetches six
 * required children by id below a LinearLayout root, failing with a NullPointerException that
 * names the first absent one. The returned object keeps those views in final fields and getRoot
 * gives back the root, so code using it reads the same view instances for as long as the binding
 * lives.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevex.biblekjv.R;

public final class PlayAudioNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnPrevious;

  /**
   * A LinearLayout found by id under the root, separate from the root view that only getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout layActions;

  /**
   * Invoked only by bind, after each of the six lookups has succeeded.
   */
  private PlayAudioNotificationBinding(@NonNull LinearLayout rootView, @NonNull TextView bookName,
      @NonNull ImageButton btnClose, @NonNull ImageButton btnNext, @NonNull ImageButton btnPlay,
      @NonNull ImageButton btnPrevious, @NonNull LinearLayout layActions) {
    this.rootView = rootView;
    this.bookName = bookName;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.btnPrevious = btnPrevious;
    this.layActions = layActions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayAudioNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayAudioNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off keeps the inflated root as the result. addView then attaches
    // it only when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.play_audio_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayAudioNotificationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids are checked in this order, book_name first and layActions last, and the first missing
      // one decides which id is reported.
      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_previous;
      ImageButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.layActions;
      LinearLayout layActions = ViewBindings.findChildViewById(rootView, id);
      if (layActions == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after all lookups, so a root of another type fails with a
      // ClassCastException only once every child was found.
      return new PlayAudioNotificationBinding((LinearLayout) rootView, bookName, btnClose, btnNext,
          btnPlay, btnPrevious, layActions);
    }
    // For example, a missing btn_play yields "Missing required view with ID:
    // com.garlevex.biblekjv:id/btn_play".
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break reaches this, so bind either returns a full binding or throws; it never returns
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
