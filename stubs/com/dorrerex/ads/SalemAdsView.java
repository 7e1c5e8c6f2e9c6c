package com.dorrerex.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the maker's ad SDK banner view (the SDK is not available here). It shows a plain grey box marked
 * as ad space; no ad is ever requested or loaded, so the listener is kept but never called.
 */
public class SalemAdsView extends AppCompatTextView {

    private SalemAdListener mListener;

    public SalemAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad space");
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setSalemAdListener(SalemAdListener listener) {
        mListener = listener;
    }

    public interface SalemAdListener {
        void onAdLoaded();

        void onAdFailedToLoad(LoadAdError loadAdError);

        void onAdClicked();

        void onAdClosed();

        void onAdImpression();

        void onAdOpened();
    }
}
