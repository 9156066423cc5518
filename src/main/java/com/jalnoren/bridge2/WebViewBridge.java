package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.StoreLinks;

/**
 * Web视图服务桥接
 * <p>
 * 提供网页浏览和链接打开功能
 */
public class WebViewBridge extends BridgeBase {

    /**
     * 打开指定的网页
     *
     * @param type 网页类型
     */
    public static void openWebPage(int type) {
        // Resolves the same "WebView" service as the URL overload; only the argument type picks
        // which method runs.
        StoreLinks webService = findService("WebView");
        if (webService != null) {
            webService.openWebNavigator(type);
        }
    }

    /**
     * 通过URL打开网页
     *
     * @param url 网页地址
     */
    public static void openWebPageByUrl(String url) {
        // A null url is forwarded as-is; this method does no validation.
        StoreLinks webService = findService("WebView");
        if (webService != null) {
            webService.openWebNavigator(url);
        }
    }

    /**
     * 赞美功能
     *
     * @param url 相关链接地址
     */
    public static void praise(String url) {
        StoreLinks webService = findService("WebView");
        if (webService != null) {
            webService.giveMePraise(url);
        }
    }

    /**
     * 打开链接
     *
     * @param title   链接标题
     * @param path    链接路径
     * @param margins 边距设置
     * @param url1    URL1
     * @param url2    URL2
     */
    public static void openLink(String title, String path, String margins, String url1, int url2) {
        // url2 is an int despite its name, and it is passed through as the last argument.
        StoreLinks webService = findService("WebView");
        if (webService != null) {
            webService.openLink(title, path, margins, url1, url2);
        }
    }

    /**
     * 打开其他应用市场
     *
     * @param url 市场链接
     */
    public static void openMarket(String url) {
        // Without a "WebView" service the request is ignored and the caller gets no signal.
        StoreLinks webService = findService("WebView");
        if (webService != null) {
            webService.openOtherMarket(url);
        }
    }

}
