/*
 * Keeps two process-wide static timestamps from the elapsed-realtime clock, which keeps counting
 * in deep sleep and ignores changes to the wall clock.
 */
package session;

import android.os.SystemClock;

/**
 * Counts the session's time: the first update starts the session, each update marks the latest
 * activity.
 */
public class SessionTracker {
    /**
     * -1 means no session has started, since elapsed realtime is never negative.
     */
    private static long sessionStart = -1;
    private static long lastActivity;

    /** Marks activity now and returns the session's length so far, in milliseconds. */
    public static synchronized long update() {
        lastActivity = SystemClock.elapsedRealtime();
        if (sessionStart < 0) {
            sessionStart = lastActivity;
        }
        // The first call returns 0. Later calls return the time since that first call.
        return lastActivity - sessionStart;
    }
}
