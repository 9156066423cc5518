package com.jalnoren.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Job 9 through AiolosManager against a local log server (-Daiolos.server). TimeUtil is
 * instrumented so that its clock is Robolectric's, which the tests move forward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalnoren.cache.TimeUtil")
public class AiolosManagerTest {
    /** Areas by the address the caller reached, as an IP area service would hold them. */
    private static final Map<String, String[]> AREAS = Map.of("127.0.0.1", new String[] {"ZZ", "Local", "Loopback", "lo"});
    /** Days already used: each test starts later than any before it (singletons outlive tests). */
    private static int day;
    /** The event id under which SessionTracker2 records an ended session. */
    private static final String SESSION_END = "app-234e475b42244c488f7b7c6c6a16dc6c";

    private final MockWebServer server = new MockWebServer();
    /** App keys the log server accepts; uploads under other keys get status "0". */
    private final Set<String> knownApps = ConcurrentHashMap.newKeySet();
    /** The decoded uploads. */
    private final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
    private final AiolosManager aiolos = AiolosManager.getInstance();
    private Application app;
    private String previousServer;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject reply = new JSONObject();
                    if ("GET".equals(request.getMethod())) {
                        String[] area = AREAS.get(request.getHeader("Host").replaceAll(":\\d+$", ""));
                        reply.put("status", area == null ? "0" : "1");
                        if (area != null) reply.put("data", new JSONArray(area));
                    } else if (request.getPath().endsWith("/index.php/Api/Log/revice")) {
                        String form = request.getBody().readUtf8();
                        String data = URLDecoder.decode(form.substring(form.indexOf("data=") + 5), "UTF-8");
                        byte[] zipped = Base64.getMimeDecoder().decode(data);
                        JSONObject upload = new JSONObject(new String(
                                new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8));
                        uploads.add(upload);
                        reply.put("status", !upload.has("aky") || knownApps.contains(upload.getString("aky")) ? "1" : "0");
                    } else {
                        return new MockResponse().setResponseCode(404);
                    }
                    return new MockResponse().setBody(reply.toString());
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
                }
            }
        });
        server.start();
        previousServer = System.setProperty("aiolos.server", "http://127.0.0.1:" + server.getPort());
        ShadowSystemClock.advanceBy(Duration.ofDays(++day));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (previousServer == null) System.clearProperty("aiolos.server");
        else System.setProperty("aiolos.server", previousServer);
        server.shutdown();
    }

    @Test
    public void eventsTracksAreaAndActivationReachTheServer() throws Exception {
        knownApps.add("k1");
        // As on a start: the area request that init sends is still on its way at the first resume.
        aiolos.init(app, "k1", "A005");
        aiolos.startSession();
        aiolos.recordEvent("e1");
        aiolos.recordEventWithArgs("e2", "a", "b");
        aiolos.startTrack("view", "attr", "aim");
        aiolos.flush();
        assertEquals("b", cached("e2").getString("ea2"));

        aiolos.launch();
        await(() -> upload("eid", "e1") != null && upload("tr1", "view") != null && upload("type", "2") != null
                && cached("e1") == null && "ZZ".equals(AreaLogic.getInstance().getCountry()));

        JSONObject events = upload("eid", "e1");
        assertEquals("k1", events.getString("aky"));
        assertEquals(aiolos.getDeviceId(app), events.getString("did"));
        JSONObject e2 = find(events, "eid", "e2");
        assertEquals("a", e2.getString("ea1"));
        assertEquals("b", e2.getString("ea2"));
        assertEquals("aim", find(upload("tr1", "view"), "tr1", "view").getString("aim"));
        assertEquals(app.getPackageName(), upload("type", "2").getString("aim"));
        assertEquals("lo", AreaLogic.getInstance().getCarrier());
        await(() -> AiolosPrefs.getBoolean(app, "tracklogic_postActed", false));
    }

    @Test
    public void sessionRenewsOnlyAfterMoreThan30IdleSeconds() throws Exception {
        aiolos.init(app, "k1", "A005");
        aiolos.start();
        aiolos.finishSession();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        aiolos.start();
        aiolos.launch();
        String first = AppConstants.getUid();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        aiolos.finishSession();
        JSONObject ended = cached(SESSION_END);
        assertEquals("10", ended.getString("etp"));
        assertEquals(first, ended.getString("eud"));
        assertEquals("7", ended.getString("eex"));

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
    public void pageDurationsCountFromEnterToExit() throws Exception {
        aiolos.init(app, "k1", "A005");
        aiolos.recordPageEnter("p1");
        aiolos.recordPageEnterWithArgs("p2", "lvl", "3");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        aiolos.recordPageExit("p1");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        aiolos.recordPageExit("p2");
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
    public void failedUploadKeepsEventsForTheNextOne() throws Exception {
        aiolos.init(app, "k2", "A005");
        aiolos.recordEvent("kept");
        aiolos.flush();
        aiolos.launch();
        await(() -> upload("eid", "kept") != null);
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
        assertNotNull(cached("kept"));

        knownApps.add("k2");
        uploads.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        aiolos.launch();
        await(() -> upload("eid", "kept") != null && cached("kept") == null);
    }

    /** The last event with this id in the app's event cache file, else null. */
    private JSONObject cached(String eid) {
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
    private JSONObject upload(String key, String value) {
        for (JSONObject upload : uploads) {
            if (value.equals(upload.optString(key)) || find(upload, key, value) != null) return upload;
        }
        return null;
    }

    private static JSONObject find(JSONObject upload, String key, String value) {
        JSONArray data = upload.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            if (value.equals(data.optJSONObject(i).optString(key))) return data.optJSONObject(i);
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
