/*
 * Shares a verse as plain text. The text is the verse, then a newline, then the reference.
 */
package com.garlevex.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Shares a verse with the Facebook app through Android's share intent. Without that app the
 * system chooser offers the other apps that take text.
 */
public class FacebookHelper {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private final FragmentActivity mActivity;

    public FacebookHelper(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public void shareOnFacebook(String reference, String verse) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Example: a verse "Jesus wept." with the reference "John 11:35" gives two lines, with the
        // verse first.
        intent.putExtra(Intent.EXTRA_TEXT, verse + "\n" + reference);
        intent.setPackage(FACEBOOK_PACKAGE);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            mActivity.startActivity(Intent.createChooser(intent, null));
        }
    }
}
