/*
 * Keeps values shared across the SDK as static state: an encrypted byte block with its IV, the
 * package and version names, the SDK version string and the current session uid. init must run
 * before the names are read, or they keep their placeholder text. The uid is set through setUid
 * and read each time an event is built, so every event carries the uid current at that moment.
 */
package com.jalnoren.cache;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 系统信息常量类，包括加密的数据, 版本号，包名等。
 */
class AppConstants {

    //加密的上传地址数据
    public static final byte[] ENCRYPTION_KEY = new byte[] {
            0x53, 0x1E, 0x6E, (byte) 0xD2, 0x72, (byte) 0xF3, 0x30,
            (byte) 0xFD, (byte) 0x93, (byte) 0x8A, 0x09, 0x5B, (byte) 0xEC, (byte) 0xBE, (byte) 0xC0, 0x59,
            (byte) 0x99, (byte) 0xEC, (byte) 0xE5, (byte) 0xC3, 0x32, (byte) 0x99, (byte) 0xB8, 0x2D,
            0x73, 0x16, 0x63, (byte) 0x85, (byte) 0xB1, 0x3A, (byte) 0xAD, (byte) 0x89 };
    public static final byte[] ENCRYPTION_IV = new byte[] { (byte) 0xFE, (byte) 0xE6, (byte) 0x87, (byte) 0xB9,
            (byte) 0xA9, 0x6A, (byte) 0xC6, 0x50, 0x61, 0x00, (byte) 0xDC, (byte) 0x84,
            0x30, 0x15, (byte) 0xE6, 0x26, (byte) 0x9E, 0x5F, (byte) 0xC5, (byte) 0xBF,
            0x7F, 0x54, 0x77, 0x20 };
    /** 应用包名. */
    public static String packageName = "未设置";
    /** 应用版本名. */
    public static  String versionName = "未设置";
    /** SDK版本号，与各上传数据中的 sve 相同. */
    public static String sdkVersion = "3.3";
    /**
     * Reads "0" until SessionManager starts a session and stores its id here. Events logged
     * before that carry "0".
     */
    private static String uid = "0";

    /**
     * 获取包名和版本名，初始化时调用
     *
     * @param context the context
     */
    public static void init(Context context) {
        try {

            // getPackageInfo throws a checked exception for an unknown package name; the catch
            // passes it on unchanged through sneakyThrow, without declaring it.
            AppConstants.packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(AppConstants.packageName, 0);
            AppConstants.versionName = info.versionName;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * 获取当前会话的uid.
     */
    public static String getUid() {
        return uid;
    }
    /**
     * 获取初始化时传入的应用key.
     */
    public static String getAppKey() {
        // Built through AppInfoProvider on every call rather than stored in this class.
        return AppInfoProvider.getInstance().buildAppInfo().getAppKey();
    }

    /**
     * 设置当前会话的uid.
     *
     * @param u the uid
     */
    public static void setUid(String u) {
        AppConstants.uid = u;
    }

    // 不包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws E {
        // The cast is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(ex)" so the
        // compiler treats the path as ended.
        throw (E) ex;
    }
}
