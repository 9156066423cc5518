/*
 * Contract to start and stop tracking and read its id and enabled state.
 */
package com.jalnoren.bridge.api;

public interface TrackingService {
    void start();
    void stop();
    String getTrackId();
    boolean isEnabled();
}
