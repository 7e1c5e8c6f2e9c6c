/*
 * Builds long-duration Snackbars on the given view and realigns the message TextView, found by the
 * Material library's snackbar_text id, either centred or to the start edge. Each Snackbar is
 * returned unshown, so callers can add actions before calling show() themselves.
 */
package com.garlevex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarHelper {
    private final View mView;

    public SnackBarHelper(Context context, View view) {
        this.mView = view;
    }

    public Snackbar centeredSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(mView, message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Gravity and text alignment are both set, because the alignment attribute can take
        // precedence over gravity for the text's placement.
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        return snackbar;
    }

    public Snackbar leftAlignedSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(mView, message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // START and VIEW_START follow the layout direction, so in a right-to-left locale the
        // message sits on the right.
        textView.setGravity(Gravity.START);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        return snackbar;
    }
}
