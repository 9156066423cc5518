package com.jalnoren.plugin.googlead.manager;

import com.jalnoren.app.App;
import com.jalnoren.core.TokenManager;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.UrlConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Addresses, request data and error handling shared by the self-ad loaders of the "GoogleAd"
 * service.
 */
public class GoogleAdManager {

    /** The self-ad list request; answered encrypted with the handshake's cipher. */
    public static String listUrl = UrlConfig.getBaseUrl() + "api.php/v4/get_selfad_list";
    /** Folder, under each loader's folder, that the JSON zip is unpacked into. */
    public String jsonDirName = "json";
    /** Apps never promoted here: this app itself. */
    public List<String> excludedAppKeys = new ArrayList<>();

    /**
     * The positions asked for so far. Being a set, marking one twice keeps a single entry.
     */
    private final Set<Integer> requested = new HashSet<>();

    private GoogleAdManager() {
        // App.getInstance() must already be set up when this singleton is first used, because its
        // appKey is read here.
        excludedAppKeys.add(App.getInstance().appKey);
    }

    public static GoogleAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /** The name of a position's JSON, inside its zip, e.g. "selfad_4" for position 4. */
    public String getJsonZipName(int position) {
        return "selfad_" + position;
    }

    /** The list request's data: the app's request parameters and the position, encrypted. */
    public String getDistinctCode(int position) {
        // Copied, so adding the position leaves the app's shared parameters unchanged.
        Map<String, String> params = new HashMap<>(App.getInstance().requestParam);
        // This replaces any "position" that is already in the app parameters.
        params.put("position", String.valueOf(position));
        return TokenManager.getInstance().encrypt(new Gson().toJson(params));
    }

    public void markRequested(int position) {
        requested.add(position);
    }

    public void reportError(String code) {
        AppLog.logError("selfad list error " + code);
        UmengAnalytics.getInstance().onEventWithValue("selfad_list_error", code);
    }

    /** The token was refused: a new handshake, unless one is running. */
    public void refreshToken() {
        if (!TokenManager.getInstance().isRequesting()) {
            TokenManager.getInstance().fetchPublicKey();
        }
    }

    private static class InstanceHolder {
        /**
         * Created once, on the first getInstance call.
         */
        private static final GoogleAdManager instance = new GoogleAdManager();
    }
}
