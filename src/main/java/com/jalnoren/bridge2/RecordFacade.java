/*
 * Static wrappers over a VoiceRecorder chosen by getActiveRecorder on every call: the "Record"
 * module when present, otherwise "RecordNew". The choice is made anew on each call, not once and
 * kept. When neither module exists, commands do nothing, flags read false and the duration reads
 * 0.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.VoiceRecorder;

/**
 * 录音 模块
 */
public class RecordFacade extends BridgeBase {
    // Record 模块不存在时使用 RecordNew
    private static VoiceRecorder getActiveRecorder() {
        VoiceRecorder record = findService("Record");
        // May still be null when neither module is found; every caller below checks for that.
        return record == null ? findService("RecordNew") : record;
    }

    public static boolean isRecording() {
        VoiceRecorder recorder = getActiveRecorder();
        return recorder != null && recorder.isRecording();
    }

    public static void updatePosition(String type, float x, float y, float width) {
        VoiceRecorder recorder = getActiveRecorder();
        if (recorder != null) {
            recorder.updatePosition(type, x, y, width);
        }
    }

    public static void cancelRecording() {
        VoiceRecorder recorder = getActiveRecorder();
        if (recorder != null) {
            recorder.cancelRecording();
        }
    }

    public static void setOutputPath(String path) {
        VoiceRecorder recorder = getActiveRecorder();
        if (recorder != null) {
            recorder.setOutputPath(path);
        }
    }

    public static void stopRecording() {
        VoiceRecorder recorder = getActiveRecorder();
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    public static float getRecordDuration() {
        VoiceRecorder recorder = getActiveRecorder();
        // Returns 0.0f when neither module exists, so callers cannot tell that apart from a zero
        // duration.
        return recorder == null ? 0.0f : recorder.getRecordDuration();
    }

    public static void startRecording() {
        VoiceRecorder recorder = getActiveRecorder();
        if (recorder != null) {
            recorder.startRecording();
        }
    }

    public static boolean isPaused() {
        VoiceRecorder recorder = getActiveRecorder();
        // False when no recorder exists, so a missing module reads as not paused.
        return recorder != null && recorder.isPaused();
    }

    public static void pauseRecording() {
        VoiceRecorder recorder = getActiveRecorder();
        if (recorder != null) {
            recorder.pauseRecording();
        }
    }

    public static void resumeRecording() {
        VoiceRecorder recorder = getActiveRecorder();
        if (recorder != null) {
            recorder.resumeRecording();
        }
    }
}
