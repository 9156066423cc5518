package com.jalnoren.util;

import com.jalnoren.core.PluginManager;

/**
 * The services the bridges reach by name: each is the plug-in that core/PluginManager created for
 * that meta-data value.
 */
public enum AdapterRegistry {
    INSTANCE;

    /** The plug-in registered under the name, or null. */
    @SuppressWarnings("unchecked")
    public <T> T find(String name) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the result.
        return (T) PluginManager.getInstance().getPlugins().get(name);
    }

    public Object getAdapter(String name) {
        return find(name);
    }
}
