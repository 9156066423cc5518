package com.jalnoren.cache;

/**
 * Receives the server time from EventTracker.requestServerTime.
 */
public interface TimeCallback {
	void onTimeReceived(long serverTime);
}
