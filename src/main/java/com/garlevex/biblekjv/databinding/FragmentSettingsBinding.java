/*
 * Wraps an inflated fragment_settings view tree and holds a typed reference to each of its
 * thirteen named children plus the root RelativeLayout. Both inflate overloads end in bind, and
 * bind is also the entry point for a view inflated elsewhere. bind resolves every child by id
 * before the private constructor runs. If any lookup fails, no object is built and a
 * NullPointerException names the first missing id. All references are final, so an instance stays
 * tied to the one tree it was built from.
 */
package com.garlevex.biblekjv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.garlevex.biblekjv.R;
import com.dorrerex.ads.SalemAdsView;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which hands it out as the RelativeLayout that
   * bind cast it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final SalemAdsView adView;

  @NonNull
  public final AutoCompleteTextView autoCompleteAudioSpeed;

  @NonNull
  public final AutoCompleteTextView autoCompleteFontSize;

  @NonNull
  public final AutoCompleteTextView autoCompleteFontStyle;

  @NonNull
  public final MaterialButton btnAbout;

  @NonNull
  public final MaterialButton btnWidgetsSetting;

  @NonNull
  public final SwitchMaterial checkDailyNotification;

  @NonNull
  public final SwitchMaterial checkDarkTheme;

  @NonNull
  public final TextInputLayout fontSize;

  @NonNull
  public final TextInputLayout fontStyle;

  @NonNull
  public final Slider seekAudioPitch;

  @NonNull
  public final TextInputLayout spnAudioSpeed;

  /**
   * Only bind calls this, after it has checked every argument for null, so the constructor just
   * stores the references.
   */
  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adContainer, @NonNull SalemAdsView adView,
      @NonNull AutoCompleteTextView autoCompleteAudioSpeed,
      @NonNull AutoCompleteTextView autoCompleteFontSize,
      @NonNull AutoCompleteTextView autoCompleteFontStyle, @NonNull MaterialButton btnAbout,
      @NonNull MaterialButton btnWidgetsSetting,
      @NonNull SwitchMaterial checkDailyNotification, @NonNull SwitchMaterial checkDarkTheme,
      @NonNull TextInputLayout fontSize, @NonNull TextInputLayout fontStyle,
      @NonNull Slider seekAudioPitch, @NonNull TextInputLayout spnAudioSpeed) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adView = adView;
    this.autoCompleteAudioSpeed = autoCompleteAudioSpeed;
    this.autoCompleteFontSize = autoCompleteFontSize;
    this.autoCompleteFontStyle = autoCompleteFontStyle;
    this.btnAbout = btnAbout;
    this.btnWidgetsSetting = btnWidgetsSetting;
    this.checkDailyNotification = checkDailyNotification;
    this.checkDarkTheme = checkDarkTheme;
    this.fontSize = fontSize;
    this.fontStyle = fontStyle;
    this.seekAudioPitch = seekAudioPitch;
    this.spnAudioSpeed = spnAudioSpeed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, any layout parameters declared on the root have no container to produce
   * them, and the view is not attached anywhere.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false even when attachToParent is true, because with true it would
    // return the parent instead of the layout's own root, and bind needs that root. The parent is
    // still passed so the root gets layout parameters suited to it.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // Attaching here keeps the returned binding rooted at the inflated view. When attachToParent
      // is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in field order, and the check stops at the first that is not found. For
   * example, if both btnAbout and checkDarkTheme are absent, the message names btnAbout. The root
   * must really be a RelativeLayout; otherwise the cast throws ClassCastException after all
   * thirteen lookups have passed.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return, and falls through
    // to the throw with id still holding the value that failed.
    missingId: {
      id = R.id.ad_container;
      RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.adView;
      SalemAdsView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.autoCompleteAudioSpeed;
      AutoCompleteTextView autoCompleteAudioSpeed = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteAudioSpeed == null) {
        break missingId;
      }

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

      id = R.id.btnAbout;
      MaterialButton btnAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnAbout == null) {
        break missingId;
      }

      id = R.id.btnWidgetsSetting;
      MaterialButton btnWidgetsSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnWidgetsSetting == null) {
        break missingId;
      }

      id = R.id.checkDailyNotification;
      SwitchMaterial checkDailyNotification = ViewBindings.findChildViewById(rootView, id);
      if (checkDailyNotification == null) {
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

      id = R.id.seekAudioPitch;
      Slider seekAudioPitch = ViewBindings.findChildViewById(rootView, id);
      if (seekAudioPitch == null) {
        break missingId;
      }

      id = R.id.spnAudioSpeed;
      TextInputLayout spnAudioSpeed = ViewBindings.findChildViewById(rootView, id);
      if (spnAudioSpeed == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((RelativeLayout) rootView, adContainer, adView,
          autoCompleteAudioSpeed, autoCompleteFontSize, autoCompleteFontStyle, btnAbout,
          btnWidgetsSetting, checkDailyNotification, checkDarkTheme, fontSize, fontStyle,
          seekAudioPitch, spnAudioSpeed);
    }
    // Converts the numeric id into its full resource name so the message identifies which layout
    // entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
