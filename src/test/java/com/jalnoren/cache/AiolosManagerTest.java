/*
 * Drives AiolosManager end to end against an ApiServer started for each test. It covers events,
 * tracks and page times cached in the app's event.cache file, uploads on launch, session renewal,
 * foreground time, and keeping events after a failed upload. Time is moved with ShadowSystemClock.
 * The cached helper reads the cache file, while upload and find search what the server received.
 */
package com.jalnoren.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnoren.server.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Job 9 through AiolosManager against the log server's stand-in (-Daiolos.server), which knows
 * the app "com.jalnoren" and the area of 127.0.0.1. TimeUtil is instrumented so that its clock is
 * Robolectric's, which the tests move forward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalnoren.cache.TimeUtil")
public class AiolosManagerTest {
    /** Days already used: each test starts later than any before it (singletons outlive tests). */
    private static int day;
    /** The event id under which SessionManager records an ended session. */
    private static final String SESSION_END = "app-234e475b42244c488f7b7c6c6a16dc6c";

    /**
     * The same singleton serves every test, so each test calls init again to set its app key and
     * channel.
     */
    private final AiolosManager aiolos = AiolosManager.getInstance();
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, shut down in tearDown.
        server = new ApiServer().start();
        // ++day makes each jump one day longer than the last, so the third test moves 3 days on
        // top of the 1 + 2 already passed. Gaps between tests therefore far exceed the 30-second
        // idle limit.
        ShadowSystemClock.advanceBy(Duration.ofDays(++day));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void eventsTracksAreaAndActivationReachTheServer() throws Exception {
        // As on a start: the area request that init sends is still on its way at the first resume.
        aiolos.init(app, "com.jalnoren", "A005");
        aiolos.startSession();
        aiolos.recordEvent("e1");
        aiolos.recordEventWithArgs("e2", "a", "b");
        aiolos.startTrack("view", "attr", "aim");
        // flush writes the recorded events to the cache file, which the assertion below reads
        // before any upload.
        aiolos.flush();
        assertEquals("b", cached("e2").getString("ea2"));

        // launch starts the upload. The wait covers the event upload, the track upload, the record
        // with type "2", removal of e1 from the cache, and the area reply setting the country to
        // "ZZ".
        aiolos.launch();
        ApiServer.idleUntil(() -> upload("eid", "e1") != null && upload("tr1", "view") != null && upload("type", "2") != null
                && cached("e1") == null && "ZZ".equals(AreaLogic.getInstance().getCountry()));

        JsonObject events = upload("eid", "e1");
        assertEquals("com.jalnoren", events.get("aky").getAsString());
        assertEquals(aiolos.getDeviceId(app), events.get("did").getAsString());
        JsonObject e2 = find(events, "eid", "e2");
        assertEquals("a", e2.get("ea1").getAsString());
        assertEquals("b", e2.get("ea2").getAsString());
        // "en-US" is the device language reported under Robolectric's default locale.
        assertEquals("en-US", events.get("dla").getAsString());
        assertEquals("aim", find(upload("tr1", "view"), "tr1", "view").get("aim").getAsString());
        assertEquals(AppConstants.sdkVersion, find(upload("tr1", "view"), "tr1", "view").get("aic").getAsString());
        // The type "2" record carries the package name as aim.
        assertEquals(app.getPackageName(), upload("type", "2").get("aim").getAsString());
        assertEquals("lo", AreaLogic.getInstance().getCarrier());
        // This pref must turn true after the uploads; the test checks it in place of the reply
        // itself.
        ApiServer.idleUntil(() -> AiolosPrefs.getBoolean(app, "tracklogic_postActed", false));
    }

    @Test
    public void eventsAndRecordsFlushedDuringAnUploadStayForTheNextOne() throws Exception {
        aiolos.init(app, "com.jalnoren", "A005");
        aiolos.recordEvent("sent");
        aiolos.startTrack("sent", "", "aim");
        aiolos.flush();
        aiolos.launch();
        // These are recorded after launch has begun uploading, so they must not be sent with that
        // round.
        aiolos.recordEvent("later");
        aiolos.startTrack("later", "", "aim");
        aiolos.flush();
        ApiServer.idleUntil(() -> upload("eid", "sent") != null && cached("sent") == null);
        // Only the uploaded event leaves the cache; the later one stays for the next round.
        assertNotNull(cached("later"));

        long until = System.currentTimeMillis() + 1000;
        // Besides waiting for the "sent" track, this waits until currentTimeMillis passes a point
        // one second after the wait began, before the recorded uploads are cleared.
        ApiServer.idleUntil(() -> upload("tr1", "sent") != null && System.currentTimeMillis() > until);
        server.uploads.clear();
        aiolos.launch();
        ApiServer.idleUntil(() -> upload("tr1", "later") != null);
        // The second upload must not repeat the track already sent.
        assertNull(find(upload("tr1", "later"), "tr1", "sent"));
    }

    @Test
    public void recordsReachTheFileWhenTheAppGoesToTheBackground() throws Exception {
        aiolos.init(app, "com.jalnoren", "A005");
        // The area reply comes first, so no request of this test is left for the next one.
        ApiServer.idleUntil(() -> "ZZ".equals(AreaLogic.getInstance().getCountry()));
        aiolos.start();
        aiolos.startTrack("paused", "", "aim");
        // The track exists only in memory until this call; the upload after the next launch shows
        // that it was written to the file.
        aiolos.finishSession();
        // A launch without a resume first uploads only what the file holds.
        aiolos.start();
        aiolos.launch();
        ApiServer.idleUntil(() -> upload("tr1", "paused") != null);
        // Ends the session so that none stays open for the next test.
        aiolos.finishSession();
    }

    @Test
    public void sessionRenewsOnlyAfterMoreThan30IdleSeconds() throws Exception {
        aiolos.init(app, "k1", "A005");
        aiolos.start();
        aiolos.finishSession();
        // Idle for 10 seconds, which is within 30, so the same session goes on.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        aiolos.start();
        aiolos.launch();
        String first = AppConstants.getUid();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        aiolos.finishSession();
        JSONObject ended = cached(SESSION_END);
        // The ended-session record has etp "10", as page records do, the session's uid as eud, and
        // the 7 foreground seconds between launch and finishSession as eex.
        assertEquals("10", ended.getString("etp"));
        assertEquals(first, ended.getString("eud"));
        assertEquals("7", ended.getString("eex"));

        // Exactly 30 idle seconds keep the uid; the 31 seconds below renew it, since only more
        // than 30 counts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        aiolos.start();
        aiolos.launch();
        assertEquals(first, AppConstants.getUid());
        aiolos.finishSession();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        aiolos.start();
        aiolos.launch();
        assertNotEquals(first, AppConstants.getUid());
        aiolos.finishSession();
    }

    @Test
    public void newSessionReportsTheForegroundTimeOfTheLastOne() throws Exception {
        aiolos.init(app, "k1", "A005");
        // The area reply comes first, so no request of this test is left for the next one.
        ApiServer.idleUntil(() -> "ZZ".equals(AreaLogic.getInstance().getCountry()));
        long[] reported = {0};
        // The callback receives the foreground time of the previous session when a new one begins.
        // The 5 s and then 7 s spans share one session because no idle time lies between them, so
        // 12 is reported after the 31-second gap.
        aiolos.requestTime(time -> reported[0] = time);
        aiolos.start();
        aiolos.launch();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        aiolos.finishSession();
        aiolos.start();
        aiolos.launch();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        aiolos.finishSession();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        aiolos.start();
        aiolos.launch();
        aiolos.finishSession();
        // Clears the callback so later tests do not write into this array.
        aiolos.requestTime(null);
        assertEquals(12, reported[0]);
    }

    @Test
    public void pageDurationsCountFromEnterToExit() throws Exception {
        aiolos.init(app, "k1", "A005");
        aiolos.recordPageEnter("p1");
        aiolos.recordPageEnterWithArgs("p2", "lvl", "3");
        // p1 exits after 5 s and p2 after 5 + 2 = 7 s, both counted from their common entry.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        aiolos.recordPageExit("p1");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        aiolos.recordPageExit("p2");
        // p3 was never entered, so its exit records nothing.
        aiolos.recordPageExit("p3");
        aiolos.flush();

        assertEquals("10", cached("p1").getString("etp"));
        assertEquals("5", cached("p1").getString("eex"));
        assertEquals("7", cached("p2").getString("eex"));
        assertEquals("lvl", cached("p2").getString("ea1"));
        assertEquals("3", cached("p2").getString("ea2"));
        assertNull(cached("p3"));
    }

    @Test
    public void pageDurationLeavesOutTheTimeInTheBackground() throws Exception {
        aiolos.init(app, "k1", "A005");
        // The area reply comes first, so no request of this test is left for the next one.
        ApiServer.idleUntil(() -> "ZZ".equals(AreaLogic.getInstance().getCountry()));
        // Back in the foreground: the resume comes while the app is still inactive.
        aiolos.startSession();
        aiolos.start();
        aiolos.recordPageEnter("p");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        aiolos.finishSession();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        aiolos.startSession();
        aiolos.start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        aiolos.recordPageExit("p");
        aiolos.finishSession();
        // 10 s before the pause plus 5 s after it gives 15; the 20 s in the background are not
        // counted.
        assertEquals("15", cached("p").getString("eex"));
    }

    @Test
    public void failedUploadKeepsEventsForTheNextOne() throws Exception {
        // An app key the log server doesn't know: status "0".
        aiolos.init(app, "k2", "A005");
        aiolos.recordEvent("kept");
        aiolos.flush();
        aiolos.launch();
        ApiServer.idleUntil(() -> upload("eid", "kept") != null);
        long until = System.currentTimeMillis() + 1000;
        // Waits one more second after the upload so the failed reply has been handled before the
        // cache is checked.
        ApiServer.idleUntil(() -> System.currentTimeMillis() > until);
        assertNotNull(cached("kept"));

        // Re-initialising with the known key lets the retry succeed.
        aiolos.init(app, "com.jalnoren", "A005");
        server.uploads.clear();
        // The clock goes 61 seconds forward before the retry launch.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        aiolos.launch();
        ApiServer.idleUntil(() -> upload("eid", "kept") != null && cached("kept") == null);
    }

    /** The last event with this id in the app's event cache file, else null. */
    private JSONObject cached(String eid) {
        // The cache holds one JSON event per line. The last match is kept, so a later record with
        // the same eid wins. Any read or parse error, including a missing file, fails the test.
        try {
            JSONObject found = null;
            for (String line : Files.readAllLines(new File(app.getFilesDir(), "event.cache").toPath())) {
                JSONObject event = new JSONObject(line);
                if (eid.equals(event.getString("eid"))) found = event;
            }
            return found;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The upload holding a record (or itself having) key = value, else null. */
    private JsonObject upload(String key, String value) {
        for (JsonObject upload : server.uploads) {
            // && binds tighter than ||, so this reads (has key and equal) || a matching record in
            // data. upload("type", "2") thus matches on a top-level field, while upload("eid",
            // "e1") matches through the data array.
            if (upload.has(key) && value.equals(upload.get(key).getAsString()) || find(upload, key, value) != null) return upload;
        }
        return null;
    }

    private static JsonObject find(JsonObject upload, String key, String value) {
        // An upload without "data" counts as empty, and each record is read as an object.
        for (JsonElement record : upload.has("data") ? upload.getAsJsonArray("data") : new JsonArray()) {
            if (record.getAsJsonObject().has(key) && value.equals(record.getAsJsonObject().get(key).getAsString())) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }
}
