/*
 * Checks the bridge2 facades. When no service is registered, each query returns a fixed default
 * and each void call returns without throwing. Once PluginLog is installed, LogBridge calls reach
 * it and are recorded in order in its lines list.
 */
package com.jalnoren.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.jalnoren.plugin.log.PluginLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The facades find their service by name, or answer their default without one. */
@RunWith(RobolectricTestRunner.class)
public class BridgeRoutingTest {

    @Test
    public void absentServicesGiveTheDefaults() {
        assertFalse(PaymentFacade.isSubscribed());
        assertFalse(PaymentFacade.canShowPay());
        assertEquals("", PaymentFacade.getPriceText());
        assertEquals(-1, ParentCenterFacade.getAgeGroup());
        assertNull(ParentCenterFacade.getDevices());
        assertFalse(RecordFacade.isRecording());
        assertEquals(0f, RecordFacade.getRecordDuration(), 0f);
        // The timer's default is the text "0", not an empty string.
        assertEquals("0", TimerBridge.getCountText());
        assertEquals("", AccountFacade.getUserId());
        assertFalse(AppodealBridge.showNativeAd());
        // Calls with nothing to reach return quietly.
        LogBridge.logMessage("nobody listens");
        WebViewBridge.openMarket("market://details?id=x");
    }

    @Test
    public void aHostPluginListedInTheManifestIsReached() throws Exception {
        PluginLog log = PluginLog.install();
        try {
            LogBridge.logMessage("debug line");
            LogBridge.logMessages("a", "b");
            LogBridge.logWithTag("Ad", "shown", 3);
            // logMessages joins its arguments with commas, so "a" and "b" give "a,b"; logWithTag
            // joins tag, message and number with colons, giving "Ad:shown:3".
            assertEquals(Arrays.asList("debug line", "a,b", "Ad:shown:3"), log.lines);
        } finally {
            // Uninstalling in finally keeps a failed assertion from leaving the log service
            // installed for other tests, such as the one that expects no service.
            PluginLog.uninstall();
        }
    }
}
