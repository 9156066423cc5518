/*
 * An abstract base for YouTube player screens. onCreate hides the system bars, inflates the
 * subclass layout, registers the activity with App, then runs the init hooks in a fixed order:
 * initPlayer, initListeners, initData, initViews. The activity is itself the player's
 * OnInitializedListener: success is forwarded to onPlayerReady and failure to onPlayerFailed.
 * Between onResume and onPause it raises the system screen-off timeout and later writes back the
 * value it saved in prefs. onStart and onStop keep App's startedActivityCount in step, and the
 * layout helpers scale pixel sizes by App's layoutScale and textScale.
 */
package com.jalnoren.plugin.youtube.act;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.PrefsUtils;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * <p>
 *     播放器抽象类，包含抽象方法和封装了一些方法。封装部分包括：隐藏System UI、封装实现部分接口、
 *     设置view布局和大小、适配textView文字大小、管理屏幕的超时时间以保持屏幕常亮。
 * </p>
 */

public abstract class BBYouTubeAct extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /** 获取布局文件id */
    protected abstract int getLayoutId();

    /**
     * Reached only through onInitializationSuccess, with the provider, the player and wasRestored
     * passed through unchanged; the default body does nothing.
     */
    protected void onPlayerReady(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
    }

    /**
     * Reached only through onInitializationFailure; the YouTubeInitializationResult is not handed
     * on, so subclasses cannot see why it failed.
     */
    protected void onPlayerFailed() {
    }

    /**
     * Empty by default; it runs first among the init hooks in onCreate, after setContentView, so
     * views from getLayoutId can be found here.
     */
    protected void initPlayer() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive flags are set on the window's decor view before the content view is
        // attached.
        hideSystemUi();
        // All four init hooks run after this, so they can rely on the inflated layout.
        setContentView(getLayoutId());
        App.getInstance().addActivity(this);

        initPlayer();
        initListeners();
        initData();
        initViews();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        AppLog.logTest("onInitializationSuccess");
        onPlayerReady(provider, youTubePlayer, wasRestored);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        AppLog.logTest("onInitializationFailure");
        onPlayerFailed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        extendScreenTimeout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The counter is raised after super.onStart and lowered before super.onStop, so this
        // activity counts as 1 only while it is started.
        App.getInstance().startedActivityCount++;
    }

    @Override
    protected void onStop() {
        App.getInstance().startedActivityCount--;
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The saved timeout is written back before super.onPause, so it is back in place whenever
        // this screen leaves the foreground.
        restoreScreenTimeout();
        super.onPause();
    }

    /** 延长屏幕超时时间 */
    private void extendScreenTimeout() {
        // The whole change is skipped when DeviceState reports that the timeout cannot be
        // adjusted.
        if (DeviceState.canAdjustScreenTimeout()) {
            try {
                // From API 23 (M), writing system settings needs the WRITE_SETTINGS grant, and
                // canWrite checks it; without the grant nothing is read or written. Below M the
                // setting is written directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 判断是否有修改系统的权限
                    boolean canWrite = Settings.System.canWrite(this);
                    if (canWrite) {
                        // The user's current timeout is saved under "USER_TIMEOUT" first, so
                        // restoreScreenTimeout can put it back; the new value is 300000 ms, which
                        // is 5 minutes.
                        int screenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                        PrefsUtils.putInt("USER_TIMEOUT", screenOffTime);
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
                    }
                } else {
                    int screenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                    PrefsUtils.putInt("USER_TIMEOUT", screenOffTime);
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
                }
            } catch (Settings.SettingNotFoundException e) {
                // getInt without a default throws when the setting is absent; the exception is
                // caught here, and the timeout is neither saved nor changed.
                e.printStackTrace();
            }
        }
    }

    /** 复原屏幕超时时间 */
    private void restoreScreenTimeout() {
        if (DeviceState.canAdjustScreenTimeout()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 判断是否有修改系统的权限
                boolean canWrite = Settings.System.canWrite(this);
                if (canWrite) {
                    // If nothing was ever saved, the default of 300000 ms is written, which is the
                    // same value extendScreenTimeout sets.
                    int timeout = PrefsUtils.getInt("USER_TIMEOUT", 300000);
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
                }
            } else {
                int timeout = PrefsUtils.getInt("USER_TIMEOUT", 300000);
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
            }
        }
    }

    /** 隐藏System UI */
    protected void hideSystemUi() {
        // The immersive-sticky flags need API 19 (KITKAT); on older devices the bars stay as they
        // are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /** 调用{@link BBYouTubeAct#layoutViewWithMargins(View, float, float, float, float, float, float)},
     * 四个边距均传0 */
    protected void layoutView(View view, float width, float height) {
        // Because the margins are passed as zero, any existing margins on the view are reset to 0.
        layoutViewWithMargins(view, width, height, 0f, 0f, 0f, 0f);
    }

    /** 根据给定的参数按当前屏幕适配比例计算布局，宽或高为0时不修改对应的值 */
    protected void layoutViewWithMargins(View view, float width, float height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        // The cast requires the view's parent to be a RelativeLayout; any other LayoutParams type
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            // A view with no params yet gets new 0x0 params, so a zero width or height argument
            // leaves that side at 0 px.
            params = new RelativeLayout.LayoutParams(0, 0);
        }
        float scaleX = App.getInstance().layoutScale;
        // Zero means "keep the current size". For example, width 200 with layoutScale 1.5 gives
        // 300 px; the int cast truncates, so 201 gives 301.5, which becomes 301.
        if (width != 0) {
            params.width = (int) (width * scaleX);
        }
        if (height != 0) {
            params.height = (int) (height * scaleX);
        }

        // Unlike width and height, the margins are always overwritten, even when they are 0.
        params.setMargins((int) (leftMargin * scaleX),
                (int) (topMargin * scaleX),
                (int) (rightMargin * scaleX),
                (int) (bottomMargin * scaleX));
        view.setLayoutParams(params);
    }

    /** 设置字体适配屏幕的大小 */
    public void setScaledTextSize(TextView textView, int size) {
        // The size is treated as design pixels times textScale and applied in raw px; for example,
        // 24 with textScale 1.25 gives 30 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * App.getInstance().textScale);
    }
}
