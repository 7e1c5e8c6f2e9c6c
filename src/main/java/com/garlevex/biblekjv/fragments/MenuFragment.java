/*
 * A bottom sheet whose rows each start one action and then close the sheet. External actions
 * (feedback mail, more apps, rating) go through openIntent, which closes the sheet even if no app
 * can handle the intent; in-app ones use MainActivity's navController or its newsletter launcher.
 * Both purchase rows start the same purchase flow.
 */
package com.garlevex.biblekjv.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentMenuBinding;
import com.dorrerex.allpassnewsletter.NewsletterActivity;
import com.dorrerex.billing_android_sdk.SalemBillingClient;

/**
 * The options sheet: newsletter, feedback, more apps, prayer, rate, remove ads and subscribe.
 */
public class MenuFragment extends BottomSheetDialogFragment {

    private FragmentMenuBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMenuBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding.emailUpdates.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), NewsletterActivity.class);
            ((MainActivity) requireActivity()).startNewsletterIntent.launch(intent);
            dismiss();
        });
        binding.feedback.setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps; the subject is
            // prefilled.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
            openIntent(intent);
        });
        binding.moreApps.setOnClickListener(v ->
                openIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url)))));
        binding.prayer.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", getString(R.string.prayer_url));
            ((MainActivity) requireActivity()).navController.navigate(R.id.webContentFragment, bundle);
            dismiss();
        });
        binding.rate.setOnClickListener(v ->
                openIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName()))));
        binding.removeAds.setOnClickListener(v -> purchaseRemoveAds());
        binding.subscribe.setOnClickListener(v -> purchaseRemoveAds());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void purchaseRemoveAds() {
        SalemBillingClient.getInstance(requireActivity().getApplication())
                .launchPurchaseFlow(requireActivity(), getString(R.string.iap_remove_ads));
        dismiss();
    }

    private void openIntent(Intent intent) {
        // A missing handler is logged instead of crashing; dismiss runs either way.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dismiss();
    }
}
