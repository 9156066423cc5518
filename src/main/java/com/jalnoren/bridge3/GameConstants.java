/*
 * Reads configuration values by name from the static fields of a constants class loaded through
 * reflection. Each string constant is a key whose value is exactly its own name, so it names the
 * field to read; for example, getString(GAMENAME) reads the field GAMENAME. Each typed getter
 * passes its key to ReflectUtil.getStaticFieldValue and casts the result. On any exception the
 * getter prints the key with a stack trace and returns the type's default instead of throwing.
 * Callers therefore cannot tell a missing or mistyped field from a real false, zero or null.
 */
package com.jalnoren.bridge3;

import com.jalnoren.util.ReflectUtil;

public class GameConstants {
    public static final String COUNTRY = "COUNTRY";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String GAMENAME = "GAMENAME";
    public static final String W1 = "W1";
    public static final String W2 = "W2";
    public static final String W3 = "W3";
    public static final String ENABLE_UMENG = "ENABLE_UMENG";
    public static final String ENABLE_TALKINGDATA = "ENABLE_TALKINGDATA";
    public static final String KEY_UMENG = "KEY_UMENG";
    public static final String KEY_TALKINGDATA="KEY_TALKINGDATA";
    public static final String BASE_WIDTH = "BASE_WIDTH";
    public static final String BASE_HEIGHT = "BASE_HEIGHT";
    public static final String TV = "TV";
    public static final String FRAME_WORK = "FRAME_WORK";
    public static final String FULL_SCREEN = "FULL_SCREEN";
    public static final String LUNCHGLAG = "LUNCHGLAG";
    public static final String PLUGIN_NAMES="PLUGIN_NAMES";
    public static final String GAME_IS_ON_PAUSE = "GAME_IS_ON_PAUSE";
    public static final String GAMEVIEW_WIDTH ="GAMEVIEW_WIDTH";
    public static final String GAMEVIEW_HEIGHT ="GAMEVIEW_HEIGHT";
    public static final String SCREEN_PROTRAIT="SCREEN_PROTRAIT";

    public static final String UMENG_CHANNEL = "UMENG_CHANNEL";
    public static final String VERSION_NAME = "VERSION_NAME";
    public static final String VERSION_CODE = "VERSION_CODE";
    public static final String UMENG_APPKEY = "UMENG_APPKEY";
    public static final String UMENG_MESSAGE_SECRET = "UMENG_MESSAGE_SECRET";

    public static final String PUB_LANGUAGES = "PUB_LANGUAGES";
    public static final String PUB_LANGUAGE_ASSIGN = "PUB_LANGUAGE_ASSIGN";
    public static final String PUB_LANGUAGE_DEFAULT = "PUB_LANGUAGE_DEFAULT";

    public static final String TESTIN_ID = "TESTIN_ID";

    public static final String QH_360_ID = "QH_360_ID";

    public static final String INMOBI_ACCOUNT_ID = "INMOBI_ACCOUNT_ID";
    public static final String INMOBI_PLACEMENT_ID = "INMOBI_PLACEMENT_ID";

    public static final String LENOVOAD_OPEN_ID = "LENOVOAD_OPEN_ID";
    public static final String MANGO_ID="MANGO_ID";
    public static final String ADVIEW_ID="ADVIEW_ID";

    public static final String BAIDUMOBAD_APP_ID = "BAIDUMOBAD_APP_ID";
    public static final String BAIDUMOBAD_APP_SEC = "BAIDUMOBAD_APP_SEC";
    public static final String BAIDUMOBAD_APP_SPACE_ID = "BAIDUMOBAD_APP_SPACE_ID";
    public static final String BAIDUAPPX_APIKEY = "BAIDUAPPX_APIKEY";
    public static final String BAIDUAPPX_ADID = "BAIDUAPPX_ADID";
    public static final String TD_APP_ID = "TD_APP_ID";
    public static final String TD_CHANNEL_ID = "TD_CHANNEL_ID";

    public static final String SETTING_TIMEOUT="SETTING_TIMEOUT";
    public static final String USER_SETTING_TIMEOUT="USER_SETTING_TIMEOUT";

    public static final String TRACKING_ID = "TRACKING_ID";


    public static final String UM_QQ_APPID = "UM_QQ_APPID";
    public static final String UM_QQ_APPKEY = "UM_QQ_APPKEY";
    public static final String UM_WX_APPID = "UM_WX_APPID";
    public static final String UM_WX_APPSECRTE = "UM_WX_APPSECRTE";
    public static final String CLOSE_SCREEN_ROTATE = "CLOSE_SCREEN_ROTATE";

    public static final String SHARE_PLATFORMS_SET = "SHARE_PLATFORMS_SET";

    public static final String TV_XIAOMI_APPID = "TV_XIAOMI_APPID";
    public static final String TV_XIAOMI_APPKEY = "TV_XIAOMI_APPKEY";

    /***
     * 广告ID
     */
    public static final String GDT_APPID = "GDT_APPID";
    public static final String GDT_BANNERPOSID = "GDT_BANNERPOSID";

    public static final String GOOGLE_AD_TYPE="GOOGLE_AD_TYPE";

    public static final String ADMOB_ADUNITID="ADMOB_ADUNITID";
    public static final String ADMOB_ADUNITID_VIDEO="ADMOB_ADUNITID_VIDEO";

    public static final String LOOPME_APPKEY_VIDEO="LOOPME_APPKEY_VIDEO";

    /**
     * Only the class name is held here, so this class compiles without that class; a missing class
     * or field shows up at runtime as the getter's default value.
     */
    private static final String CONSTANT_CLASS_NAME = "com.jalnoren.framework.constant.C";

    /**
     * Unboxes the field to boolean; a field that is null or not a Boolean throws inside the try,
     * so the result is false.
     */
    public static boolean getBoolean(String key) {
        boolean v = false;
        try {
            v = (boolean) ReflectUtil
                    .getStaticFieldValue(CONSTANT_CLASS_NAME, key);
        } catch (Exception e) {
            // The exception is swallowed, so a run of lookups goes on past one bad key.
            System.err.println("[C] " + key + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }

    /**
     * The cast unboxes to long, so the field must hold a Long; an Integer-valued field fails the
     * cast and yields 0.
     */
    public static long getLong(String key) {
        long v = 0;
        try {
            v = (long) ReflectUtil
                    .getStaticFieldValue(CONSTANT_CLASS_NAME, key);
        } catch (Exception e) {
            System.err.println("[C] " + key + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Same rule for int: the field must box to Integer, and a Long, a null or a failed lookup all
     * give 0.
     */
    public static int getInt(String key) {
        int v = 0;
        try {
            v = (int) ReflectUtil.getStaticFieldValue(CONSTANT_CLASS_NAME, key);
        } catch (Exception e) {
            System.err.println("[C] " + key + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns null when the lookup fails or the field is not a String, so callers must check for
     * null.
     */
    public static String getString(String key) {
        String v = null;
        try {
            v = (String) ReflectUtil
                    .getStaticFieldValue(CONSTANT_CLASS_NAME, key);
        } catch (Exception e) {
            System.err.println("[C] " + key + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }


    /**
     * Returns null on failure, so an absent key cannot be told from a field that holds null.
     */
    public static String[] getStringArray(String key){
        String[] v = null;
        try {
            v = (String[]) ReflectUtil.getStaticFieldValue(CONSTANT_CLASS_NAME,
                    key);
        } catch (Exception e) {
            System.err.println("[C] " + key + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }


    /**
     * Two-dimensional form with the same null-on-failure rule; as a plain String[][], its rows may
     * differ in length.
     */
    public static String[][] getStringArray2D(String key){
        String[][] v = null;
        try {
            v = (String[][]) ReflectUtil.getStaticFieldValue(CONSTANT_CLASS_NAME,
                    key);
        } catch (Exception e) {
            System.err.println("[C] " + key + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }

}
