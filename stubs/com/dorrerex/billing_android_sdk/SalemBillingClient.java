package com.dorrerex.billing_android_sdk;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's billing SDK client (the SDK is not available here). There is no store, so nothing is
 * ever bought: the purchase lists stay empty and the app is unpaid. Only a test may add a purchase, through
 * recordPurchase.
 */
public class SalemBillingClient implements DefaultLifecycleObserver {

    private static SalemBillingClient instance;

    private final Context mContext;
    private final MutableLiveData<List<Purchase>> mPurchases = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<PurchaseHistoryRecord>> mPurchasesHistory =
            new MutableLiveData<>(new ArrayList<>());
    private volatile boolean mPremium;

    private SalemBillingClient(Context context) {
        mContext = context;
    }

    // One client per application: a new application (as in each test) gets a new, unpaid client.
    public static synchronized SalemBillingClient getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new SalemBillingClient(appContext);
        }
        return instance;
    }

    /**
     * No store here: nothing is bought and false is returned.
     */
    public boolean launchPurchaseFlow(Activity activity, String productId) {
        return false;
    }

    /**
     * Test only: adds a purchase, which getOnQueryPurchases then reports.
     */
    public void recordPurchase(Purchase purchase) {
        List<Purchase> purchases = new ArrayList<>(mPurchases.getValue());
        purchases.add(purchase);
        mPurchases.postValue(purchases);
    }

    LiveData<List<Purchase>> getPurchases() {
        return mPurchases;
    }

    LiveData<List<PurchaseHistoryRecord>> getPurchasesHistory() {
        return mPurchasesHistory;
    }

    void setPremium(boolean premium) {
        mPremium = premium;
    }
}
