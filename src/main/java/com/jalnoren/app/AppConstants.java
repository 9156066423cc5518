package com.jalnoren.app;

/**
 * Constants of the application that are set when it starts.
 */
public class AppConstants {

    /**
     * Null until AppPaths.init runs when the application starts.
     */
    public static class AppPaths {
        /** Where downloaded APKs are kept; set by {@link com.jalnoren.app.AppPaths}. */
        public static String DOWNLOAD_DIR;
    }
}
