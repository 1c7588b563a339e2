/*
 * A plain view whose only state is one height: measureNotch looks up the platform status bar
 * dimension and stores it in pixels, and getNotchViewHeight returns it, which is 0 until
 * measureNotch runs.
 */
package com.soltetix.contour.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spacer at the top of an edit screen that keeps its content clear of the notch (status bar).
 */
public class NotchView extends View {
    private int notchViewHeight;

    public NotchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the status bar height from the resources, as no window insets exist yet in onCreate. */
    public void measureNotch() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // falls back to 0 pixels.
        notchViewHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public int getNotchViewHeight() {
        return notchViewHeight;
    }
}
