/*
 * Wraps a single SharedPreferences file as static helpers for storing and reading strings,
 * booleans, ints and longs by key. Reads return "", false, 0 or 0L for a missing key. Every write
 * uses commit, so it finishes before returning, and the boolean it returns reports whether the
 * write succeeded. The same file name is opened with either MODE_PRIVATE or MODE_MULTI_PROCESS
 * depending on the helper. On API 11 and higher the multi-process mode is chosen, and getInstance
 * is the fallback below that level.
 */
package com.garlevex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class Preferences {
    /**
     * The file name for every value here. Changing it leaves all previously saved values
     * unreachable.
     */
    public static final String HMOBILEBIBLEKJV_PREFERENCES_KEY = "hmobilebiblekjv";

    public static SharedPreferences getInstance(Context context) {
        return context.getSharedPreferences(HMOBILEBIBLEKJV_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Any exception, for example from a null context, gives false instead of propagating.
     */
    public static boolean isKeyExists(Context context, String key) {
        try {
            return getInstance(context).contains(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only a NullPointerException is caught and turned into false. Any other exception reaches the
     * caller.
     */
    public static boolean saveString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(HMOBILEBIBLEKJV_PREFERENCES_KEY, Context.MODE_MULTI_PROCESS).edit();
            editor.putString(key, value);
            return editor.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean saveBoolean(Context context, String key, boolean value) {
        try {
            final SharedPreferences preferences;
            // MODE_MULTI_PROCESS exists from API 11, so older versions open the same file through
            // getInstance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                preferences = context.getSharedPreferences(
                        HMOBILEBIBLEKJV_PREFERENCES_KEY,
                        Context.MODE_MULTI_PROCESS
                );
            } else {
                preferences = getInstance(context);
            }
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean saveInteger(Context context, String key, int value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(HMOBILEBIBLEKJV_PREFERENCES_KEY, Context.MODE_MULTI_PROCESS).edit();
            editor.putInt(key, value);
            return editor.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveLong(Context context, String key, long value) {
        try {
            final SharedPreferences preferences;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                preferences = context.getSharedPreferences(
                        HMOBILEBIBLEKJV_PREFERENCES_KEY,
                        Context.MODE_MULTI_PROCESS
                );
            } else {
                preferences = getInstance(context);
            }
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            return editor.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getString(Context context, String key) {
        // A missing key and a key saved as "" both read as "".
        return getInstance(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                HMOBILEBIBLEKJV_PREFERENCES_KEY, Context.MODE_MULTI_PROCESS);
        return sharedPref.getBoolean(key, false);
    }

    public static int getInteger(Context context, String key) {
        final SharedPreferences preferences;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preferences = context.getSharedPreferences(
                    HMOBILEBIBLEKJV_PREFERENCES_KEY,
                    Context.MODE_MULTI_PROCESS
            );
        } else {
            preferences = getInstance(context);
        }
        return preferences.getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        final SharedPreferences preferences;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preferences = context.getSharedPreferences(
                    HMOBILEBIBLEKJV_PREFERENCES_KEY,
                    Context.MODE_MULTI_PROCESS
            );
        } else {
            preferences = getInstance(context);
        }
        return preferences.getLong(key, 0);
    }

    public static void deleteString(Context context, String key) {
        // The key stays in the file with an empty value, so isKeyExists still returns true
        // afterwards.
        saveString(context, key, "");
    }

    public static void deleteAllPreferences(Context context) {
        // Removes every key in the file, including values stored by other classes such as a cached
        // today entry.
        getInstance(context).edit().clear().commit();
    }

    public static void setInterstitialDisplayTime(Context context, String key, Long value) {
        // A null value writes nothing and leaves any earlier time in place.
        if (value != null) {
            final SharedPreferences preferences;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                preferences = context.getSharedPreferences(
                        HMOBILEBIBLEKJV_PREFERENCES_KEY,
                        Context.MODE_MULTI_PROCESS
                );
            } else {
                preferences = getInstance(context);
            }
            preferences.edit().putLong(key, value).commit();
        }
    }

    public static Long getInterstitialDisplayTime(Context context, String key) {
        final SharedPreferences preferences;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preferences = context.getSharedPreferences(
                    HMOBILEBIBLEKJV_PREFERENCES_KEY,
                    Context.MODE_MULTI_PROCESS
            );
        } else {
            preferences = getInstance(context);
        }
        // The primitive default is autoboxed, so the result is never null, and a missing key reads
        // as 0.
        return preferences.getLong(key, 0L);
    }
}
