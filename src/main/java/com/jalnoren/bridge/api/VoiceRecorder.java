/*
 * Contract behind RecordFacade for a recorder: output path, start, pause, resume, stop or cancel,
 * state and duration queries, and an updatePosition call taking a type, x, y and width.
 */
package com.jalnoren.bridge.api;

/**
 * 录音 模块
 */
public interface VoiceRecorder {
    void cancelRecording();
    void setOutputPath(String path);
    void stopRecording();
    void pauseRecording();
    void startRecording();
    void resumeRecording();
    boolean isPaused();
    boolean isRecording();
    float getRecordDuration();
    void updatePosition(String type, float x, float y, float width);
}
