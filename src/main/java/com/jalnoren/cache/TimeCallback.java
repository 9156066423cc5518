package com.jalnoren.cache;

/**
 * Set through AiolosManager.requestTime; a new session passes it the foreground seconds of the
 * last one.
 */
public interface TimeCallback {
	void onTimeReceived(long foregroundSeconds);
}
