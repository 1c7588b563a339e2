/*
 * Stand-in for the app's analytics service, which can't be reached here: each event is written
 * to the Android log under the tag "AnalyticsTracker" instead of being sent.
 */
package analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public static void trackEvent(Context context, String category, String action, String label) {
        Log.i(TAG, category + " | " + action + " | " + label);
    }
}
