/*
 * Lazily creates and caches two ApiService proxies, one built from RetrofitClient.getRetrofit and
 * one from getScalarsRetrofit, so callers share them.
 */
package com.jalnoren.network;

import com.jalnoren.download.RetrofitClient;

/**
 * 网络请求服务管理类
 * 用于统一管理ApiService单例
 */
public class ApiServiceHolder {
    private static volatile ApiService primaryApi;
    private static volatile ApiService secondaryApi;

    public static ApiService getPrimaryApi() {
        if (primaryApi == null) {
            synchronized (ApiServiceHolder.class) {
                // The second null check inside the class lock, together with the volatile fields,
                // creates each proxy at most once; both getters share the lock.
                if (primaryApi == null) {
                    primaryApi = RetrofitClient.getRetrofit()
                            .create(ApiService.class);
                }
            }
        }
        return primaryApi;
    }

    public static ApiService getSecondaryApi() {
        if (secondaryApi == null) {
            synchronized (ApiServiceHolder.class) {
                if (secondaryApi == null) {
                    secondaryApi = RetrofitClient.getScalarsRetrofit()
                            .create(ApiService.class);
                }
            }
        }
        return secondaryApi;
    }
}
