package com.jalnoren.bbmodule.system.jni;

import java.util.ArrayList;
import java.util.List;

/** Test-only version of the game's CallNative that util/NativeBridge reaches by reflection. */
public class CallNative {
    public static final List<String> CALLS = new ArrayList<>();

    public static void postNotificationWithKeyAndValue(String key, String name, String value) {
        CALLS.add(key + ":" + name + ":" + value);
    }
}
