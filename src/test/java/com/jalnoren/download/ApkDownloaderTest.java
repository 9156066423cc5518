package com.jalnoren.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.util.MarketUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 16: a promoted app is fetched by the system download manager, installed, counted, and its
 * APK deleted once the package is added. The test plays the system's part: it writes the file,
 * marks the download successful and sends the broadcasts the system sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promotedAppIsDownloadedInstalledCountedAndItsApkDeleted() throws Exception {
        App app = App.getInstance();
        app.channelCode = "A004"; // a channel that distributes the APK itself
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(provider);

        Thread.sleep(1000); // MarketUtils drops a second tap within a second; an earlier class may have tapped
        MarketUtils.downloadAppThrottled("http://localhost/puzzle.apk", "com.example.puzzle",
                "Puzzle", "1_Puzzle", 1);
        // Runs whatever the throttled call posted to the main looper before the system's queue is
        // queried.
        idle();

        DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = system.query(new DownloadManager.Query());
        // Exactly one request is queued. A second tap within the second would have been dropped.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        File apk = new File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        c.close();
        // The APK is named after the package and saved in DOWNLOAD_DIR.
        assertEquals(new File(AppConstants.AppPaths.DOWNLOAD_DIR, "com.example.puzzle.apk"), apk);
        assertEquals("http://localhost/puzzle.apk", shadowOf(shadowOf(system).getRequest(id)).getUri().toString());

        apk.getParentFile().mkdirs();
        // The four-byte zip signature that opens every APK.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        // Marked successful before the broadcast, so that a query for this id made on receipt
        // reports success.
        shadowOf(shadowOf(system).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // Asking for the install does not delete the APK; only the package-added broadcast below
        // does.
        assertTrue(apk.exists());

        // The package name sits in the data URI, as in the system's own broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzle")));
        idle();
        assertFalse(apk.exists());

        // download start, completion, install asked, installed; then the ad's install-complete event
        long end = System.currentTimeMillis() + 10000;
        while (!MobclickAgent.RECORDS.contains("onEvent:1AB17F2743BC86FA7DD09E56A7D1590B:Puzzle")) {
            assertTrue("no install statistic", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Once the install-complete event is in, the four events before it must be there too.
        for (String event : new String[]{"kjtj_0003", "kjtj_0004", "kjtj_0005", "kjtj_0006"}) {
            assertTrue(event, MobclickAgent.RECORDS.contains("onEvent:" + event));
        }
    }

    /** A repeat request for an app whose download hasn't begun replaces it: the system keeps one. */
    @Test
    public void repeatedRequestReplacesTheDownloadNotBegun() {
        // Starts with no file of that name, so both requests find the download not yet begun.
        new File(AppConstants.AppPaths.DOWNLOAD_DIR, "com.example.tales.apk").delete();
        ApkDownloader.getInstance().download(new ApkDownloadInfo("http://localhost/tales.apk", "com.example.tales", "Tales"));
        // Identical to the first request and made before it has started.
        ApkDownloader.getInstance().download(new ApkDownloadInfo("http://localhost/tales.apk", "com.example.tales", "Tales"));
        idle();

        DownloadManager system = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = system.query(new DownloadManager.Query());
        int count = 0;
        while (c.moveToNext()) {
            // Matched by file name, so only this app's downloads are counted.
            if (c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/com.example.tales.apk")) count++;
        }
        c.close();
        assertEquals(1, count);
    }
}
