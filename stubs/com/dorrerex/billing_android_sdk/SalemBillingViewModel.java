package com.dorrerex.billing_android_sdk;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * Stand-in for the maker's billing SDK view model (the SDK is not available here): it reports the billing
 * stand-in's purchases, which are empty unless a test recorded one.
 */
public class SalemBillingViewModel extends AndroidViewModel {

    private final SalemBillingClient mBillingClient;

    public SalemBillingViewModel(@NonNull Application application) {
        super(application);
        mBillingClient = SalemBillingClient.getInstance(application);
    }

    public LiveData<List<PurchaseHistoryRecord>> getOnQueryPurchasesHistory() {
        return mBillingClient.getPurchasesHistory();
    }

    public LiveData<List<Purchase>> getOnQueryPurchases() {
        return mBillingClient.getPurchases();
    }

    public void setPremiumAsync(boolean isPremium) {
        mBillingClient.setPremium(isPremium);
    }
}
