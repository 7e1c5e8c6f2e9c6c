/*
 * Exposes the app's network check under the analytics package by delegating to ConnectionHelper.
 */
package com.dorrerex.ganalytics;

import android.content.Context;

import com.garlevex.util.ConnectionHelper;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionHelper.isNetworkAvailable(context);
    }
}
