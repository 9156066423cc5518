package com.jalnoren.listeners;

/**
 * Gets the log lines of a tag, handed to the log service.
 */
public interface LogFuncListener {
}
