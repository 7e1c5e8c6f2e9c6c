/*
 * Binds each control to a key in Preferences: its initial state is read with the Jvm getters and
 * every change is written back at once. The notification and theme switches need follow-up work,
 * so they wait on the write's completion handle and then run on the UI thread, rescheduling
 * through MainActivity or switching the night mode. Dropdowns are filled from string arrays and
 * parse the chosen item back into the stored type. Font size and style are read by the reader
 * pages when they are created.
 */
package com.garlevex.biblekjv.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentSettingsBinding;
import com.garlevex.extensions.Preferences;
import com.garlevex.service.MyDailyQuoteReceiver;
import com.garlevex.util.AdsHelper;
import com.garlevex.util.Util;

import kotlin.Unit;

/**
 * Settings tab: daily notification, dark theme, the reader's font, the chapter audio's speed and
 * pitch, and the way to About and to the widget settings.
 */
public class SettingsFragment extends Fragment {

    private FragmentSettingsBinding binding;
    private Preferences preferences;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        preferences = new Preferences(requireContext());
        MainActivity activity = (MainActivity) requireActivity();

        binding.checkDailyNotification.setChecked(preferences.getBooleanJvm("is_notification", false));
        binding.checkDailyNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Switching off cancels the pending alarm at once; switching on leaves scheduling to
            // setNotificationsTime.
            if (!isChecked) {
                cancelDailyNotification(activity);
            }
            // MainActivity reads the preference back, so it runs once the value is written.
            preferences.putBoolean("is_notification", isChecked).invokeOnCompletion(throwable -> {
                // The completion handler may run on a background thread, hence runOnUiThread.
                activity.runOnUiThread(activity::setNotificationsTime);
                return Unit.INSTANCE;
            });
        });

        binding.checkDarkTheme.setChecked(preferences.getBooleanJvm("is_dark_theme", false));
        binding.checkDarkTheme.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Switching the mode recreates MainActivity, which reads the preference back.
            preferences.putBoolean("is_dark_theme", isChecked).invokeOnCompletion(throwable -> {
                activity.runOnUiThread(() -> AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO));
                return Unit.INSTANCE;
            });
        });

        setupDropdown(binding.autoCompleteFontSize, R.array.font_sizes, String.valueOf(preferences.getIntJvm("font_size", 18)));
        binding.autoCompleteFontSize.setOnItemClickListener((parent, v, position, id) ->
                preferences.putInt("font_size", Integer.parseInt(parent.getItemAtPosition(position).toString())));

        setupDropdown(binding.autoCompleteFontStyle, R.array.font_styles, preferences.getStringJvm("font_style", "Normal"));
        binding.autoCompleteFontStyle.setOnItemClickListener((parent, v, position, id) ->
                preferences.putString("font_style", parent.getItemAtPosition(position).toString()));

        // String.valueOf on the float gives e.g. "1.0", which is the text the field starts with.
        setupDropdown(binding.autoCompleteAudioSpeed, R.array.audio_speeds, String.valueOf(preferences.getFloatJvm("audio_speed", 1.0f)));
        binding.autoCompleteAudioSpeed.setOnItemClickListener((parent, v, position, id) ->
                preferences.putFloat("audio_speed", Float.parseFloat(parent.getItemAtPosition(position).toString())));

        binding.seekAudioPitch.setValue(preferences.getFloatJvm("audio_pitch", 1.0f));
        // Writes on every reported change, whether or not fromUser is set.
        binding.seekAudioPitch.addOnChangeListener((slider, value, fromUser) -> preferences.putFloat("audio_pitch", value));

        binding.btnAbout.setOnClickListener(v -> activity.navController.navigate(R.id.aboutFragment));
        binding.btnWidgetsSetting.setOnClickListener(v -> activity.navController.navigate(R.id.widgetSettingsFragment));

        if (activity.isPremium) {
            new AdsHelper().hideAdView(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void setupDropdown(AutoCompleteTextView view, int arrayId, String value) {
        view.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, getResources().getStringArray(arrayId)));
        // The false argument sets the text without filtering, so the dropdown does not pop open
        // with a filtered list.
        view.setText(value, false);
    }

    /**
     * Cancels the alarm MainActivity set, and its PendingIntent, so that switching on again
     * schedules a new one.
     */
    private void cancelDailyNotification(Context context) {
        // With the no-create flag getBroadcast returns null when no matching PendingIntent exists,
        // so nothing is cancelled if none was scheduled; request code 0 and the receiver class
        // must match the ones used when scheduling.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, MyDailyQuoteReceiver.class), Util.getPendingFlag("FLAG_NO_CREATE"));
        if (alarmIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
            // Cancelling the PendingIntent too removes it, so a later no-create lookup finds
            // nothing.
            alarmIntent.cancel();
        }
    }
}
