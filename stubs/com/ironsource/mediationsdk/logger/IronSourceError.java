/*
 * Stand-in for IronSource's IronSourceError: the IronSource mediation SDK is not served by Maven
 * Central. PluginIronSource only receives it; the IronSource stand-in makes one when a show finds
 * no ad.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
