/*
 * Stand-in for Google Analytics' GoogleAnalytics (Play services): it is not served by Maven
 * Central. Only what PluginGoogleAnalytics calls; it hands out trackers that keep their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
