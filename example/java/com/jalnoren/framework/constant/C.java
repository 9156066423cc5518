package com.jalnoren.framework.constant;

/** The example game's constants, which bridge3/GameConstants reads by reflection. */
public class C {
    /**
     * Public and static, so the game's constants can be read by field name.
     */
    public static String GAMENAME = "Test Game";
    public static boolean TV = true;
    public static int BASE_WIDTH = 960;
    public static long SETTING_TIMEOUT = 30000L;
    public static String[] PUB_LANGUAGES = {"zh", "en"};
}
