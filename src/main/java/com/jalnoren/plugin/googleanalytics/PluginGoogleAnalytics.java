package com.jalnoren.plugin.googleanalytics;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.AnalyticsService;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.StringUtils2;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics 插件
 * <p>
 * 提供 Google Analytics 统计功能，包括页面统计和事件统计。
 * 通过 GoogleAnalytics SDK 实现，Tracking ID 需经 StringUtils2.swapLastTwoChars() 处理。
 */
public class PluginGoogleAnalytics extends BasePlugin implements AnalyticsService {

    // ========== 成员变量 ==========
    private Tracker tracker;

    // ========== 生命周期方法 ==========

    /**
     * 插件创建时的初始化方法
     * <p>
     * 空实现，Google Analytics 的初始化在首次使用时进行。
     */
    @Override
    public void onCreate() {
    }

    // ========== Google Analytics 初始化 ==========

    /**
     * 获取或创建 Google Analytics Tracker
     * <p>
     * 使用懒加载模式初始化 Tracker。Tracking ID 从配置 "A8" 读取，
     * 并经 StringUtils2.swapLastTwoChars() 处理。
     * </p>
     *
     * @return Google Analytics Tracker 实例
     */
    private Tracker getTracker() {
        // The tracker is created on first use and reused after that. The check is not
        // synchronized, so two threads arriving first could each build a tracker.
        if (tracker == null) {
            // The tracking ID is read from config key "A8" and passed through swapLastTwoChars
            // before the SDK sees it, so the stored value is not the literal ID.
            tracker = GoogleAnalytics.getInstance(App.getInstance())
                    .newTracker(
                            StringUtils2.swapLastTwoChars(App.getInstance().metaData.getString("A8"))
                    );
        }
        return tracker;
    }

    // ========== 页面统计 ==========

    /**
     * 设置页面名称并发送页面统计数据
     * <p>
     * 用于统计用户浏览的页面。如果页面名称为空则忽略。
     * </p>
     *
     * @param pageName 页面名称
     */
    @Override
    public void setScreenName(String pageName) {
        // Null or empty page names are dropped without logging or sending a hit.
        if (!android.text.TextUtils.isEmpty(pageName)) {
            AppLog.logTest("setScreenName:" + pageName);
            getTracker().setScreenName(pageName);
            // The screen name stays set on the shared tracker, so later hits also carry it until
            // another name is set.
            getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    // ========== 事件统计 ==========

    /**
     * 发送事件统计数据（分类和动作）
     * <p>
     * 设置事件分类和动作。如果动作为空，使用默认值 "11111"。
     * </p>
     *
     * @param category 事件分类
     * @param action   事件动作
     */
    @Override
    public void sendEvent(String category, String action) {
        // Passes a null label, which sends the event without a label.
        sendEvent(category, action, null);
    }

    /**
     * 发送事件统计数据（分类、动作和标签）
     * <p>
     * 使用 GoogleAnalytics 的 HitBuilders 发送事件数据，
     * 包含事件分类、动作和标签三个维度。
     * </p>
     *
     * @param category 事件分类
     * @param action   事件动作
     * @param label    事件标签
     */
    @Override
    public void sendEvent(String category, String action, String label) {
        // 如果 action 为空，使用默认值
        if (android.text.TextUtils.isEmpty(action)) {
            // An empty or null action is replaced by "11111", so events never go out with a blank
            // action.
            action = "11111";
        }

        // A null category or label is passed to the builder unchanged.
        getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)        // 事件分类
                        .setAction(action)            // 事件动作
                        .setLabel(label)              // 事件标签
                        .build()
        );
    }

}
