/*
 * Contract to control one download and read its file path and progress.
 */
package com.jalnoren.bridge.api;

public interface FileDownloader {
    void start();
    void pause();
    void resume();
    void cancel();
    String getFilePath();
    int getProgress();
}
