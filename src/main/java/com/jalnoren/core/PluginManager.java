/*
 * Loads plugins named in app meta-data and forwards lifecycle, scene and result callbacks to each
 * one. Every "plugin_" key's value becomes a class name, and that class is created by reflection
 * on first use. The plugins are stored in a map keyed by that value. Resume and pause are
 * deduplicated through a shared state field, while the other events are forwarded every time.
 * Plugins are visited in HashMap order, which has no defined sequence.
 */
package com.jalnoren.core;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.util.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    /**
     * The map is keyed by meta-data value, not key. Two keys with the same value leave one plugin,
     * the later put replacing the earlier.
     */
    private Map<String, BasePlugin> plugins;
    /**
     * It starts at -1, neither resumed nor paused, so the first resume or the first pause always
     * dispatches.
     */
    private int state = -1;

    private static final int STATE_RESUMED = 1;
    private static final int STATE_PAUSED = 2;

    private PluginManager() {}

    public static PluginManager getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized Map<String, BasePlugin> getPlugins() {
        // Built on first use, whole before any thread gets it (a network callback may be first).
        // Plugins whose class fails to load are skipped, so the map may be smaller than the number
        // of meta-data entries.
        if (plugins == null) {
            plugins = new HashMap<>();

            for (String key : App.getInstance().metaData.keySet()) {
                if (key.startsWith("plugin_")) {
                    try {
                        String value = App.getInstance().metaData.getString(key);
                        // A class that loads but is not a BasePlugin throws ClassCastException,
                        // which is caught below and skipped like a load failure.
                        BasePlugin plugin = (BasePlugin) ReflectUtil.newInstance2(getPluginClassName(value));
                        plugins.put(value, plugin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return plugins;
    }

    // Builds the plugin class name from the meta-data value, e.g. "Xyz" -> com.jalnoren.plugin.xyz.PluginXyz
    private String getPluginClassName(String name) {
        return "com.jalnoren.plugin." + name.toLowerCase() + ".Plugin" + name;
    }

    /**
     * This and every other dispatcher calls getPlugins, so whichever runs first builds the map.
     */
    public void dispatchKeyChainInit() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onKeyChainInit();
        }
    }

    public void dispatchCreate() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onCreate();
        }
    }

    public void dispatchStart() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onStart();
        }
    }

    public void dispatchResume() {
        // Repeated resumes forward once until a pause intervenes. For example, resume, resume,
        // pause calls onResume once and onPause once.
        if (state != STATE_RESUMED) {
            for (BasePlugin plugin : getPlugins().values()) {
                plugin.onResume();
            }
            state = STATE_RESUMED;
        }
    }

    public void dispatchPause() {
        if (state != STATE_PAUSED) {
            for (BasePlugin plugin : getPlugins().values()) {
                plugin.onPause();
            }
            state = STATE_PAUSED;
        }
    }

    /**
     * Stop, destroy and the remaining events are not gated by state and reach the plugins on every
     * call.
     */
    public void dispatchStop() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onStop();
        }
    }

    public void dispatchDestroy() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onDestroy();
        }
    }

    public void dispatchWelcomeScene() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onWelcomeScene();
        }
    }

    public void dispatchGameplayScene() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onGameplayScene();
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void dispatchFinish() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onFinish();
        }
    }

    /**
     * The name is the meta-data value. This returns false for a plugin whose class failed to load.
     */
    public boolean hasPlugin(String name) {
        return getPlugins().containsKey(name);
    }

    private static class InstanceHolder {
        private static final PluginManager instance = new PluginManager();
    }
}
