/*
 * Handles the daily broadcast by reading today's verse and its book off the main thread and
 * posting one notification. goAsync keeps the broadcast open while a worker thread does the
 * blocking database reads. The finally block ends it whatever happens. The tap intent carries the
 * verse's book id, chapter, verse number and text as extras.
 */
package com.garlevex.service;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.TodayVerseInfo;
import com.garlevex.room.repository.BookInfoRepository;
import com.garlevex.room.repository.TodayVerseInfoRepository;
import com.garlevex.util.Const;
import com.garlevex.util.Util;

import java.util.concurrent.Executors;

/**
 * Started by the daily alarm MainActivity sets. Posts the verse of the day; opening the
 * notification starts MainActivity with the extras its parseNotificationData reads.
 */
public class MyDailyQuoteReceiver extends BroadcastReceiver {

    /**
     * A fixed id, so each day's notification replaces the previous one rather than stacking.
     */
    private static final int DAILY_NOTIFICATION_ID = 1002;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this call, unlike the receiver's context, and it is the
        // one cast to Application for the repository.
        Context appContext = context.getApplicationContext();
        // Without goAsync the broadcast would count as done when onReceive returns, and the
        // process could be stopped before the worker finishes.
        PendingResult pendingResult = goAsync();
        // The repositories read the database on the calling thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                TodayVerseInfo todayVerse = new TodayVerseInfoRepository((Application) appContext).getTodayVerse();
                // No notification is posted when the table has no rows.
                if (todayVerse != null) {
                    // A null book only changes the title; the verse text is still shown.
                    BookInfo bookInfo = new BookInfoRepository(appContext).getBookById(todayVerse.getBookId());
                    showNotification(appContext, todayVerse, bookInfo);
                }
            } finally {
                // finish must run exactly once; putting it in finally also covers exceptions from
                // the database or notification code.
                pendingResult.finish();
            }
        });
    }

    private void showNotification(Context context, TodayVerseInfo todayVerse, BookInfo bookInfo) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops any activities already in the task, so a tap
        // opens a fresh MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("notification.local_notification", true);
        intent.putExtra("book", todayVerse.getBookId());
        intent.putExtra("chapter", todayVerse.getChapterNumber());
        intent.putExtra("verse", todayVerse.getVerseNumber());
        intent.putExtra("text", todayVerse.getVerse());
        // Request code 0 and the same target on every post make them match one pending intent; the
        // flag is looked up through Util by the name FLAG_UPDATE_CURRENT.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, Util.getPendingFlag("FLAG_UPDATE_CURRENT"));

        String title = context.getString(R.string.daily_notification_title);
        if (bookInfo != null) {
            // Example: a book name of " John " with chapter 3 and verse 16 gives the title "John
            // 3:16"; trim drops the padding.
            title = bookInfo.getBookName().trim() + " " + todayVerse.getChapterNumber() + ":" + todayVerse.getVerseNumber();
        }
        // BigTextStyle shows the full verse when the notification is expanded, and auto-cancel
        // removes it once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Const.NOTIFICATION_CHANNEL_DAILY_NOTIFICATION)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentTitle(title)
                .setContentText(todayVerse.getVerse())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(todayVerse.getVerse()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(DAILY_NOTIFICATION_ID, builder.build());
    }
}
