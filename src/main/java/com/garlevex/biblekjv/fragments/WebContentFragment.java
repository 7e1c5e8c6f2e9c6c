/*
 * Loads the "url" argument into a WebView and toggles a loading layout from the client's
 * page-start and page-finish callbacks. The client is set before loadUrl so the first page's start
 * is caught.
 */
package com.garlevex.biblekjv.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garlevex.biblekjv.databinding.FragmentWebContentBinding;

/**
 * Shows the page of the "url" argument (a notification's link), with the loading views while it
 * loads.
 */
public class WebContentFragment extends Fragment {

    private FragmentWebContentBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWebContentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The WebView can report page events after onDestroyView has cleared the binding, so each
        // callback checks it.
        binding.contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (binding != null) binding.loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (binding != null) binding.loadingLayout.setVisibility(View.GONE);
            }
        });
        Bundle bundle = getArguments();
        // With no URL nothing is loaded, and the WebView stays blank with the loading layout as
        // the layout file sets it.
        if (bundle != null && bundle.getString("url") != null) {
            binding.contentWebView.loadUrl(bundle.getString("url"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding here is what the client's null checks depend on.
        binding = null;
    }
}
