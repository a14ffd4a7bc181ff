/*
 * Runs NdAnalytics end to end under Robolectric against StubServer and checks which requests reach
 * AnalyticsHandler and when. Tests share one initialised SDK: setUp clears the server's record and
 * re-arms the upload timer, and tearDown lifts every forbid and stops the heartbeat. Time runs on
 * two clocks. waitFor polls in real time while running the paused main looper, and idleFor moves
 * the looper clock ahead so timers fire at once.
 */
package com.nd.analytics.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AnalyticsHandler;
import stubserver.StubServer;

/**
 * Drives NdAnalytics through its public calls with the arguments NdAnalyticsComponent passes, against
 * the local stand-in server. The SDK keeps process-wide state, so init runs once for the class.
 */
@RunWith(RobolectricTestRunner.class)
public class NdAnalyticsTest {

    private static final String APP_ID = "1001";
    private static final String APP_KEY = "test-app-key";

    private static boolean initDone;
    /**
     * received() lists requests in arrival order; forbid and allow switch an endpoint's forbid
     * reply on and off.
     */
    private final AnalyticsHandler server = AnalyticsHandler.INSTANCE;
    private Context context;

    /** The config NdAnalyticsComponent builds from ChannelConfig.json and its Bundle. */
    private static AnalyConfig componentConfig(PostPolicy policy) {
        AnalyConfig config = new AnalyConfig();
        config.setPolicy(policy);
        config.setEnv(0);
        config.setExternalSdkVersion("1.0");
        config.setAppId(APP_ID);
        config.setAppKey(APP_KEY);
        config.setChannel("default");
        config.setApiDomain(StubServer.host()); // ndAnalyApiDomain
        config.setUploadMac(1);
        config.setUploadClientIp(1);
        return config;
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // initDone is static, so server start, app registration and init happen only in the first
        // test run.
        if (!initDone) {
            StubServer.start();
            server.addApp(APP_ID, APP_KEY);
            NdAnalytics.init(context, componentConfig(PostPolicy.INTERVAL));
            initDone = true;
            // A non-empty session id shows that init got its reply.
            waitFor(() -> !TextUtils.isEmpty(ConstantParam.sessionId));
            // the upload pass that follows init ends by setting the interval timer
            waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        }
        // Requests from init or an earlier test are forgotten, so each test counts from zero.
        server.clear();
        // Robolectric empties the main looper between tests: re-arm the interval timer that the last
        // upload pass set
        AnalyticsManager.getInstance().startUploadTimer(context);
    }

    @After
    public void tearDown() {
        // Both the server's forbids and the SDK's own forbid flags are reset, or later tests would
        // find their types blocked.
        for (String endpoint : new String[]{"event", "log", "heart", "batchEvent", "batchLog"}) {
            server.allow(endpoint);
        }
        ConstantParam.forbidMap.clear();
        // Stops any heartbeat a test started so no heart request lands in the next test.
        NdAnalytics.stopHeart(context);
    }

    @Test
    public void initReachesServerAndGetsSession() throws Exception {
        // The init of setUp went to the server; a repeated init is turned away by the SDK.
        assertEquals(32, ConstantParam.sessionId.length());
        assertEquals(32, ConstantParam.identityCode.length());
        // The URL is built from the domain given to setApiDomain in componentConfig.
        assertTrue(SdkFacade.getApiUrl().startsWith("https://localhost:"));
    }

    @Test
    public void storedEventsAreUploadedInOrderWhenTheIntervalTimerFires() throws Exception {
        // Under INTERVAL these six calls are stored, not sent; the page-view start and end pair
        // becomes one page_view, hence five requests later.
        NdAnalytics.customiseEvent(context, "sdk_register", "register", "{\"source\":\"guest\"}", "account");
        NdAnalytics.standardEvent(context, "sdk_enter_game", "enter game", "", "{}", "role", false);
        NdAnalytics.pageViewStart(context, "shop", "ui", "{}");
        NdAnalytics.pageViewEnd(context, "shop", "ui", "{}");
        NdAnalytics.logEvent(context, "sdk_api", "api log", "", "{}", "net", false);
        NdAnalytics.exceptionEvent(context, new Exception("boom"), 1, "sdk", "{}");
        // The sleep gives work off the main looper time to finish and idle runs what it posted,
        // before checking that nothing was sent yet.
        Thread.sleep(300);
        idle();
        assertTrue(server.received().isEmpty());

        // Moving the looper clock by the policy's interval fires the timer re-armed in setUp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PostPolicy.INTERVAL.getTimeInterval()));
        waitFor(() -> server.received().size() == 5);
        List<String> got = new ArrayList<String>();
        for (AnalyticsHandler.Received r : server.received()) {
            got.add(r.endpoint + ":" + r.data.getString("eventId"));
        }
        // Each stored type goes to its own batch endpoint, in this fixed order.
        assertEquals("[batchEvent:advanced_event, batchEvent:standard_event, batchEvent:page_view, "
                + "batchError:error, batchLog:log_event]", got.toString());
        assertEquals("sdk_register", server.received().get(0).data.getString("target"));
        assertEquals(ConstantParam.sessionId, server.received().get(0).data.getString("sessionId"));
    }

    @Test
    public void loginRegisterPurchaseAreSentAtOnce() throws Exception {
        // These three go to the event endpoint at once even under INTERVAL; contains is used since
        // their order is not fixed.
        NdAnalytics.loginEvent(context, "u1", "account", "{\"source\":\"guest\"}");
        NdAnalytics.registerEvent(context, "u1", 0, "account", "{\"source\":\"guest\"}");
        NdAnalytics.purchaseEvent(context, "order-9", "u1", "6.00", "google", "pay", "{}");
        waitFor(() -> server.received().size() == 3);
        List<String> got = new ArrayList<String>();
        for (AnalyticsHandler.Received r : server.received()) {
            got.add(r.endpoint + ":" + r.data.getString("eventId") + ":" + r.data.getString("target"));
        }
        assertTrue(got.toString(), got.contains("event:login_user:u1"));
        assertTrue(got.toString(), got.contains("event:reg_user:u1"));
        assertTrue(got.toString(), got.contains("event:in_app_purchase:order-9"));
    }

    @Test
    public void immediatelyPolicySendsEveryEventAtOnce() throws Exception {
        // The repeated init sends a request of its own, so the click is the second request.
        AnalyticsManager.getInstance().initialize(context, componentConfig(PostPolicy.IMMEDIATELY), "");
        try {
            waitFor(() -> server.received().size() == 1); // the repeated init
            NdAnalytics.customiseEvent(context, "sdk_click", "click", "{}", "ui");
            waitFor(() -> server.received().size() == 2);
            assertEquals("event", server.received().get(1).endpoint);
            assertEquals("advanced_event", server.received().get(1).data.getString("eventId"));
        } finally {
            // Brings back INTERVAL for later tests and waits for that init's request too.
            AnalyticsManager.getInstance().initialize(context, componentConfig(PostPolicy.INTERVAL), "");
            waitFor(() -> server.received().size() == 3);
        }
    }

    @Test
    public void forbidReplyStopsThatTypeOnly() throws Exception {
        // The forbid reply to this login sets the SDK's flag for event.
        server.forbid("event");
        NdAnalytics.loginEvent(context, "u2", "account", "{}");
        waitFor(() -> Boolean.TRUE.equals(ConstantParam.forbidMap.get("event")));
        server.allow("event");

        // With the flag set this login is not sent though the server would now take it; the log
        // with last argument true goes out at once.
        NdAnalytics.loginEvent(context, "u3", "account", "{}");
        NdAnalytics.logEvent(context, "sdk_api", "api log", "", "{}", "net", true);
        waitFor(() -> server.received().size() == 1);
        // The extra wait shows no second request follows.
        Thread.sleep(300);
        assertEquals(1, server.received().size());
        assertEquals("log", server.received().get(0).endpoint);
    }

    @Test
    public void forbiddenBatchIsDroppedAndItsTypeStopped() throws Exception {
        // The stored log is uploaded through batchLog at the next interval, and the forbid reply
        // there sets the log flag.
        server.forbid("batchLog");
        NdAnalytics.logEvent(context, "sdk_api", "stored log", "", "{}", "net", false);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PostPolicy.INTERVAL.getTimeInterval()));
        waitFor(() -> Boolean.TRUE.equals(ConstantParam.forbidMap.get("log")));
        server.allow("batchLog");
        // Clearing the flag lets the second interval upload again if rows were still stored.
        ConstantParam.forbidMap.clear();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PostPolicy.INTERVAL.getTimeInterval()));
        Thread.sleep(500);
        idle();
        assertTrue(server.received().isEmpty()); // the forbidden rows were deleted, not kept for later
    }

    @Test
    public void heartbeatBeatsUntilStoppedOrForbidden() throws Exception {
        // The first beat goes out at once; each heart_interval seconds of looper time brings the
        // next.
        NdAnalytics.startHeart(context);
        waitFor(() -> server.received().size() == 1);
        assertEquals("heart", server.received().get(0).endpoint);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConstantParam.heart_interval));
        waitFor(() -> server.received().size() == 2);

        server.forbid("heart");
        // This beat gets a forbid reply; one more interval then lets the heartbeat stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConstantParam.heart_interval));
        waitFor(() -> Boolean.TRUE.equals(ConstantParam.forbidMap.get("heart")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConstantParam.heart_interval));
        assertFalse(AnalyticsManager.getInstance().heartbeatRunning);
    }

    /**
     * Runs main-looper tasks already due, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 20 s of wall time, idling the main looper between polls because
     * posted callbacks run only when the test idles it. Fails with AssertionError on time-out; the
     * last idle runs what the final step posted.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
        idle();
    }
}
