/*
 * Closes streams while swallowing IOException, and reads an asset through AssetHelper as UTF-8
 * text.
 */
package com.jalnoren.util;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Streams.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        // A null argument is allowed, so a finally block can pass a stream whose opening failed,
        // as XmlPrefs does.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The asset's text, "" when it cannot be read. */
    public static String readAssetFile(String name) {
        return new String(AssetHelper.readAssetBytes(name), StandardCharsets.UTF_8);
    }
}
