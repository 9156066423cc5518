/*
 * Serves the bundled self-promotion lists. init reads a region-specific JSON asset and parses it
 * with Gson. Accessors then return the list for a numeric type code. hasWelcomeRecommend builds a
 * cached, filtered copy of the welcome list. Until init has run, the accessors return null and
 * hasWelcomeRecommend returns false.
 */
package com.jalnoren.core;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.DefaultSelfAdBean;
import com.jalnoren.util.AssetHelper;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.IoUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelfAdManager {

    private String selfAdJson;
    private DefaultSelfAdBean selfAdData;

    /**
     * Built on the first hasWelcomeRecommend call that finds welcome data, and never rebuilt
     * afterwards, even if init reloads the asset.
     */
    public List<DefaultDataBean> recommendList;

    public static synchronized SelfAdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init() {
        loadSelfAdConfig();
    }

    private void loadSelfAdConfig() {
        // The English file is used for overseas devices and the Chinese file otherwise.
        String filePath = DeviceState.isOverseas() ? "res/android_en.json" : "res/android_zh.json";
        selfAdJson = IoUtils.readAssetFile(filePath);
        selfAdData = parseSelfAdJson();
    }

    public boolean hasWelcomeRecommend() {
        boolean valid = false;
        if (!TextUtils.isEmpty(selfAdJson) && selfAdData != null) {
            List<DefaultDataBean> welcomeRe = selfAdData.getWelcomeRe();
            if (welcomeRe != null && welcomeRe.size() > 0) {
                if (recommendList == null) {
                    recommendList = new ArrayList<>();
                    for (int i = 0; i < welcomeRe.size(); i++) {
                        DefaultDataBean bean = welcomeRe.get(i);
                        String assetPath = "res/img/xx/g/recommend/" + bean.getImage();
                        // An entry is kept only when its image exists under the recommend asset
                        // folder and its appKey differs from this app's key.
                        if (AssetHelper.assetExists(App.getInstance(), assetPath)
                                && !App.getInstance().appKey.equals(bean.getAppKey())) {
                            // This changes the parsed bean in place. The same object in selfAdData
                            // now holds the full path, so getWelcomeList sees the rewritten image
                            // too.
                            bean.setImage(assetPath);
                            recommendList.add(bean);
                        }
                    }
                }
                // Returns true only when at least one entry survived the filter.
                if (recommendList != null && recommendList.size() > 0) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    private List<DefaultDataBean> getDataByType(int type) {
        if (TextUtils.isEmpty(selfAdJson) || selfAdData == null) {
            return null;
        }
        return selectByType(selfAdData, type);
    }

    private List<DefaultDataBean> selectByType(DefaultSelfAdBean bean, int type) {
        List<DefaultDataBean> list = null;
        // Codes 1, 2, 4, 8 and 19 map to startup, shutdown, welcome, introduction and wall ads.
        // Any other code returns null.
        switch (type) {
            case 1:
                list = bean.getStartUp();
                break;
            case 2:
                list = bean.getShutDown();
                break;
            case 4:
                list = bean.getWelcomeRe();
                break;
            case 8:
                list = bean.getIntroduction();
                break;
            case 19:
                list = bean.getWallad();
                break;
        }
        return list;
    }

    private DefaultSelfAdBean parseSelfAdJson() {
        return new Gson().fromJson(selfAdJson, DefaultSelfAdBean.class);
    }

    public List<DefaultDataBean> getStartUpList() { return getDataByType(1); }

    public List<DefaultDataBean> getWelcomeList() { return getDataByType(4); }

    public List<DefaultDataBean> getShutDownList() { return getDataByType(2); }

    public List<DefaultDataBean> getWallAdList() { return getDataByType(19); }

    public String getIntroductionJson() {
        List<DefaultDataBean> list = getDataByType(8);
        // If no list exists, Gson serialises null as the string "null".
        return new Gson().toJson(list);
    }

    private static class InstanceHolder {
        private static final SelfAdManager instance = new SelfAdManager();
    }
}
