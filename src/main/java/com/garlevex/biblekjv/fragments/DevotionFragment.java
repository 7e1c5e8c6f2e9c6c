/*
 * Fetches the devotional list off the main thread and renders the first entry as HTML in the web
 * view, hiding the loading layout once it is shown. Both listener callbacks hop back to the UI
 * thread through the activity captured at the start, and each checks the binding first, because
 * the reply can arrive after the view is gone. On error the spinner is hidden and the loading text
 * is replaced by an error string.
 */
package com.garlevex.biblekjv.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentWebContentBinding;
import com.dorrerex.awsdevotionals.AWSDevotional;
import com.dorrerex.awsdevotionals.AWSDevotionals;
import com.dorrerex.awsdevotionals.AWSResponseListener;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Shows the first devotional of the list, its title and its KJV text (the general text when the
 * KJV one is "NA"), in the web content layout.
 */
public class DevotionFragment extends Fragment {

    private FragmentWebContentBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWebContentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Captured once so the callbacks can post to the UI thread without calling requireActivity
        // later, when the fragment may be detached.
        FragmentActivity activity = requireActivity();
        Executors.newSingleThreadExecutor().execute(() -> {
            AWSDevotionals awsDevotionals = new AWSDevotionals(activity, "EN");
            awsDevotionals.getDevotionalList(new AWSResponseListener() {
                @Override
                public void onResponse(ArrayList<AWSDevotional> data) {
                    activity.runOnUiThread(() -> {
                        // A null binding means onDestroyView already ran; an empty list leaves the
                        // loading layout in place.
                        if (binding == null || data.isEmpty()) return;
                        AWSDevotional devotional = data.get(0);
                        String content = devotional.getContentOneKJV().equalsIgnoreCase("NA") ? devotional.getContentOne() : devotional.getContentOneKJV();
                        // Title and body are HTML-encoded, so characters such as < or & in the
                        // text show literally instead of being read as markup.
                        binding.contentWebView.loadDataWithBaseURL(null, "<h2>" + TextUtils.htmlEncode(devotional.getTitle()) + "</h2><p>" + TextUtils.htmlEncode(content) + "</p>", "text/html", "utf-8", null);
                        binding.loadingLayout.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onError(String error) {
                    activity.runOnUiThread(() -> {
                        if (binding == null) return;
                        binding.loadingProgressBar.setVisibility(View.GONE);
                        binding.loadingTextView.setText(R.string.devotion_error);
                    });
                }
            });
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
