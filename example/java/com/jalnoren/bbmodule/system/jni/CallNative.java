package com.jalnoren.bbmodule.system.jni;

import java.util.ArrayList;
import java.util.List;

/** The example game's CallNative, which util/NativeBridge reaches by reflection; it keeps what it gets. */
public class CallNative {
    /**
     * Every call appends here in arrival order. The list is static, so all callers share it, and
     * nothing here clears it.
     */
    public static final List<String> CALLS = new ArrayList<>();

    /**
     * Stored as "key:name:value", one string per call.
     */
    public static void postNotificationWithKeyAndValue(String key, String name, String value) {
        CALLS.add(key + ":" + name + ":" + value);
    }

    public static void postNotification(String key) {
        CALLS.add(key);
    }

    public static void gameExit() {
        CALLS.add("gameExit");
    }

    public static void audioFocus() {
        CALLS.add("audioFocus");
    }

    public static void audioUnFocus() {
        CALLS.add("audioUnFocus");
    }
}
