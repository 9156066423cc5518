package com.jalnoren.listeners;

/**
 * The end of a share, handed to the share service.
 */
public interface ShareListener {
}
