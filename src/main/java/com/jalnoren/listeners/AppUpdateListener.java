package com.jalnoren.listeners;

/**
 * The answer of an update check, handed to the update service.
 */
public interface AppUpdateListener {
}
