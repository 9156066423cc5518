/*
 * Static entry points that look up the "HuaweiAccount" module by name on every call and forward to
 * its AccountService. They do nothing when the lookup yields null.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AccountService;

/**
 * HuaweiAccount 模块
 */
public class AccountFacade extends BridgeBase {
    public static void login() {
        AccountService account = findService("HuaweiAccount");
        if (account != null) {
            account.login();
        }
    }

    public static void logout() {
        AccountService account = findService("HuaweiAccount");
        if (account != null) {
            account.logout();
        }
    }

    public static String getUserId() {
        AccountService account = findService("HuaweiAccount");
        // Returns an empty string, not null, when no account module is found.
        return account != null ? account.getUserId() : "";
    }
}
