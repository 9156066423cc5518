/*
 * Stores an on/off flag at a path derived from the app prefix, as DebugFlag does but with a
 * different seed string. setFlagEnabled passes the path to FileCheck.createFlag, setFlagDisabled
 * passes it to FileCheck.deleteFlag, and isFlagSet reports FileCheck.flagExists for it.
 */
package com.jalnoren.util;

import com.jalnoren.app.AppPaths;

import java.io.IOException;

/** 开关 与DebugFlag类似 */
public class FlagStore {

    /** 获取本地标识*/
    public static boolean isFlagSet() {
        boolean isFlagSet = false;
        try {
            isFlagSet = FileCheck.flagExists(getFlagPath());
        } catch (Exception e) {
        }
        // Any exception during the check is swallowed and reported as false.
        return isFlagSet;
    }

    /** 设置本地标识*/
    public static void setFlagEnabled() {
        try {
            String flag = getFlagPath();
            FileCheck.createFlag(flag);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 清空*/
    public static void setFlagDisabled() {
        try {
            String flag = getFlagPath();
            FileCheck.deleteFlag(flag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 文件名：根路径 + MD5(前缀+qjrz)*/
    public static String getFlagPath() {
        String flagName = Md5Utils.md5(AppUtils.getAppPrefix() + "qjrz");
        return AppPaths.paths.root + flagName;
    }
}
