package com.jalnoren.plugin.googlead;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.AdWebService;
import com.jalnoren.plugin.googlead.loader.LogoAdLoader;
import com.jalnoren.plugin.googlead.loader.SelfAdLoader;
import com.jalnoren.plugin.googlead.loader.StartupAdLoader;
import com.jalnoren.plugin.googlead.loader.WelcomeAdLoader;
import com.jalnoren.util.SafeParser;

/**
 * The "GoogleAd" service: self-ads from the ad server for the startup (1), welcome (4) and logo
 * (19) positions, each kept by its loader.
 */
public class PluginGoogleAd extends BasePlugin implements AdWebService {

    private StartupAdLoader startupLoader;
    private WelcomeAdLoader welcomeLoader;
    private LogoAdLoader logoLoader;

    /**
     * Replaces every loader, along with what the old ones held in memory.
     */
    private void createLoaders() {
        startupLoader = new StartupAdLoader();
        welcomeLoader = new WelcomeAdLoader();
        logoLoader = new LogoAdLoader();
    }

    /** Before the service starts, the loaders answer from what earlier runs kept. */
    private void ensureLoaders() {
        // Checking startupLoader alone is enough because createLoaders always sets all three.
        if (startupLoader == null) {
            createLoaders();
        }
    }

    private SelfAdLoader getLoader(int position) {
        ensureLoaders();
        // Other positions have no loader, so callers get null and must check for it.
        switch (position) {
            case 1:
                return startupLoader;
            case 4:
                return welcomeLoader;
            case 19:
                return logoLoader;
        }
        return null;
    }

    /** Each start is a new round: new loaders ask the server for their lists. */
    @Override
    public void startUp() {
        createLoaders();
        startupLoader.load();
        welcomeLoader.load();
        logoLoader.load();
    }

    /** The JSON the position's loader prepared for the game, "" when there is none. */
    @Override
    public String getADData(int adType) {
        SelfAdLoader loader = getLoader(adType);
        return loader != null ? loader.findValidImage() : "";
    }

    /** The built-in ads of the position that may be shown. */
    @Override
    public String getDefaultData(int adType) {
        ensureLoaders();
        // These are the same positions as getLoader. Any other type gets "".
        switch (adType) {
            case 1:
                return startupLoader.buildPaths();
            case 4:
                return welcomeLoader.buildPaths();
            case 19:
                return logoLoader.buildPaths();
        }
        return "";
    }

    /**
     * Counts one show of an ad; the key is "selfad_{position}_{ident}", the update time "-1" for a
     * built-in ad, the limit its show number.
     */
    @Override
    public void writeShowTime(String showKey, String updateTime, String limitCount) {
        // The position is the second "_" part of the key, so "selfad_4_x" gives 4. A non-number
        // gives 0, which has no loader, so the count is skipped. A key without "_" makes
        // split(...)[1] throw.
        SelfAdLoader loader = getLoader(SafeParser.parseIntOrZero(showKey.split("_")[1]));
        if (loader != null) {
            loader.handleShowCount(showKey, updateTime, limitCount);
        }
    }

    @Override
    public void addAdWebView(int adType) {
    }

    @Override
    public void openAdWebView(int adType, String url, String houseUrl, String houseData) {
    }

    @Override
    public void showDefaultShutDown() {
    }

    @Override
    public String getShowTime(String type) {
        return "0";
    }
}
