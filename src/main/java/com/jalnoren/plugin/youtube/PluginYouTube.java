package com.jalnoren.plugin.youtube;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.YouTubeController;
import com.jalnoren.util.NativeBridge;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.ThreadUtils;
import com.jalnoren.plugin.youtube.act.WebChannelAct;
import com.jalnoren.plugin.youtube.act.WebPlayAct;
import com.jalnoren.plugin.youtube.act.YouTubePlayAct;
import com.google.android.youtube.player.YouTubeIntents;

/**
 * YouTube 插件
 * <p>
 * 提供 YouTube 视频播放功能，支持原生 YouTube 应用和网页版两种播放方式。
 * 优先使用原生 YouTube 应用播放，如果设备未安装 YouTube 应用或无法使用原生 API，
 * 则回退到网页版播放。同时提供 YouTube 频道跳转功能。
 */
public class PluginYouTube extends BasePlugin implements YouTubeController {
    /**
     * This single timestamp is shared by channel jumps and both play paths, so any one of them
     * blocks the others for 1 second. It starts at -1 so the first click always passes.
     */
    private long lastClickTime = -1;

    // ========== 生命周期方法 ==========

    /**
     * 插件回调方法
     * <p>
     * 处理从 YouTube 播放页面返回的结果，通知 Native 端播放结果。
     * </p>
     *
     * @param requestCode 请求码，必须等于 8408
     * @param resultCode  结果码
     * @param data        返回的 Intent 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8408 is the request code used by both playYouTube and playWebYouTube. Results for any
        // other code are ignored.
        if (requestCode == 8408) {
            AppLog.logTest("PLAY_YOUTUBE resultCode:" + resultCode);
            // 通知 Native 端 YouTube 播放结果
            NativeBridge.notifyNativeWithValue("PLAY_YOUTUBE_CALLBACK", "GLOBAL_PLAY_YOUTUBE_OK", resultCode + "");
        }
    }

    // ========== YouTube 播放 ==========

    /**
     * 播放 YouTube 视频
     * <p>
     * 根据系统环境自动选择播放方式：
     * - 如果设备已安装 YouTube 应用且可以使用原生 API，优先使用原生应用播放
     * - 否则回退到网页版播放
     * </p>
     *
     * @param backPath 返回路径，播放完成后返回应用的界面
     */
    @Override
    public void playYouTuBeList(String backPath) {
        // canPlayYouTube is evaluated twice here, once for the log and once for the branch.
        AppLog.logTest("canUse:" + (canPlayYouTube()));
        if (canPlayYouTube()) {
            // 可以使用原生 YouTube 应用播放
            playYouTube(backPath);
        } else {
            // 回退到网页版播放
            playWebYouTube(backPath);
        }
    }

    /**
     * 检查是否可以使用原生 YouTube 应用播放
     * <p>
     * 同时检查以下两个条件：
     * 1. 设备是否已安装 YouTube 应用
     * 2. YouTube 应用是否支持频道意图解析
     * </p>
     *
     * @return 如果可以使用原生应用播放返回 true，否则返回 false
     */
    private boolean canPlayYouTube() {
        // Both conditions are required. Having YouTube installed without support for resolving
        // channel intents still falls back to the web player.
        return isYouTubeInstalled() && YouTubeIntents.canResolveChannelIntent(App.getInstance());
    }

    /**
     * 检查设备是否已安装 YouTube 应用
     * <p>
     * 使用 YouTubeIntents.isYouTubeInstalled() 检测。
     * </p>
     *
     * @return 如果已安装 YouTube 应用返回 true，否则返回 false
     */
    @Override
    public boolean isYouTubeInstalled() {
        return YouTubeIntents.isYouTubeInstalled(App.getInstance());
    }

    // ========== YouTube 频道跳转 ==========

    /**
     * 跳转到 YouTube 频道
     * <p>
     * 根据当前系统语言选择对应的频道 ID：
     * - 中文（zh/zht）：使用中文频道 ID
     * - 韩语（ko）：使用韩语频道 ID
     * - 日语（ja）：使用日语频道 ID
     * - 其他语言：使用默认频道 ID
     * </p>
     * <p>
     * 如果无法使用原生 YouTube 应用，则使用 WebView 打开频道页面。
     * </p>
     * <p><b>防抖机制：</b>
     * 点击事件有 1 秒的防抖保护，防止快速重复点击。
     * </p>
     */
    @Override
    public void jumpYouTubeChannel() {
        long clickTime = System.currentTimeMillis();
        // 防抖：防止快速重复点击
        if (clickTime - lastClickTime >= 1000) {
            lastClickTime = clickTime;

            String channelId;
            // "zh" and "zht" share one channel. Any language not listed gets the default channel.
            switch (ThreadUtils.getLanguage()) {
                case "zht":
                case "zh":
                    // 中文频道 ID
                    channelId = "UCttafJi4SCirZhlxsxISbyA";
                    break;
                case "ko":
                    // 韩语频道 ID
                    channelId = "UCscjd-azZ1AqHxxrO6YDIQg";
                    break;
                case "ja":
                    // 日语频道 ID
                    channelId = "UCwYFFFgr4wl5Oby8gBbAZzg";
                    break;
                default:
                    // 默认频道 ID
                    channelId = "UCpYye8D5fFMUPf9nSfgd4bA";
                    break;
            }

            // The channel ID is appended straight into the web URL, and the same ID is passed to
            // the native channel intent.
            if (!canPlayYouTube()) {
                // 无法使用原生应用，使用 WebView 打开频道页面
                openWebChannel("https://www.youtube.com/channel/" + channelId);
            } else {
                // 使用原生 YouTube 应用打开频道
                App.getInstance().activity.startActivity(YouTubeIntents.createChannelIntent(App.getInstance(), channelId));
            }
        }
    }

    /**
     * 使用 WebView 打开 YouTube 频道页面
     * <p>
     * 通过 WebChannelAct 打开 YouTube 频道页面。
     * </p>
     *
     * @param url YouTube 频道页面的 URL
     */
    private void openWebChannel(String url) {
        Intent intent = new Intent(App.getInstance().activity, WebChannelAct.class);
        // SINGLE_TOP keeps an already-top WebChannelAct from being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("URL", url);
        App.getInstance().activity.startActivity(intent);
    }

    // ========== YouTube 播放实现 ==========

    /**
     * 使用原生 YouTube 应用播放视频
     * <p>
     * 通过 Intent 启动 YouTubePlayAct 页面，返回结果在 onActivityResult 中处理。
     * </p>
     * <p><b>防抖机制：</b>
     * 点击事件有 1 秒的防抖保护，防止快速重复点击。
     * </p>
     *
     * @param backPath 返回路径，播放完成后返回应用的界面
     */
    private void playYouTube(String backPath) {
        AppLog.logTest("PluginYouTube playYouTuBe");
        long clickTime = System.currentTimeMillis();
        // 防抖：防止快速重复点击
        if (clickTime - lastClickTime >= 1000) {
            lastClickTime = clickTime;

            Intent intent = new Intent(App.getInstance(), YouTubePlayAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("BACK_PATH", backPath);
            // The result arrives in onActivityResult with code 8408.
            App.getInstance().activity.startActivityForResult(intent, 8408);
            // Replaces the default transition. The outgoing screen uses R.anim.slide_null while
            // the player fades in.
            App.getInstance().activity.overridePendingTransition(R.anim.fade_in, R.anim.slide_null);
        }
    }

    /**
     * 使用网页版播放视频
     * <p>
     * 当无法使用原生 YouTube 应用时，启动 WebPlayAct 页面，返回结果在 onActivityResult 中处理。
     * </p>
     * <p><b>防抖机制：</b>
     * 点击事件有 1 秒的防抖保护，防止快速重复点击。
     * </p>
     */
    private void playWebYouTube(String backPath) {
        AppLog.logTest("PluginYouTube playWebYouTuBe");
        long clickTime = System.currentTimeMillis();
        // 防抖：防止快速重复点击
        if (clickTime - lastClickTime >= 1000) {
            lastClickTime = clickTime;

            Intent intent = new Intent(App.getInstance().activity, WebPlayAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("BACK_PATH", backPath);
            App.getInstance().activity.startActivityForResult(intent, 8408);
            App.getInstance().activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
