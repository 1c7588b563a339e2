/*
 * Adds nothing to TextView; its two-argument constructor is the one layout inflation calls with
 * the XML attributes.
 */
package com.soltetix.contour;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, inflated from layouts.
 */
public class OnyxTextView extends TextView {

    public OnyxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
