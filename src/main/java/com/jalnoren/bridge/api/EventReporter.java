/*
 * Contract for reporting one event as four strings: event, action, label and value.
 */
package com.jalnoren.bridge.api;

public interface EventReporter {
    void report(String event, String action, String label, String value);
}
