package com.soltetix.contour;

/**
 * Marks a screen that wraps its context in the user's language in attachBaseContext.
 */
public interface LocaleAwareContext {
}
