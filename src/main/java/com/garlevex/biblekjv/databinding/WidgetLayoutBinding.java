/*
 * Binds the widget_layout to typed fields for the reference and verse text views. bind checks each
 * id in order and throws, naming the first missing one. The binding is built only when both text
 * views are found under a LinearLayout root.
 */
package com.garlevex.biblekjv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevex.biblekjv.R;

/**
 * Typed references for widget_layout, the home-screen widget's layout, also included as the
 * preview in fragment_widget_settings.
 */
public final class WidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shows the reference line, for example a book name with chapter and verse.
   */
  @NonNull
  public final TextView widgetBookTextView;

  /**
   * Shows the verse text in the chosen font style and size.
   */
  @NonNull
  public final TextView widgetVerseTextView;

  private WidgetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView widgetBookTextView, @NonNull TextView widgetVerseTextView) {
    this.rootView = rootView;
    this.widgetBookTextView = widgetBookTextView;
    this.widgetVerseTextView = widgetVerseTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The book view is checked first, so if both are missing the error names
      // widget_book_textView.
      id = R.id.widget_book_textView;
      TextView widgetBookTextView = ViewBindings.findChildViewById(rootView, id);
      if (widgetBookTextView == null) {
        break missingId;
      }

      id = R.id.widget_verse_textView;
      TextView widgetVerseTextView = ViewBindings.findChildViewById(rootView, id);
      if (widgetVerseTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new WidgetLayoutBinding((LinearLayout) rootView, widgetBookTextView,
          widgetVerseTextView);
    }
    // The resource name of the id that was last set identifies which required view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
