/*
 * Routes event notifications either to Unity or to a native bridge class, choosing the target from
 * App.getInstance().unityMode on every call. Each call goes through
 * ReflectUtil.invokeStaticMethod, with class and method names given as strings. Any exception it
 * throws is caught and printed rather than passed on.
 */
package com.jalnoren.util;

import com.jalnoren.app.App;

/** Native与Unity通讯*/
public class NativeBridge {
    public static void notifyNative(String eventKey) {
        if (App.getInstance().unityMode) {
            // Unity receives the event key as the method name on its NativePluginEventHandler
            // object, with the fixed message "callback".
            sendUnityMessage(eventKey, "callback");
        } else {
            postNativeNotification(eventKey);
        }
    }

    public static void notifyNativeWithValue(String eventKey, String name, String value) {
        if (App.getInstance().unityMode) {
            // In Unity mode only value is sent, and name is dropped.
            sendUnityMessage(eventKey, value);
        } else {
            postNativeNotificationWithValues(eventKey, name, value);
        }
    }

    private static void sendUnityMessage(String eventKey, String name) {
        try {
            // UnitySendMessage takes the target object name, the method name and one string
            // argument.
            ReflectUtil.invokeStaticMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{"NativePluginEventHandler", eventKey, name});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void postNativeNotificationWithValues(String eventKey, String name, String value) {
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.CallNative", "postNotificationWithKeyAndValue", new Object[]{eventKey, name, value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postNativeNotification(String eventKey) {
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.CallNative", "postNotification", new Object[]{eventKey});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyGameExit() {
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.CallNative", "gameExit", new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestAudioFocus() {
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.CallNative", "audioFocus", new Object[]{});
            // "success" is logged only when the reflective call returns without throwing;
            // otherwise "error" is logged after the stack trace.
            AppLog.logTest("audioFocus success");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logTest("audioFocus error");
        }
    }

    public static void abandonAudioFocus() {
        try {
            ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.CallNative", "audioUnFocus", new Object[]{});
            AppLog.logTest("audioUnFocus success");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logTest("audioUnFocus error");
        }
    }
}
