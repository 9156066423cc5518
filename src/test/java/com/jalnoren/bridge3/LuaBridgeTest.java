/*
 * A plain JUnit test, with no Robolectric runner, of bridge3. LuaBridge must forward three kinds
 * of callback to LuaCaller, which records them in CALLS. GameConstants must return typed values
 * and give defaults for absent keys.
 */
package com.jalnoren.bridge3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnoren.bbmodule.system.jni.LuaCaller;

import org.junit.Test;

import java.util.Arrays;

/** The game's Lua callbacks and constants, reached by reflection. */
public class LuaBridgeTest {

    @Test
    public void luaCallerReceivesEachCallback() {
        // CALLS is static and shared, so it is cleared first to make the expected list exact.
        LuaCaller.CALLS.clear();
        LuaBridge.callLuaFunction2(7);
        LuaBridge.callLuaFunctionWithArgs(8, "{\"ok\":1}");
        LuaBridge.callGlobalLuaFunction2("onAdClosed");
        // Recorded formats: "fn:<id>" for a numeric callback, "fn:<id>:<args>" when it has
        // arguments, and "global:<name>" for a global function.
        assertEquals(Arrays.asList("fn:7", "fn:8:{\"ok\":1}", "global:onAdClosed"), LuaCaller.CALLS);
    }

    @Test
    public void constantsAreReadAndMissingOnesGiveDefaults() {
        assertEquals("Test Game", GameConstants.getString(GameConstants.GAMENAME));
        assertTrue(GameConstants.getBoolean(GameConstants.TV));
        assertEquals(960, GameConstants.getInt(GameConstants.BASE_WIDTH));
        assertEquals(30000L, GameConstants.getLong(GameConstants.SETTING_TIMEOUT));
        // String arrays come back in stored order.
        assertArrayEquals(new String[]{"zh", "en"}, GameConstants.getStringArray(GameConstants.PUB_LANGUAGES));

        // Absent constants give null for a string, false for a boolean and 0 for an int.
        assertNull(GameConstants.getString(GameConstants.W1));
        assertFalse(GameConstants.getBoolean(GameConstants.FULL_SCREEN));
        assertEquals(0, GameConstants.getInt(GameConstants.BASE_HEIGHT));
    }
}
