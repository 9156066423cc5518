/*
 * Contract for account login, logout and reading the current user id.
 */
package com.jalnoren.bridge.api;

/**
 * HuaweiAccount 模块
 */
public interface AccountService {
    void login();
    void logout();
    String getUserId();
}
