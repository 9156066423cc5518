/*
 * Stand-in for Google Analytics' GoogleAnalytics (Play services): it is not served by Maven
 * Central. Only what PluginGoogleAnalytics calls; it hands out trackers that keep their hits, and
 * keeps the trackers.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final List<Tracker> trackers = Collections.synchronizedList(new ArrayList<>());

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /** The trackers handed out so far, oldest first, so that a run can see their hits. */
    public List<Tracker> getTrackers() {
        return trackers;
    }
}
