package com.dorrerex.billing_android_sdk;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Stand-in for the maker's billing SDK view model factory (the SDK is not available here).
 */
public class SalemBillingViewModelFactory implements ViewModelProvider.Factory {

    private final Application mApplication;

    public SalemBillingViewModelFactory(Application application) {
        mApplication = application;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new SalemBillingViewModel(mApplication);
    }
}
