/*
 * Contract for ad web views: start-up, adding and opening views per ad type, reading ad and
 * default data, and recording show times.
 */
package com.jalnoren.bridge.api;

public interface AdWebService {
    void startUp();
    void addAdWebView(int adType);
    void openAdWebView(int adType, String url, String houseUrl, String houseData);
    String getADData(int adType);
    void showDefaultShutDown();
    String getDefaultData(int adType);
    String getShowTime(String type);
    void writeShowTime(String showKey, String updateTime, String limitCount);
}
