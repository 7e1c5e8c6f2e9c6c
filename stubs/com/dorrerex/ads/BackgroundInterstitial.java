package com.dorrerex.ads;

import android.content.Context;

/**
 * Stand-in for the maker's ad SDK interstitial shown on return from the background (the SDK is not available
 * here). It keeps the unit id and callback it is given; no ad is ever loaded, so the callback is never run.
 */
public class BackgroundInterstitial {

    private static BackgroundInterstitial instance;

    private String mAdUnitId;
    private BackgroundCallback mCallback;

    public static synchronized BackgroundInterstitial getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundInterstitial();
        }
        return instance;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setBackgroundCallback(BackgroundCallback callback) {
        mCallback = callback;
    }

    public interface BackgroundCallback {
        void onBackground();
    }
}
