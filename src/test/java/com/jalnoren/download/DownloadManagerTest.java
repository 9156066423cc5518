/*
 * Runs DownloadManager against a MockWebServer on port 80 that serves a 32 KiB byte pattern from
 * the offset in the Range header. The tests cover pause and resume, typed files, extension
 * parsing, cancel, a 416 reply, failures, a duplicate start, a reply without a length, and
 * observer removal. Callbacks record task.progress into states, and the dispatcher records each
 * Range header into ranges. await polls a condition for up to 15 s while idling the main looper.
 * An unfinished download sits at savePath, and a finished one at savePath plus its extension.
 */
package com.jalnoren.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.app.AppPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Job 17: file downloads over OkHttp with Range resume, pause and cancel. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final byte[] FILE = new byte[32 * 1024];
    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write lists, because the server thread and the callbacks add entries while the test
     * thread reads them.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    /**
     * In these tests, progress carries the status constants that the waits look for.
     */
    private final DownloadManager.DownloadCallback callback = task -> states.add(task.progress);
    /**
     * A singleton shared by every test, so observers must be cleared by the tests that add them.
     */
    private final DownloadManager manager = DownloadManager.getInstance();

    /**
     * Serves FILE from the offset the Range header asks for; "/slow/" paths trickle it out and
     * "/chunked/" paths send it without a length.
     */
    @Before
    public void startServer() throws Exception {
        // A non-repeating pattern, so bytes written at the wrong offset differ. For example, i = 7
        // gives 217 + 1 = 218, stored as -38.
        for (int i = 0; i < FILE.length; i++) FILE[i] = (byte) (i * 31 + i / 7);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path not ending in /file.bin gets 404, which is how /missing.bin fails.
                if (!request.getPath().endsWith("/file.bin")) return new MockResponse().setResponseCode(404);
                String range = request.getHeader("Range");
                // String.valueOf records "null" when the request has no Range header.
                ranges.add(String.valueOf(range));
                // Takes the start number from "bytes=N-". For "bytes=12288-" it gives 12288.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                if (from >= FILE.length) {
                    return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + FILE.length);
                }
                // 200 for a full fetch, 206 for a ranged one. Content-Range always names the
                // served span.
                MockResponse reply = new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setHeader("Content-Range", "bytes " + from + "-" + (FILE.length - 1) + "/" + FILE.length)
                        .setBody(new Buffer().write(FILE, from, FILE.length - from));
                // Replaces the body with 4096-byte chunks, so the reply carries no Content-Length.
                if (request.getPath().startsWith("/chunked/")) reply.setChunkedBody(new Buffer().write(FILE, from, FILE.length - from), 4096);
                // 1024 bytes every 50 ms makes the file take about 1.6 s, long enough to pause or
                // cancel it midway.
                return request.getPath().startsWith("/slow/") ? reply.throttleBody(1024, 50, TimeUnit.MILLISECONDS) : reply;
            }
        });
        server.start(80);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The failure message carries the states and ranges seen so far.
            assertTrue("timed out " + states + " " + ranges, System.currentTimeMillis() < end);
            // Callbacks posted to the main looper run only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    @Test
    public void pausedDownloadResumesFromItsOffsetAndCompletes() throws Exception {
        manager.download(url("/slow/file.bin"), "game", callback);
        await(() -> states.contains(DownloadManager.STATUS_RUNNING));
        manager.pauseByName("game");
        await(() -> states.contains(DownloadManager.STATUS_PAUSED));

        // A task built for the same URL and name reports the saved progress of the paused
        // download.
        DownloadInfo task = manager.createApkTask(url("/slow/file.bin"), "game");
        long offset = task.downloadedSize;
        // The pause must land strictly inside the file, or the resume would prove nothing.
        assertTrue(offset > 0 && offset < FILE.length);
        manager.resumeAll();
        await(() -> states.contains(DownloadManager.STATUS_COMPLETED));

        // The resumed request must ask for the bytes from exactly the saved offset.
        assertEquals("bytes=" + offset + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(FILE, Files.readAllBytes(new File(task.savePath + ".apk").toPath()));
        // After completion, the part file is gone and only the file with the .apk suffix is left.
        assertFalse(new File(task.savePath).exists());
    }

    @Test
    public void typedFileIsSavedWithItsSuffixInItsFolder() throws Exception {
        File video = new File(AppPaths.Dirs.videoDir, "clip.mp4");
        // Counts only completion, since earlier updates also reach observers.
        manager.addObserver(task -> {
            if (task.progress == DownloadManager.STATUS_COMPLETED) states.add(task.progress);
        });
        manager.downloadFile(url("/file.bin"), "video", "clip", "mp4");
        await(() -> !states.isEmpty());
        manager.clearObservers();
        assertArrayEquals(FILE, Files.readAllBytes(video.toPath()));
    }

    @Test
    public void urlWithoutADotGivesNoExtension() {
        // With no dot in the URL, the extension is the empty string.
        assertEquals("", manager.createTaskWithType("http://localhost/file", null, "plain", null).extension);
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesThePartFile() throws Exception {
        DownloadInfo task = manager.createTaskWithType(url("/slow/file.bin"), "zip", "cached", null);
        manager.enqueueCached(task, callback);
        // Waits for the part file too, so the cancel has something on disk to remove.
        await(() -> states.contains(DownloadManager.STATUS_RUNNING) && new File(task.savePath).exists());
        manager.cancelCachedTask(task.savePath, task.extension);
        await(() -> states.contains(DownloadManager.STATUS_CANCELLED));
        assertFalse(new File(task.savePath).exists());
        assertFalse(new File(task.savePath + ".zip").exists());
    }

    /** A part file as long as the whole: the server answers 416, and the part file is dropped. */
    @Test
    public void rangeNotSatisfiableDropsThePartFile() throws Exception {
        // A part file already as long as the whole file, at the path createApkTask uses for "old".
        File part = new File(AppPaths.paths.apkDir, "old");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), FILE);
        manager.download(url("/file.bin"), "old", callback);
        await(() -> states.contains(DownloadManager.STATUS_FAILED));
        DownloadInfo task = manager.createApkTask(url("/file.bin"), "old");
        // The first request asks from 32768, one past the last byte.
        assertEquals("bytes=" + FILE.length + "-", ranges.get(0));
        assertEquals(416, task.errorCode);
        // After the 416 reply, the task's saved progress is reset to zero.
        assertEquals(0, task.downloadedSize);
        assertFalse(part.exists());
    }

    @Test
    public void failedRequestsReportTheirError() throws Exception {
        DownloadInfo missing = manager.createTaskWithType(url("/missing.bin"), "png", "missing", null);
        manager.startDownload(missing, callback);
        await(() -> states.contains(DownloadManager.STATUS_FAILED));
        assertEquals(404, missing.errorCode);

        states.clear();
        DownloadInfo unreachable = manager.createTaskWithType(url("/file.bin"), "png", "unreachable", null);
        // With the server stopped, the connection fails, which the task reports as -999 with no
        // finished file.
        server.shutdown();
        manager.startDownload(unreachable, callback);
        await(() -> states.contains(DownloadManager.STATUS_FAILED));
        assertEquals(-999, unreachable.errorCode);
        assertFalse(new File(unreachable.savePath + ".png").exists());
    }

    /** A second start while the first is on its way fetches nothing beside it. */
    @Test
    public void secondStartOfAnActiveDownloadIsIgnored() throws Exception {
        // Leftovers are removed so the first request starts without a Range header.
        File part = new File(AppPaths.Dirs.defaultDir, "twice");
        part.delete();
        new File(part + ".png").delete();
        manager.startDownload(manager.createTaskWithType(url("/slow/file.bin"), "png", "twice", null), callback);
        manager.startDownload(manager.createTaskWithType(url("/slow/file.bin"), "png", "twice", null), callback);
        await(() -> states.contains(DownloadManager.STATUS_COMPLETED) || states.contains(DownloadManager.STATUS_FAILED));
        // Only one request reaches the server, so the second start fetched nothing.
        assertEquals(1, ranges.size());
        assertArrayEquals(FILE, Files.readAllBytes(new File(part + ".png").toPath()));
    }

    /** A reply without a length completes when its stream ends; every callback comes on the main thread. */
    @Test
    public void downloadWithoutALengthCompletes() throws Exception {
        // Records for each callback whether it ran on the main looper.
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        DownloadInfo task = manager.createTaskWithType(url("/chunked/file.bin"), "png", "chunked", null);
        manager.startDownload(task, info -> {
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
            states.add(info.progress);
        });
        await(() -> states.contains(DownloadManager.STATUS_COMPLETED));
        assertArrayEquals(FILE, Files.readAllBytes(new File(task.savePath + ".png").toPath()));
        // Every callback ran on the main thread.
        assertFalse(onMain.contains(false));
    }

    /** An observer may drop itself while it is told of a change; the others go on being told. */
    @Test
    public void observerMayRemoveItselfWhenNotified() throws Exception {
        manager.addObserver(new DownloadManager.DownloadObserver() {
            @Override
            public void onChanged(DownloadInfo task) {
                // Removes itself while being notified. The other observers must still be told.
                manager.removeObserver(this);
            }
        });
        manager.addObserver(task -> {
            if (task.progress == DownloadManager.STATUS_COMPLETED) states.add(task.progress);
        });
        // A third observer, after the one that checks, so removal during notification is tested
        // with observers on both sides.
        manager.addObserver(task -> { });
        try {
            // A null callback, so only the observers learn of completion.
            manager.startDownload(manager.createTaskWithType(url("/file.bin"), "png", "observed", null), null);
            await(() -> !states.isEmpty());
        } finally {
            // In finally, so a failed wait still leaves the shared manager with no observers.
            manager.clearObservers();
        }
    }
}
