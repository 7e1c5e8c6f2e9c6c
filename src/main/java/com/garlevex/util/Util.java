/*
 * Static helpers: a PendingIntent flag looked up by name, a Firebase Analytics user property for
 * the daily notification setting, Log.i under one fixed tag, the wall-clock time in milliseconds,
 * and a drawable resource rasterised into a Bitmap. The methods share no state and need no call
 * order.
 */
package com.garlevex.util;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Util {
    private static final String TAG = "HOLY_BIBLE";

    public static Bundle getEmptyBundle() {
        return new Bundle();
    }

    /**
     * The PendingIntent flag of that name; immutable from API 23 on (required from API 31).
     */
    public static int getPendingFlag(String flagName) {
        // flagName must not be null, because a switch on a null String throws
        // NullPointerException.
        int flag;
        switch (flagName) {
            case "FLAG_NO_CREATE":
                flag = PendingIntent.FLAG_NO_CREATE;
                break;
            case "FLAG_CANCEL_CURRENT":
                flag = PendingIntent.FLAG_CANCEL_CURRENT;
                break;
            case "FLAG_ONE_SHOT":
                flag = PendingIntent.FLAG_ONE_SHOT;
                break;
            case "FLAG_UPDATE_CURRENT":
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
                break;
            default:
                // An unknown name gives no base flag, so the result is FLAG_IMMUTABLE alone on API
                // 23 and later, and 0 before that.
                flag = 0;
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For example, "FLAG_UPDATE_CURRENT" on API 31 returns FLAG_UPDATE_CURRENT |
            // FLAG_IMMUTABLE.
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flag;
    }

    public static void trackNotificationStatus(Context context, boolean isNotification) {
        // Records the setting as the user property "daily_notification", with the value "on" or
        // "off".
        FirebaseAnalytics.getInstance(context).setUserProperty("daily_notification", isNotification ? "on" : "off");
    }

    public static void LogInfo(String message) {
        Log.i(TAG, message);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static Bitmap getBitmapFromVector(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1, and
        // createBitmap rejects sizes that are not positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas, or the drawable paints at whatever bounds it
        // already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
