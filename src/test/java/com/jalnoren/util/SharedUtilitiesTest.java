/*
 * Robolectric tests of shared util rules: the language code chosen from the default locale, a
 * time-range check, unzipping, MD5 and the debug flag file, and the switch between
 * SharedPreferences and an XML properties file for stored settings. Locale.setDefault and
 * App.useXmlPrefs are global, so restore() undoes each test's changes to them after it runs.
 */
package com.jalnoren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.app.App;
import com.jalnoren.app.AppPaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The shared utilities' rules that the jobs rest on (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class SharedUtilitiesTest {
    /**
     * The default locale as the test instance is built, put back after each test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        App.useXmlPrefs = false;
    }

    private static String language(Locale locale) {
        Locale.setDefault(locale);
        // getLanguage reads the default locale, so setting the locale here is enough to steer the
        // result.
        return ThreadUtils.getLanguage();
    }

    @Test
    public void languageChoice() {
        assertEquals("zh", language(Locale.SIMPLIFIED_CHINESE));
        // Traditional Chinese is detected by region or by script: Taiwan, Hant and Hong Kong all
        // give zht, while mainland Chinese gives zh and other languages give their own code.
        assertEquals("zht", language(Locale.TRADITIONAL_CHINESE));
        assertEquals("zht", language(Locale.forLanguageTag("zh-Hant")));
        assertEquals("zht", language(new Locale("zh", "HK")));
        assertEquals("ko", language(Locale.KOREA));
        assertEquals("fr", language(Locale.FRANCE));
        // The request parameter is a JSON object holding the current language, which is fr after
        // the line above.
        assertEquals("{\"lang\":\"fr\"}", ThreadUtils.getRequestParam());
    }

    @Test
    public void timeRange() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        // Times are built in the pattern these tests pass to TimeUtils, one hour on each side of
        // now.
        String hourAgo = format.format(new Date(now - 3600_000));
        String inAnHour = format.format(new Date(now + 3600_000));
        assertTrue(TimeUtils.isInTimeRange(hourAgo, inAnHour));
        // A range that lies wholly in the future is false.
        assertFalse(TimeUtils.isInTimeRange(inAnHour, format.format(new Date(now + 7200_000))));
        // A range whose end, here in date-only form, has already passed is also false.
        assertFalse(TimeUtils.isInTimeRange(hourAgo, "2000-01-01"));
        // isStarted compares only the start with now.
        assertTrue(TimeUtils.isStarted(hourAgo));
        assertFalse(TimeUtils.isStarted(inAnHour));
    }

    @Test
    public void unzipAndMd5() throws Exception {
        File zip = new File(App.getInstance().getCacheDir(), "ad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A folder entry comes before the file inside it, so unzip meets both kinds of entry.
            out.putNextEntry(new ZipEntry("logo/"));
            out.putNextEntry(new ZipEntry("logo/info.json"));
            out.write("{\"id\":7}".getBytes(StandardCharsets.UTF_8));
        }
        File dir = new File(App.getInstance().getCacheDir(), "ad");
        ZipUtils.unzip(zip.getPath(), dir.getPath());
        assertEquals("{\"id\":7}", new String(Files.readAllBytes(new File(dir, "logo/info.json").toPath()), StandardCharsets.UTF_8));

        // md5 returns 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        // The debug flag file is named by the md5 of the package and "debug".
        DebugFlag.setDebugFlag(true);
        // Setting the flag creates this file under AppPaths.paths.root; clearing it makes
        // isDebugFlagSet false.
        assertTrue(new File(AppPaths.paths.root + Md5Utils.md5(App.getInstance().getPackageName() + "debug")).exists());
        assertTrue(DebugFlag.isDebugFlagSet());
        DebugFlag.setDebugFlag(false);
        assertFalse(DebugFlag.isDebugFlagSet());
    }

    @Test
    public void prefsSwitch() throws Exception {
        // The same key gets a different value in each store, so the result shows which store
        // UrlConfig reads.
        PrefsUtils.putString("zip_url", "http://zip.prefs.example/");
        XmlPrefs.getInstance().putValue("zip_url", "http://zip.xml.example/");
        assertEquals("http://zip.prefs.example/", UrlConfig.getZipUrl());
        // With the flag on, reads go to XmlPrefs instead.
        App.useXmlPrefs = true;
        assertEquals("http://zip.xml.example/", UrlConfig.getZipUrl());
        Properties stored = new Properties();
        // XmlPrefs persists its values as a java.util.Properties XML file named prefs.xml under
        // the root path.
        try (FileInputStream in = new FileInputStream(AppPaths.paths.root + "prefs.xml")) {
            stored.loadFromXML(in);
        }
        assertEquals("http://zip.xml.example/", stored.getProperty("zip_url"));
    }
}
