package com.jalnoren.util;

/**
 * Parsing that does not throw.
 */
public class SafeParser {

    /** The number in the text, 0 when there is none. */
    public static int parseIntOrZero(String text) {
        try {
            // trim lets " 12 " read as 12; null, a fraction or an overflowing number gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
