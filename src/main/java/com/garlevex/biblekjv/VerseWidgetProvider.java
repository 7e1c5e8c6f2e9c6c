/*
 * Fills home-screen widgets with the verse of the day and keeps them refreshed with a repeating
 * alarm per widget. onUpdate fetches today's info asynchronously and, once it arrives,
 * updateWidget renders each widget with the font, style and theme stored under that widget's id.
 * Each render also reschedules the widget's alarm, which broadcasts an update for that one widget,
 * so the cycle repeats. onDeleted cancels the alarm by rebuilding the same PendingIntent.
 */
package com.garlevex.biblekjv;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.garlevex.biblekjv.fragments.WidgetSettingsFragment;
import com.garlevex.extensions.Preferences;
import com.garlevex.room.model.TodayVerseInfo;
import com.garlevex.util.Util;
import com.garlevex.viewModel.TodayInfoViewModel;

/**
 * Home-screen widget showing the verse of the day with the font and theme chosen for it in the
 * widget settings, updated at the interval chosen there.
 */
public class VerseWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // goAsync keeps the broadcast alive after onUpdate returns, until finish is called in the
        // callback.
        PendingResult pendingResult = goAsync();
        new TodayInfoViewModel((Application) context.getApplicationContext()).getTodayInfo(context.getString(R.string.curated_verseofday), false, todayInfo -> {
            for (int appWidgetId : appWidgetIds) {
                // Every widget in this update gets the same verse of the day.
                updateWidget(context, appWidgetManager, appWidgetId, todayInfo.getTodayVerseInfo());
            }
            if (pendingResult != null) {
                pendingResult.finish();
            }
        });
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The PendingIntent is rebuilt with the same action, component and request code, so it
        // matches the one scheduled and the cancel takes effect.
        for (int appWidgetId : appWidgetIds) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getUpdateIntent(context, appWidgetId));
        }
    }

    /**
     * If the verse or its book is missing, the placeholder verse and the widget description are
     * shown instead.
     */
    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, TodayVerseInfo todayVerse) {
        Preferences preferences = new Preferences(context);
        String verse = context.getString(R.string.widget_placeholder_verse);
        String reference = context.getString(R.string.widget_description);
        if (todayVerse != null && todayVerse.getBookInfo() != null) {
            verse = todayVerse.getVerse();
            reference = todayVerse.getBookInfo().getBookName().trim() + " " + todayVerse.getChapterNumber() + ":" + todayVerse.getVerseNumber();
        }
        // The settings keys end in the widget id, so each widget keeps its own settings, and an
        // unset key falls back to the defaults in WidgetSettingsFragment.
        RemoteViews views = buildViews(context,
                preferences.getIntJvm("widget_font_size_" + appWidgetId, WidgetSettingsFragment.DEFAULT_FONT_SIZE),
                preferences.getStringJvm("widget_font_style_" + appWidgetId, WidgetSettingsFragment.DEFAULT_FONT_STYLE),
                preferences.getBooleanJvm("widget_dark_theme_" + appWidgetId, false),
                verse, reference);
        // A tap opens MainActivity, and all widgets share request code 0 for this intent.
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), Util.getPendingFlag("FLAG_UPDATE_CURRENT")));
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // The stored value is in minutes, so 60 gives 60 * 60 * 1000 = 3,600,000 ms; the alarm
        // first fires one interval from now. An RTC alarm does not wake the device and is
        // delivered when the device next wakes.
        long interval = preferences.getIntJvm("widget_update_duration_" + appWidgetId, WidgetSettingsFragment.DEFAULT_UPDATE_DURATION) * 60 * 1000L;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, getUpdateIntent(context, appWidgetId));
    }

    /**
     * The widget's views with the given settings; the widget settings apply them to their preview.
     */
    public static RemoteViews buildViews(Context context, int fontSize, String fontStyle, boolean isDarkTheme, String verse, String reference) {
        SpannableString styledVerse = new SpannableString(verse);
        // "Bold" and "Italic" choose their typeface style, and any other value gives normal text.
        int style = fontStyle.equals("Bold") ? Typeface.BOLD : fontStyle.equals("Italic") ? Typeface.ITALIC : Typeface.NORMAL;
        // The span covers the whole verse, so the chosen style applies to all of it.
        styledVerse.setSpan(new StyleSpan(style), 0, styledVerse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textColor = ContextCompat.getColor(context, isDarkTheme ? R.color.widget_text_dark : R.color.widget_text_light);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setTextViewText(R.id.widget_verse_textView, styledVerse);
        views.setTextViewTextSize(R.id.widget_verse_textView, TypedValue.COMPLEX_UNIT_SP, fontSize);
        views.setTextColor(R.id.widget_verse_textView, textColor);
        views.setTextViewText(R.id.widget_book_textView, reference);
        views.setTextColor(R.id.widget_book_textView, textColor);
        // The background colour is set by reflection through setInt, which is how RemoteViews
        // calls a view method.
        views.setInt(R.id.widget_layout, "setBackgroundColor", ContextCompat.getColor(context, isDarkTheme ? R.color.widget_background_dark : R.color.widget_background_light));
        return views;
    }

    /**
     * The request code is the widget id, so each widget has its own alarm intent; the broadcast
     * carries only that id, so AppWidgetProvider routes it to onUpdate for that widget alone.
     */
    private static PendingIntent getUpdateIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, VerseWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        return PendingIntent.getBroadcast(context, appWidgetId, intent, Util.getPendingFlag("FLAG_UPDATE_CURRENT"));
    }
}
