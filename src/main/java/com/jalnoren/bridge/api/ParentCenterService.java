/*
 * Contract behind ParentCenterFacade for the parent account. It covers user info and nickname,
 * bound devices with bind and unbind, PIN code and password state, token, phone and email. It also
 * gives login and verification flags, the age group and binding status.
 */
package com.jalnoren.bridge.api;

import com.jalnoren.bean.DeviceInfoBean;
import com.jalnoren.bean.UserInfoBean;

import java.util.List;

/**
 * ParentCenter 模块
 */
public interface ParentCenterService {
    UserInfoBean getUserInfo();
    void setNickname(String nickname);
    List<DeviceInfoBean> getDevices();
    void unbindDevice(String id);
    void bindDevice(String id,String os,String model,String remark);
    void logoutParent();
    String getPinCode();
    void setPinCode(String code);
    boolean isPasswordSet();
    String getToken();
    String getPhone();
    String getEmail();
    boolean isLoggedIn();
    boolean isVerified();
    int getAgeGroup();
    boolean isBound();
}
