/*
 * Checks SelfAdManager's built-in ad lists by region and how GoogleAdBridge.getDefaultData(4)
 * rotates the built-in welcome ads. It marks them shown with writeShowTime, and welcome_re_state
 * switches them on and off. idents reduces the JSON that getDefaultData returns to the ordered
 * list of "ident" values.
 */
package com.jalnoren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.app.App;
import com.jalnoren.bridge2.GoogleAdBridge;
import com.jalnoren.util.PrefsUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfAdManagerTest {

    /**
     * Returns the "ident" field of each object in the JSON array, in array order. It throws if an
     * element lacks that field.
     */
    public static List<String> idents(String json) throws Exception {
        List<String> idents = new ArrayList<>();
        // An empty string is not valid JSON array text, so it is read as "[]" and yields an empty
        // list.
        JSONArray array = new JSONArray(json.isEmpty() ? "[]" : json);
        for (int i = 0; i < array.length(); i++) {
            idents.add(array.getJSONObject(i).getString("ident"));
        }
        return idents;
    }

    @Test
    public void builtInListsByRegionReachTheGameInRotation() throws Exception {
        // The lists are read only after init. Without the OVERSEAS flag, they are the "zh-"
        // entries.
        SelfAdManager.getInstance().init();
        assertEquals("zh-startup-1", SelfAdManager.getInstance().getStartUpList().get(0).getIdent());
        assertEquals("zh-wallad-1", SelfAdManager.getInstance().getWallAdList().get(0).getIdent());
        assertTrue(SelfAdManager.getInstance().hasWelcomeRecommend());

        // The game gets the built-in welcome ads whose images ship; each is left out once shown
        // its number of times, and once all were, the rotation starts again.
        PrefsUtils.putString("welcome_re_state", "1");
        List<String> both = Arrays.asList("zh-welcome-1", "zh-welcome-2");
        assertEquals(both, idents(GoogleAdBridge.getDefaultData(4)));
        // The key is "selfad_4_" plus the ad's ident. Once it is written, that ad drops out of the
        // next getDefaultData(4).
        GoogleAdBridge.writeShowTime("selfad_4_zh-welcome-1", "-1", "1");
        assertEquals(Arrays.asList("zh-welcome-2"), idents(GoogleAdBridge.getDefaultData(4)));
        GoogleAdBridge.writeShowTime("selfad_4_zh-welcome-2", "-1", "1");
        // With both ads written, the rotation starts again and returns the full list.
        assertEquals(both, idents(GoogleAdBridge.getDefaultData(4)));
        PrefsUtils.putString("welcome_re_state", "0");
        // With welcome_re_state "0", the bridge returns the empty string rather than an empty
        // array.
        assertEquals("", GoogleAdBridge.getDefaultData(4));

        App.getInstance().metaData.putBoolean("OVERSEAS", true);
        // init runs again after the flag changes, so the lists follow the metaData read at that
        // call.
        SelfAdManager.getInstance().init();
        assertEquals("en-startup-1", SelfAdManager.getInstance().getStartUpList().get(0).getIdent());
    }
}
