package com.flurry.android;

import android.util.Log;

/**
 * Stand-in for the analytics service (not had here): events go to Android's log only.
 */
public final class FlurryAgent {
    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", "event: " + eventId);
    }
}
