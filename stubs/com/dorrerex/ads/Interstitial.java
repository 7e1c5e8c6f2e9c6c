package com.dorrerex.ads;

import android.content.Context;

/**
 * Stand-in for the maker's ad SDK interstitial helper (the SDK is not available here). No interstitial is ever
 * loaded or shown, so there is no display time or activity count to keep.
 */
public class Interstitial {

    public static void setDisplayTime(Context context, long time) {
    }

    public static void resetActivityCount(Context context) {
    }
}
