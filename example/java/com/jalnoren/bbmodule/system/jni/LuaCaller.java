package com.jalnoren.bbmodule.system.jni;

import java.util.ArrayList;
import java.util.List;

/** The example game's LuaCaller, which bridge3/LuaBridge reaches by reflection; it keeps what it gets. */
public class LuaCaller {
    /**
     * A static list, so calls made on any LuaCaller instance land in this one list.
     */
    public static final List<String> CALLS = new ArrayList<>();

    public void callLuaFunction(int fnId) {
        CALLS.add("fn:" + fnId);
    }

    /**
     * Stored as "fn:id:args". The one-argument form leaves out the args part.
     */
    public void callLuaFunction(int fnId, String args) {
        CALLS.add("fn:" + fnId + ":" + args);
    }

    public void callGlobalLuaFunction(String eventName) {
        CALLS.add("global:" + eventName);
    }
}
