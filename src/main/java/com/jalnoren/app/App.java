/*
 * Runs once per process: onCreate stores this object as the shared instance, reads the manifest's
 * meta-data, opens the engine's prefs, sets the paths, reads channel and version through AppInfo
 * and the scales through ScreenMetrics, fills the request parameters, then registers the lifecycle
 * tracker and starts the background parts. The static getters read fields of that instance, so
 * they only work once onCreate has begun; before it getInstance and getContext return null and the
 * other two throw. BaseActivity adds itself to the activity list, and the tracker removes each
 * destroyed activity and keeps the activity field on the latest one created or resumed.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnoren.cache.AiolosManager;
import com.jalnoren.core.SelfAdManager;
import com.jalnoren.core.ShareKeyLoader;
import com.jalnoren.core.TokenManager;
import com.jalnoren.download.ApkDownloader;
import com.jalnoren.download.ApkInstallManager;
import com.jalnoren.screen.AppInfo;
import com.jalnoren.screen.ScreenMetrics;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.util.DebugFlag;
import com.jalnoren.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's application: reads the manifest's meta-data and package info, keeps the current
 * activity and the activity stack, and starts the parts that run by themselves.
 */
public class App extends Application {
    private static App instance;

    /** Prefs are kept in the XML store (meta-data USE_XML_PREFS). */
    public static boolean useXmlPrefs;

    /** The manifest's application meta-data, with the keys the plug-ins read (A8, A13, A17). */
    public Bundle metaData;
    /** The engine's prefs file. */
    public SharedPreferences prefs;

    public String channelCode;
    public String appKey;
    public String versionName;
    public int versionCode;
    public boolean debug;

    public boolean isVertical;
    public boolean unityMode;
    public boolean is3D;
    public boolean useExternal;
    public float textScale;
    public float layoutScale;

    public String campaign;
    /** Parameters every request to the content servers carries. */
    public Map<String, String> requestParam;

    public String defaultThirdBannerState;
    public boolean bannerRetryPending;
    public boolean bannerRetryEnabled;
    public boolean useDefaultBannerPosition;

    /** The activity in front, or the last one created. */
    public Activity activity;
    public int startedActivityCount;
    private final List<Activity> activities = new ArrayList<>();

    private ScreenMetrics screenInfo;
    private TrackingInfo trackingInfo;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static ScreenMetrics getScreenInfo() {
        return instance.screenInfo;
    }

    public static TrackingInfo getTrackingInfo() {
        return instance.trackingInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: AppPaths.init below reads App.getInstance().useExternal, so this assignment
        // and readMetaData must both come before it, or the paths would be built from a null
        // instance or an unread flag.
        instance = this;
        readMetaData();
        prefs = getSharedPreferences(PrefsUtils.defaultPrefsName, MODE_PRIVATE);
        AppPaths.init(this);
        debug = DebugFlag.isDebugFlagSet();

        AppInfo appInfo = new AppInfo(this);
        channelCode = appInfo.getChannel();
        versionName = appInfo.getVersionName();
        versionCode = appInfo.getVersionCode();
        // The app key sent with every request is the package name, not a meta-data value.
        appKey = getPackageName();

        screenInfo = new ScreenMetrics(this);
        layoutScale = screenInfo.getScale();
        textScale = screenInfo.getScaleTriple();

        // Built after the AppInfo reads so the channel and versions are already set; the version
        // code goes in as its decimal text, so 12 becomes "12".
        requestParam = new HashMap<>();
        requestParam.put("app_key", appKey);
        requestParam.put("channel", channelCode);
        requestParam.put("version_code", String.valueOf(versionCode));
        requestParam.put("version_name", versionName);

        // Registered before start(), and Application.onCreate runs before any activity is created,
        // so the tracker sees the first activity's creation and resume.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        start();
    }

    /** Starts the parts that nothing else starts. */
    private void start() {
        UmengAnalytics.getInstance().init();
        // Aiolos launches when an activity comes to the front (ActivityTracker).
        AiolosManager.getInstance().init(this, appKey, channelCode);
        // The handshake loads the remote switches, which start the ad networks.
        TokenManager.getInstance().refresh();
        SelfAdManager.getInstance().init();
        // This only starts the fetch; the share keys appear later, which is why the example waits
        // until wxAppId is non-null.
        ShareKeyLoader.getInstance().fetchKey();
        ApkDownloader.getInstance().register();
        ApkInstallManager.getInstance().register();
    }

    private void readMetaData() {
        try {
            ApplicationInfo info = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
        // Bundle.getBoolean gives false for an absent key, so each of these flags is off unless
        // the manifest sets it to true.
        useXmlPrefs = metaData.getBoolean("USE_XML_PREFS");
        unityMode = metaData.getBoolean("UNITY_MODE");
        is3D = metaData.getBoolean("IS_3D");
        useExternal = metaData.getBoolean("USE_EXTERNAL");
        // An absent CAMPAIGN or TERM reads as an empty string.
        campaign = metaData.getString("CAMPAIGN", "");
        trackingInfo = new TrackingInfo(metaData.getString("TERM", ""));
        // A number such as 3 is kept as an integer: read the value whatever its type.
        Object thirdBannerState = metaData.get("THIRD_BANNER_STATE");
        // An absent key gives "0"; an integer 3 gives "3", and a string keeps its text.
        defaultThirdBannerState = thirdBannerState != null ? thirdBannerState.toString() : "0";
        bannerRetryEnabled = metaData.getBoolean("BANNER_RETRY");
        useDefaultBannerPosition = metaData.getBoolean("DEFAULT_BANNER_POSITION");
        // "960*540" is a landscape design, "540*960" a portrait one.
        String[] resolution = metaData.getString("SCREEN_RESOLUTION", "960*540").split("\\*");
        // Example: "960*540" gives 960 < 540, false, so landscape; "540*960" gives portrait; equal
        // sides count as landscape. The value must be two integers joined by "*": with one part or
        // non-numbers the parse throws out of onCreate.
        isVertical = Integer.parseInt(resolution[0].trim()) < Integer.parseInt(resolution[1].trim());
    }

    /**
     * There is no duplicate check; each BaseActivity calls this once from its onCreate.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * The last added activity still alive; null when the list is empty, which BaseActivity reads
     * as "the next activity is the game's".
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The campaign term of the install that market links pass on. */
    public static class TrackingInfo {
        private final String term;

        TrackingInfo(String term) {
            this.term = term;
        }

        public String getTerm() {
            return term;
        }
    }

    /**
     * Gets callbacks for every activity of the app, including ones not built on BaseActivity, so
     * the activity field can point at an activity that is not in the list.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            activity = created;
        }

        @Override
        public void onActivityResumed(Activity resumed) {
            activity = resumed;
            // Each resume starts Aiolos and opens a session before launching; onActivityPaused
            // closes it, so each resume-pause pair bounds one session.
            AiolosManager.getInstance().start();
            AiolosManager.getInstance().startSession();
            AiolosManager.getInstance().launch();
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            // When the current activity is destroyed, this falls back to the newest BaseActivity
            // still in the list, or null when none is left.
            activities.remove(destroyed);
            if (activity == destroyed) {
                activity = getTopActivity();
            }
        }

        @Override
        public void onActivityStarted(Activity started) {
        }

        @Override
        public void onActivityPaused(Activity paused) {
            AiolosManager.getInstance().finishSession();
        }

        @Override
        public void onActivityStopped(Activity stopped) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
        }
    }
}
