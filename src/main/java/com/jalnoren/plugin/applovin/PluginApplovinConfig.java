/*
 * Fixed build constants for the AppLovin plugin module: a release build with debug off, version
 * code 1, name 1.0.
 */
package com.jalnoren.plugin.applovin;

public final class PluginApplovinConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.jalnoren.plugin.applovin";
    public static final String CHANNEL = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

}
