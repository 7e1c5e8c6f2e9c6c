/*
 * Binds the fragment_widget_settings layout to typed fields. inflate turns the layout resource
 * into a view tree, and bind looks up each required child by id, stopping at the first absent one
 * with a NullPointerException that names it. A successful bind returns an instance whose final
 * fields hold the found views, and getRoot gives back the top RelativeLayout. The widget_layout
 * child is not kept as a plain view: it is handed to WidgetLayoutBinding.bind, so its own children
 * are reached through a nested binding.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.garlevex.biblekjv.R;

public final class FragmentWidgetSettingsBinding implements ViewBinding {
  /**
   * The tree's top view, kept private and exposed only through getRoot. bind casts the passed root
   * to RelativeLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteFontSize;

  @NonNull
  public final AutoCompleteTextView autoCompleteFontStyle;

  @NonNull
  public final AutoCompleteTextView autoCompleteUpdateDuration;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnReset;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final SwitchMaterial checkDarkTheme;

  @NonNull
  public final TextInputLayout fontSize;

  @NonNull
  public final TextInputLayout fontStyle;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextInputLayout spnWidgetUpdateDuration;

  /**
   * Holds a nested binding rather than a view. It is built from the widget_layout child, so
   * callers reach that included layout's views as widgetLayout's own fields.
   */
  @NonNull
  public final WidgetLayoutBinding widgetLayout;

  /**
   * Only bind calls this constructor, after every lookup succeeded, so each field is set to a
   * non-null view and never changes afterwards.
   */
  private FragmentWidgetSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteFontSize,
      @NonNull AutoCompleteTextView autoCompleteFontStyle,
      @NonNull AutoCompleteTextView autoCompleteUpdateDuration, @NonNull MaterialButton btnCancel,
      @NonNull MaterialButton btnReset, @NonNull MaterialButton btnSave,
      @NonNull SwitchMaterial checkDarkTheme, @NonNull TextInputLayout fontSize,
      @NonNull TextInputLayout fontStyle, @NonNull ScrollView scroll,
      @NonNull TextInputLayout spnWidgetUpdateDuration, @NonNull WidgetLayoutBinding widgetLayout) {
    this.rootView = rootView;
    this.autoCompleteFontSize = autoCompleteFontSize;
    this.autoCompleteFontStyle = autoCompleteFontStyle;
    this.autoCompleteUpdateDuration = autoCompleteUpdateDuration;
    this.btnCancel = btnCancel;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.checkDarkTheme = checkDarkTheme;
    this.fontSize = fontSize;
    this.fontStyle = fontStyle;
    this.scroll = scroll;
    this.spnWidgetUpdateDuration = spnWidgetUpdateDuration;
    this.widgetLayout = widgetLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Attachment is always
    // false here, so the call returns the inflated root itself rather than the parent, and that
    // root is what bind needs.
    View root = inflater.inflate(R.layout.fragment_widget_settings, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Each id is stored before its lookup so that a break reports the id that actually failed.
      // The lookups run in this fixed order, so when several views are absent only the first in
      // this order is named.
      id = R.id.autoCompleteFontSize;
      AutoCompleteTextView autoCompleteFontSize = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteFontSize == null) {
        break missingId;
      }

      id = R.id.autoCompleteFontStyle;
      AutoCompleteTextView autoCompleteFontStyle = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteFontStyle == null) {
        break missingId;
      }

      id = R.id.autoCompleteUpdateDuration;
      AutoCompleteTextView autoCompleteUpdateDuration = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteUpdateDuration == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnReset;
      MaterialButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.checkDarkTheme;
      SwitchMaterial checkDarkTheme = ViewBindings.findChildViewById(rootView, id);
      if (checkDarkTheme == null) {
        break missingId;
      }

      id = R.id.font_size;
      TextInputLayout fontSize = ViewBindings.findChildViewById(rootView, id);
      if (fontSize == null) {
        break missingId;
      }

      id = R.id.font_style;
      TextInputLayout fontStyle = ViewBindings.findChildViewById(rootView, id);
      if (fontStyle == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.spnWidgetUpdateDuration;
      TextInputLayout spnWidgetUpdateDuration = ViewBindings.findChildViewById(rootView, id);
      if (spnWidgetUpdateDuration == null) {
        break missingId;
      }

      id = R.id.widget_layout;
      // Looked up as a plain View because its children are bound separately. A missing
      // widget_layout is reported like any other missing view, before WidgetLayoutBinding.bind
      // runs.
      View widgetLayout = ViewBindings.findChildViewById(rootView, id);
      if (widgetLayout == null) {
        break missingId;
      }
      // Runs only after every lookup above succeeded, so the nested binding is built from a view
      // already known to exist.
      WidgetLayoutBinding binding_widgetLayout = WidgetLayoutBinding.bind(widgetLayout);

      // The cast of rootView happens only here, so a root of the wrong type is noticed only once
      // every child was found.
      return new FragmentWidgetSettingsBinding((RelativeLayout) rootView, autoCompleteFontSize,
          autoCompleteFontStyle, autoCompleteUpdateDuration, btnCancel, btnReset, btnSave,
          checkDarkTheme, fontSize, fontStyle, scroll, spnWidgetUpdateDuration, binding_widgetLayout
          );
    }
    // The int id is turned into its full resource name so the message is readable, e.g.
    // "com.garlevex.biblekjv:id/font_size" when the font_size view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so this always throws and bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
