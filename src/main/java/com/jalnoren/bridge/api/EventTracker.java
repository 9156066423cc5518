/*
 * Contract for tracking events and screens, with a flagged event variant and a flush call.
 */
package com.jalnoren.bridge.api;

public interface EventTracker {
    void trackEvent(String screen, String event, String value);
    void trackEventWithFlag(String screen, String event, String value, boolean flag);
    void trackScreen(String screen);
    void flush();
}
