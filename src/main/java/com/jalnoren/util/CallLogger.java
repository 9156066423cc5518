/*
 * Formats a method call as text (the class name in brackets, the method name plus "(..)", then one
 * tab-indented "key = value" line per parameter), and print writes that text to standard error.
 */
package com.jalnoren.util;

import java.util.Map;

public class CallLogger {

    public static void print(String className,
        String methodName,
        Map<String, String> params) {
        System.err.println(format(className, methodName, params));
    }

    public static String format(String className,
        String methodName,
        Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(className).append("]");
        sb.append(methodName).append("(..)");
        // An empty map gives a single line with no trailing newline.
        if (!params.isEmpty()) {
            sb.append("\n");
            for (String key : params.keySet()) {
                String value = params.get(key);
                sb.append("\t").append(key).append(" = ").append(value)
                  .append("\n");
            }
        }
        return sb.toString();
    }
}
