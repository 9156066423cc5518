/*
 * Contract for one share call taking title, text, image path, URL and platform.
 */
package com.jalnoren.bridge.api;

public interface ShareSender {
    void share(String title, String text, String imagePath, String url, String platform);
}
