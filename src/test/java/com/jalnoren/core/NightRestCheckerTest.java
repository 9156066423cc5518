/*
 * Checks NightRestChecker.isNightRestEnabled at chosen local times by moving the default time zone
 * instead of the clock. clockAt picks an offset that makes local time read the given time, restAt
 * sets that zone and asks the checker, and restoreZone puts the original zone back after each
 * test. The first test sets no prefs. The second sets PC_SleepTime and PC_WakeTime, then
 * PC_NightRest "0".
 */
package com.jalnoren.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.util.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 15: the parental night-rest window, read from the app's prefs. */
@RunWith(RobolectricTestRunner.class)
public class NightRestCheckerTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private final TimeZone zone = TimeZone.getDefault();

    /** Makes the local clock read hh:mm:ss now, by a time zone whose offset gets it there. */
    private static void clockAt(int h, int m, int s) {
        // Target milliseconds of the day minus the current UTC milliseconds of the day. For
        // example, target 03:00 (10,800,000) at 12:00 UTC (43,200,000) gives -32,400,000, that is
        // UTC-9.
        long offset = ((h * 3600 + m * 60 + s) * 1000L - System.currentTimeMillis() % DAY) % DAY;
        // Folds the offset into the range from -12 h up to, but not including, +12 h.
        if (offset >= DAY / 2) offset -= DAY;
        if (offset < -DAY / 2) offset += DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private static boolean restAt(int h, int m, int s) {
        clockAt(h, m, s);
        return NightRestChecker.getInstance().isNightRestEnabled();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void defaultWindowIsElevenAtNightToSevenInTheMorning() {
        assertTrue(restAt(3, 0, 0));
        assertTrue(restAt(6, 59, 0));
        // Times at :00:30 and :59:00 keep a margin from each boundary minute while the real clock
        // moves during the check.
        assertFalse(restAt(7, 0, 30));
        assertFalse(restAt(12, 0, 0));
        assertFalse(restAt(22, 59, 0));
        assertTrue(restAt(23, 0, 30));
    }

    @Test
    public void midnightSleepTimeAndTheSwitch() {
        PrefsUtils.putString("PC_SleepTime", "00:00");
        PrefsUtils.putString("PC_WakeTime", "06:30");
        // False at 23:59 shows that a 00:00 sleep time starts the window at midnight and does not
        // reach back into the previous evening.
        assertFalse(restAt(23, 59, 0));
        assertTrue(restAt(0, 0, 30));
        assertTrue(restAt(6, 29, 0));
        assertFalse(restAt(6, 31, 0));

        PrefsUtils.putString("PC_NightRest", "0");
        // PC_NightRest "0" turns the window off even inside its hours.
        assertFalse(restAt(0, 0, 30));
    }
}
