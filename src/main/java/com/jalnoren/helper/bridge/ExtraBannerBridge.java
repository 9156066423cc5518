/*
 * Forwards banner show and remove calls to the service registered as "ExtraBanner". Each call
 * looks that service up again, so nothing happens when none is registered.
 */
package com.jalnoren.helper.bridge;

import com.jalnoren.bridge.api.AdSwitch;
import com.jalnoren.util.AdapterRegistry;

/**
 * 额外横幅广告服务桥接: the "ExtraBanner" service, when the host app lists one.
 */
public enum ExtraBannerBridge {
    INSTANCE;

    public void showBanner(int position) {
        AdSwitch bannerService = AdapterRegistry.INSTANCE.find("ExtraBanner");
        if (bannerService != null) {
            bannerService.canShow(position);
        }
    }

    public void removeBanner() {
        AdSwitch bannerService = AdapterRegistry.INSTANCE.find("ExtraBanner");
        if (bannerService != null) {
            bannerService.close();
        }
    }
}
