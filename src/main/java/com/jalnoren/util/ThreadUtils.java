package com.jalnoren.util;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;

import java.util.Locale;

/**
 * The main thread, and the app's resources and language.
 */
public class ThreadUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, else posts there. */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline, before the caller's next line; from other
        // threads it waits in the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static Resources getResources() {
        return App.getInstance().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /** The string resource of that name, or "" when there is none. */
    public static String getString(String name) {
        int id = getResourceIdentifier("string", name);
        // An id of 0 means there is no such resource, so "" is returned instead of a lookup that
        // would throw.
        return id == 0 ? "" : getString(id);
    }

    public static int getResourceIdentifier(String type, String name) {
        return ResourceHelper.getResourceId(App.getInstance(), name, type);
    }

    /** The device's language code, e.g. "en", "zh", "ko". */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /** As getLanguageCode, with traditional Chinese as "zht". */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // A locale often has no script set, so the countries TW, HK and MO also mark
            // traditional Chinese.
            if ("Hant".equals(locale.getScript()) || "TW".equals(country)
                    || "HK".equals(country) || "MO".equals(country)) {
                return "zht";
            }
        }
        return language;
    }

    /** The language parameter the content servers take, as JSON. */
    public static String getRequestParam() {
        // Written without escaping; language codes are plain letters, so this gives e.g.
        // {"lang":"zht"}.
        return "{\"lang\":\"" + getLanguage() + "\"}";
    }
}
