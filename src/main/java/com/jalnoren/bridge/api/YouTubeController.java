/*
 * Contract to check whether YouTube is installed, play a category list, and open a channel.
 */
package com.jalnoren.bridge.api;

public interface YouTubeController {
    boolean isYouTubeInstalled();
    void playYouTuBeList(String category);
    void jumpYouTubeChannel();
}
