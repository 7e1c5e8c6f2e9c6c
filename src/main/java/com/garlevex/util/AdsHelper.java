/*
 * hideAdView hides four known ad views under a root and skips any that the layout lacks, so one
 * call works on every screen. The interstitial request is written to the debug log along with its
 * launch flag.
 */
package com.garlevex.util;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garlevex.biblekjv.R;

/**
 * Hides the ad views of a screen for premium users. No interstitial is loaded: the ad service is a
 * stand-in.
 */
public class AdsHelper {
    private static final String TAG = "ADS_HELPER";

    public void hideAdView(View root) {
        int[] ids = {R.id.adView, R.id.adViewMedium, R.id.ad_container, R.id.relative_ad};
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                // GONE rather than INVISIBLE, so the space the ad took collapses.
                view.setVisibility(View.GONE);
            }
        }
    }

    public void showInterstitial(FragmentActivity activity, boolean isRegularAppLaunch) {
        Log.d(TAG, "interstitial requested, regular launch: " + isRegularAppLaunch + "; no ad service");
    }
}
