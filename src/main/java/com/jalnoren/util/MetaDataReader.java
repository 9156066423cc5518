/*
 * Reads the meta-data Bundle declared in the manifest for the application or for one activity,
 * service or receiver, each through a PackageManager lookup with GET_META_DATA, and getMetaData
 * picks one of them by a source constant. Each lookup returns null when the component is not found
 * or declares no meta-data. The two preference readers fetch a stored string and pass it through
 * StringUtils2.swapLastTwoChars.
 */
package com.jalnoren.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.app.App;

@SuppressWarnings("deprecation")
public class MetaDataReader {

    /**
     * Source keys for getMetaData; any value outside these four makes it return null.
     */
    public static final int sourceApplication = 0;
    public static final int sourceActivityOther = 3;
    public static final int sourceReceiver = 1;
    public static final int sourceService = 2;

    public static Bundle getApplicationMetaData() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = App.getInstance()
                    .getPackageManager()
                    .getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo != null ? appInfo.metaData : null;
    }

    public static Bundle getActivityMetaData(Activity activity) {
        ActivityInfo activityInfo = null;
        try {
            // Looks up the activity's own component, so the result is that activity's meta-data,
            // not the application's.
            activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return activityInfo != null ? activityInfo.metaData : null;
    }

    public static Bundle getServiceMetaData(Class<?> clazz) {
        ServiceInfo serviceInfo = null;
        ComponentName cn = new ComponentName(App.getInstance(),
                clazz);
        try {
            serviceInfo = App.getInstance().getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return serviceInfo != null ? serviceInfo.metaData : null;
    }

    public static Bundle getReceiverMetaData(Class<?> clazz) {
        ActivityInfo receiverInfo = null;
        ComponentName cn = new ComponentName(App.getInstance(),
                clazz);
        try {
            receiverInfo = App.getInstance().getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return receiverInfo != null ? receiverInfo.metaData : null;
    }

    public static Bundle getMetaData(Activity activity, int source, Class<?> clazz) {
        Bundle metaData = null;
        // activity is read only for sourceActivityOther and clazz only for sourceReceiver and
        // sourceService; the other argument is ignored.
        switch (source) {
            case sourceApplication:
                metaData = getApplicationMetaData();
                break;

            case sourceActivityOther:
                metaData = getActivityMetaData(activity);
                break;

            case sourceReceiver:
                metaData = getReceiverMetaData(clazz);
                break;

            case sourceService:
                metaData = getServiceMetaData(clazz);
                break;
        }
        return metaData;
    }


    /**
     * 从偏好设置中根据key读取并解码value
     */
    public static String getPreferenceString(String key) {
        String value = App.getInstance().prefs.getString(key, "");
        // An empty key, or an empty stored value (a missing key reads as ""), is returned as it
        // is, without decoding.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            value = StringUtils2.swapLastTwoChars(value);
            return value;
        } else {
            return value;
        }
    }

    /**
     * 从偏好设置中根据key读取并解码value，
     * 与上面方法的区别在于先去掉value的第一个字符
     */
    public static String getPreferenceStringSkipFirst(String key) {
        String value = App.getInstance().prefs.getString(key, "");

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {

            //特殊处理：去掉第一个字符
            value = value.substring(1, value.length());
            // The empty check above guarantees at least one character, so dropping the first
            // cannot fail. Example: stored "Xab" becomes "ab" before decoding.
            value = StringUtils2.swapLastTwoChars(value);
            return value;
        } else {
            return value;
        }
    }


}
