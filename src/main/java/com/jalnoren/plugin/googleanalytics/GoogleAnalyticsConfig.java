/*
 * Fixed build constants for the analytics library module: release build type, no flavor, version
 * code 1 named 1.0, debug off.
 */
package com.jalnoren.plugin.googleanalytics;

public final class GoogleAnalyticsConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.jalnoren.plugin.googleanalytics";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
