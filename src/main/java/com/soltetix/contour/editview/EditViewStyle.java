/*
 * Holds one process-wide typeface, created along with the instance on the first getInstance call,
 * so every edit screen that asks gets the same Typeface object.
 */
package com.soltetix.contour.editview;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface shared by the edit screens: a system one, as the app ships no font file.
 */
public class EditViewStyle {
    private static EditViewStyle instance;
    private final Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized EditViewStyle getInstance(Context context) {
        if (instance == null) {
            instance = new EditViewStyle();
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
