/*
 * Contract for sending analytics events, with or without a label, and setting the current screen
 * name.
 */
package com.jalnoren.bridge.api;

public interface AnalyticsService {
    void sendEvent(String screenName, String event, String label);
    void sendEvent(String screenName, String event);
    void setScreenName(String category);
}
