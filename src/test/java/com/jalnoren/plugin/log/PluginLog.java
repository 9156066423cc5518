package com.jalnoren.plugin.log;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.LogService;
import com.jalnoren.core.PluginManager;
import com.jalnoren.listeners.LogFuncListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test-only "Log" service, a host app's plug-in: keeps every line it is sent. */
public class PluginLog extends BasePlugin implements LogService {
    /**
     * Kept in the order sent; nothing in this class ever clears it, so a test sees every line
     * since install().
     */
    public final List<String> lines = new ArrayList<>();

    /**
     * Lists the plug-in as a host app's manifest does (plugin_log = Log) and lets PluginManager
     * build its map again from the meta-data, which it reads once.
     */
    public static PluginLog install() throws Exception {
        // Same key and value a host app's manifest would list; it has effect only once the map is
        // rebuilt below.
        App.getInstance().metaData.putString("plugin_log", "Log");
        rebuild();
        // The "Log" entry is only there if the rebuild read the key put above.
        return (PluginLog) PluginManager.getInstance().getPlugins().get("Log");
    }

    /** Back to the plug-ins of the main manifest. */
    public static void uninstall() throws Exception {
        App.getInstance().metaData.remove("plugin_log");
        rebuild();
    }

    private static void rebuild() throws Exception {
        // Emptying the cached map is what lets the next getPlugins() read the meta-data again.
        Field plugins = PluginManager.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        plugins.set(PluginManager.getInstance(), null);
    }

    /**
     * Listeners are dropped; tests read only the lines.
     */
    @Override
    public void registerListener(String event, LogFuncListener listener) {
    }

    @Override
    public void log(String msg) {
        lines.add(msg);
    }

    @Override
    public void logWithLevel(String level, String msg, int levelCode) {
        // ("W", "x", 2) is kept as "W:x:2".
        lines.add(level + ":" + msg + ":" + levelCode);
    }

    @Override
    public void logAll(String... messages) {
        // ("a", "b") is kept as "a,b"; no messages gives one empty line.
        lines.add(String.join(",", Arrays.asList(messages)));
    }
}
