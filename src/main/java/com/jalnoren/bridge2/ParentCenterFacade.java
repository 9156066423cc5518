/*
 * Static wrappers over the "ParentCenter" module's ParentCenterService. Each method looks the
 * service up again on every call through the inherited findService, then forwards its arguments
 * unchanged. When the lookup yields null, commands do nothing and queries return a fallback
 * instead of throwing: null for objects and strings, false for flags, and -1 for the age group.
 * Callers therefore cannot tell a missing module from a service that returned the same value.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bean.DeviceInfoBean;
import com.jalnoren.bean.UserInfoBean;
import com.jalnoren.bridge.api.ParentCenterService;

import java.util.List;

/**
 * ParentCenter 模块
 */
public class ParentCenterFacade extends BridgeBase {
    /** ParentCenter 模块名 */
    private static final String PARENT_CENTER = "ParentCenter";

    public static List<DeviceInfoBean> getDevices() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        // Null here means the module is absent; otherwise the service's own list is returned
        // directly.
        return parentCenter == null ? null : parentCenter.getDevices();
    }

    public static UserInfoBean getUserInfo() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? null : parentCenter.getUserInfo();
    }

    /**
     * The second argument is passed as the service's os parameter.
     */
    public static void bindDevice(String id, String type, String model, String remark) {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        if (parentCenter != null) {
            parentCenter.bindDevice(id, type, model, remark);
        }
    }

    public static void unbindDevice(String id) {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        if (parentCenter != null) {
            parentCenter.unbindDevice(id );
        }
    }

    public static void setNickname(String nickName) {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        if (parentCenter != null) {
            parentCenter.setNickname(nickName);
        }
    }

    public static void logoutParent() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        if (parentCenter != null) {
            parentCenter.logoutParent();
        }
    }

    /**
     * Null when the module is absent, unlike PaymentFacade.getPriceText, which falls back to an
     * empty string.
     */
    public static String getPinCode() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? null : parentCenter.getPinCode();
    }

    public static String getToken() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? null : parentCenter.getToken();
    }

    public static String getPhone() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? null : parentCenter.getPhone();
    }

    public static String getEmail() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? null : parentCenter.getEmail();
    }

    /**
     * Reports false when the module is absent, so a missing module reads as logged out.
     */
    public static boolean isLoggedIn() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? false : parentCenter.isLoggedIn();
    }

    public static boolean isVerified() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? false : parentCenter.isVerified();
    }

    public static boolean isBound() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? false : parentCenter.isBound();
    }

    public static boolean isPasswordSet() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? false : parentCenter.isPasswordSet();
    }

    /**
     * Silently ignored when the module is absent, so this class stores the new PIN nowhere.
     */
    public static void setPinCode(String pinCode) {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        if (parentCenter != null) {
            parentCenter.setPinCode(pinCode);
        }
    }

    /**
     * -1 marks a missing module: with no "ParentCenter" service, a caller gets -1 rather than any
     * group value the service would return.
     */
    public static int getAgeGroup() {
        ParentCenterService parentCenter = findService(PARENT_CENTER);
        return parentCenter == null ? -1 : parentCenter.getAgeGroup();
    }
    
}
