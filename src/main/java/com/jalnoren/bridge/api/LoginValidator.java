/*
 * Contract that answers whether a user id, token, channel and app version pass validation.
 */
package com.jalnoren.bridge.api;

public interface LoginValidator {
    boolean validate(String userId, String token, String channel, String appVersion);
}
