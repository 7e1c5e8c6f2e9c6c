/*
 * Edits four widget settings and renders them live on a preview built by
 * VerseWidgetProvider.buildViews. The target widget ids are fixed when the view opens: either the
 * one id from the arguments, or every widget of VerseWidgetProvider placed on the home screen.
 * Stored values are read for the first of those ids. Save writes them under per-widget preference
 * keys, and once every write's Job completes it broadcasts an update to the widgets. finish either
 * returns a result to the configuring activity or pops the navigation stack.
 */
package com.garlevex.biblekjv.fragments;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.VerseWidgetProvider;
import com.garlevex.biblekjv.databinding.FragmentWidgetSettingsBinding;
import com.garlevex.extensions.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlinx.coroutines.Job;

/**
 * Widget settings: font size and style, dark theme and update interval of the widget whose id
 * comes in the arguments (AppWidgetManager.EXTRA_APPWIDGET_ID), shown on a preview. Configuring a
 * new widget ends with the activity's result; opened from the settings tab, they apply to every
 * widget placed.
 */
public class WidgetSettingsFragment extends Fragment {

    /**
     * Used when a widget has no stored value and by Reset. The font size and duration are kept as
     * text in the dropdowns and parsed back with Integer.parseInt.
     */
    public static final int DEFAULT_FONT_SIZE = 18;
    public static final String DEFAULT_FONT_STYLE = "Normal";
    public static final int DEFAULT_UPDATE_DURATION = 60;

    private FragmentWidgetSettingsBinding binding;
    private Preferences preferences;
    /**
     * Left invalid when the fragment is opened from the settings tab; getAppWidgetIds and finish
     * branch on that.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWidgetSettingsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        preferences = new Preferences(requireContext());
        if (getArguments() != null) {
            appWidgetId = getArguments().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        int[] appWidgetIds = getAppWidgetIds();
        // With several widgets placed, the first one's stored values stand for all of them. With
        // none placed and no id given, the keys are built with the invalid id.
        int shownId = appWidgetIds.length > 0 ? appWidgetIds[0] : appWidgetId;

        setupDropdown(binding.autoCompleteFontSize, R.array.font_sizes);
        setupDropdown(binding.autoCompleteFontStyle, R.array.font_styles);
        setupDropdown(binding.autoCompleteUpdateDuration, R.array.widget_update_durations);
        binding.checkDarkTheme.setOnCheckedChangeListener((buttonView, isChecked) -> updatePreview());
        // Keys carry the widget id, so widget 42's font size lives under "widget_font_size_42".
        showSettings(preferences.getIntJvm("widget_font_size_" + shownId, DEFAULT_FONT_SIZE),
                preferences.getStringJvm("widget_font_style_" + shownId, DEFAULT_FONT_STYLE),
                preferences.getBooleanJvm("widget_dark_theme_" + shownId, false),
                preferences.getIntJvm("widget_update_duration_" + shownId, DEFAULT_UPDATE_DURATION));

        // Reset only refills the views; nothing is stored until Save.
        binding.btnReset.setOnClickListener(v -> showSettings(DEFAULT_FONT_SIZE, DEFAULT_FONT_STYLE, false, DEFAULT_UPDATE_DURATION));
        binding.btnCancel.setOnClickListener(v -> finish(Activity.RESULT_CANCELED));
        // Save uses the same id array that chose the displayed values, even if widgets were added
        // or removed since.
        binding.btnSave.setOnClickListener(v -> save(appWidgetIds));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * A single given id takes priority. Otherwise every widget of VerseWidgetProvider is returned,
     * which may be an empty array.
     */
    private int[] getAppWidgetIds() {
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            return new int[]{appWidgetId};
        }
        Context context = requireContext();
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, VerseWidgetProvider.class));
    }

    private void setupDropdown(AutoCompleteTextView view, int arrayId) {
        view.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, getResources().getStringArray(arrayId)));
        // Picking an entry redraws the preview with the new text.
        view.setOnItemClickListener((parent, v, position, id) -> updatePreview());
    }

    private void showSettings(int fontSize, String fontStyle, boolean isDarkTheme, int updateDuration) {
        // Passing false sets the text without filtering, so the dropdown list does not open.
        binding.autoCompleteFontSize.setText(String.valueOf(fontSize), false);
        binding.autoCompleteFontStyle.setText(fontStyle, false);
        binding.autoCompleteUpdateDuration.setText(String.valueOf(updateDuration), false);
        // If the checked state changes, its listener also runs updatePreview, so the preview can
        // be redrawn twice.
        binding.checkDarkTheme.setChecked(isDarkTheme);
        updatePreview();
    }

    private void updatePreview() {
        // The verse and book text already in the preview are fed back in, so only the style
        // changes. The font size text must parse as an integer, or NumberFormatException is
        // thrown.
        VerseWidgetProvider.buildViews(requireContext(),
                Integer.parseInt(binding.autoCompleteFontSize.getText().toString()),
                binding.autoCompleteFontStyle.getText().toString(),
                binding.checkDarkTheme.isChecked(),
                binding.widgetLayout.widgetVerseTextView.getText().toString(),
                binding.widgetLayout.widgetBookTextView.getText().toString())
                .reapply(requireContext(), binding.widgetLayout.getRoot());
    }

    /**
     * Saves the settings for each widget, then updates the widgets once every value is written.
     */
    private void save(int[] appWidgetIds) {
        // The application context outlives this fragment, which finish closes before the writes
        // complete.
        Context context = requireContext().getApplicationContext();
        List<Job> jobs = new ArrayList<>();
        for (int id : appWidgetIds) {
            // Each put returns a Job that completes when its write is done. There are four per
            // widget.
            jobs.add(preferences.putInt("widget_font_size_" + id, Integer.parseInt(binding.autoCompleteFontSize.getText().toString())));
            jobs.add(preferences.putString("widget_font_style_" + id, binding.autoCompleteFontStyle.getText().toString()));
            jobs.add(preferences.putBoolean("widget_dark_theme_" + id, binding.checkDarkTheme.isChecked()));
            jobs.add(preferences.putInt("widget_update_duration_" + id, Integer.parseInt(binding.autoCompleteUpdateDuration.getText().toString())));
        }
        // Counts down once per finished Job, successful or not. For example, two widgets give 8
        // Jobs, and the broadcast goes out after the eighth. With no ids there are no Jobs, so no
        // broadcast is sent.
        AtomicInteger pending = new AtomicInteger(jobs.size());
        for (Job job : jobs) {
            job.invokeOnCompletion(throwable -> {
                if (pending.decrementAndGet() == 0) {
                    Intent intent = new Intent(context, VerseWidgetProvider.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    context.sendBroadcast(intent);
                }
                // invokeOnCompletion takes a Kotlin function, which has to return Unit.
                return Unit.INSTANCE;
            });
        }
        // Does not wait for the writes; the completion handlers above do the broadcast on their
        // own.
        finish(Activity.RESULT_OK);
    }

    private void finish(int resultCode) {
        // From the settings tab there is no caller waiting for a result, so the result code is
        // dropped.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            ((MainActivity) requireActivity()).navController.popBackStack();
            return;
        }
        Intent result = new Intent();
        // The result must name the widget being configured.
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        requireActivity().setResult(resultCode, result);
        requireActivity().finish();
    }
}
