/*
 * A RelativeLayout with only the constructor that layout inflation calls, so it can be declared in
 * XML; code that builds it must pass an AttributeSet.
 */
package com.garlevex.tooltip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layer of the reader page that tool tips are laid out on.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
