/*
 * Contract for playing a local video file by path or a box movie by URL.
 */
package com.jalnoren.bridge.api;

public interface VideoPlayer {
    void playLocalVideo(String path);
    void playBoxMovie(String url);
}
