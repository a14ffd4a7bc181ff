/*
 * Drives UnionGameSDK end to end against the local StubServer. setUp points the channel config's
 * hosts at it; a test then inits, logs in on the overseas LoginDialog by typing and clicking, and
 * calls the job under test. The SDKs keep one state per process, so tearDown logs out and clears
 * both dialog managers before the next test. Every answer arrives through a Result. await polls
 * that Result while advancing the main looper, since replies come from network threads and from
 * posted callbacks.
 */
package com.nd.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.ChannelConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.OverseasHandler;
import stubserver.StubServer;
import stubserver.UnionHandler;

/**
 * The union's jobs through UnionGameSDK as com.u8.sdk.UnionOverseasSDK calls them: the channel
 * implementation (GameSDKImpl, NdSdkImpl) over the overseas SDK, against the server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionJobsTest {

    private Activity activity;

    /** One callback answer (UnionGameSDKTest and UnionRequestV3Test wait with it too). */
    public static final class Result<T> extends UnionCallback<T> {
        /**
         * Volatile so that a callback on another thread is seen by the polling thread; code and
         * data are written before done, so they are visible once done reads true.
         */
        volatile boolean done;
        public int code;
        public T data;

        @Override
        public void callback(int code, T data) {
            this.code = code;
            this.data = data;
            done = true;
        }

        /**
         * Returns this so a test can read code or data in the same expression.
         */
        public Result<T> await() {
            UnionJobsTest.await(() -> done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server runs first, because its base address is written into the config below.
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ChannelConfig.json's own host keys, pointed at this machine's stand-ins.
        JSONObject config = ChannelConfigManager.getInstance().getJson(activity);
        config.put("union_api_host_v3", StubServer.httpBase());
        config.put("union_pay_api_host_v3", StubServer.httpBase());
        config.put("union_api_host_new", StubServer.httpBase());
        config.put("nd_sdk_api_host", OverseasHandler.apiHost());
        // Registers the app id and key the config names with the overseas handler, so the overseas
        // SDK runs as an app the handler knows.
        OverseasHandler.INSTANCE.addApp(config.getInt("ndAppId"), config.getString("ndAppKey"));
    }

    @After
    public void tearDown() {
        // the SDKs are one per process: the next test starts logged out with no screen open
        if (UnionGameSDK.getUserInfo() != null || NdOverseasSdk.getUserInfo() != null) {
            Result<String> logout = new Result<>();
            UnionGameSDK.logout(activity, logout);
            logout.await();
        }
        // Clears both the overseas and the union dialog managers, so screen() never finds a dialog
        // left over from an earlier test.
        DialogManager.clear();
        com.nd.union.mvp.manager.DialogManager.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> done) {
        try {
            // Each round sleeps 10 ms of real time and moves the looper clock 10 ms, so that both
            // thread replies and delayed posts can land; 1000 rounds allow about ten seconds.
            for (int i = 0; i < 1000 && !done.call(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            // The condition is checked once more after the loop, so a timeout fails with "timed
            // out" instead of passing.
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            // Turns a checked exception from the condition into a test failure, so conditions that
            // throw can be passed here.
            throw new AssertionError(e);
        }
    }

    /** Init once per process, as the game does at start (a second init answers at once). */
    private void init() {
        Result<Void> init = new Result<>();
        UnionGameSDK.init(activity, init);
        assertEquals(init.getMessage(), 0, init.await().code);
        // Also waits for the overseas session id, so the overseas SDK's start-up requests finish
        // before a test logs in.
        await(() -> !TextUtils.isEmpty(NdSdkCore.getInstance().getSessionId()));
    }

    static <T extends BaseDialog> T screen(Class<T> type) {
        // Waits until the current dialog is of the asked type, is showing and has been laid out;
        // shot cannot make a bitmap of zero width.
        await(() -> type.isInstance(DialogManager.getCurrent()) && DialogManager.getCurrent().isShowing()
                && DialogManager.getCurrent().getWindow().getDecorView().getWidth() > 0);
        return type.cast(DialogManager.getCurrent());
    }

    static void click(BaseDialog screen, int id) {
        // performClick returns false when the view has no click listener, so this assertion proves
        // the button is wired.
        assertTrue(screen.findViewById(id).performClick());
    }

    /**
     * Sets the text directly, without focus or key events.
     */
    static void type(BaseDialog screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Draws the laid-out window into a bitmap and saves it as a PNG at the path, which is relative
     * to the working directory; a write failure fails the test.
     */
    static void shot(BaseDialog screen, String file) {
        View root = screen.getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the overseas login screen the union shows; the union's answer. */
    private Result<UnionUserInfo> login(String name) {
        // The account must exist on the overseas handler before the login screen submits it.
        OverseasHandler.INSTANCE.addAccount(name, "secret123", null);
        Result<UnionUserInfo> login = new Result<>();
        UnionGameSDK.login(activity, login);
        LoginDialog screen = screen(LoginDialog.class);
        type(screen, Res.id.nd_et_login_account, name);
        type(screen, Res.id.nd_et_login_password, "secret123");
        click(screen, Res.id.nd_tv_confirm_btn_confirm);
        return login.await();
    }

    @Test
    public void initLoadsTheConfigAndStartsTheOverseasSdk() {
        Result<Void> init = new Result<>();
        UnionGameSDK.init(activity, init);
        assertEquals(init.getMessage(), 0, init.await().code);
        // The config load request names app 10001, the same id that getUniAppId then returns.
        assertTrue(UnionHandler.INSTANCE.requests().contains("/v3/ndsdk/app/10001/config/load"));
        assertEquals("10001", UnionGameSDK.getUniAppId());
        // The overseas SDK starts after the union answers, so the test also waits for it to hold
        // app info.
        await(() -> NdSdkCore.getInstance().getAppInfo() != null);
        // the overseas SDK's own login ends within the test, so no reply is left in flight
        await(() -> !TextUtils.isEmpty(NdSdkCore.getInstance().getSessionId()));
    }

    @Test
    public void loginOnTheOverseasScreenGivesTheUnionToken() throws Exception {
        init();
        OverseasHandler.INSTANCE.addAccount("unionlogin1", "secret123", null);
        Result<UnionUserInfo> login = new Result<>();
        UnionGameSDK.login(activity, login);
        LoginDialog screen = screen(LoginDialog.class);
        shot(screen, "target/union-login.png");
        type(screen, Res.id.nd_et_login_account, "unionlogin1");
        type(screen, Res.id.nd_et_login_password, "secret123");
        click(screen, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(login.getMessage(), 0, login.await().code);
        // The union's account id is the uin the overseas server gave this account.
        assertEquals(OverseasHandler.INSTANCE.account("unionlogin1").uin, login.data.accountId);
        // Login also asks the union server for login access.
        assertTrue(UnionHandler.INSTANCE.requests().contains("/jsdk/orderRisk/checkLoginAccess"));

        // the token the union server gave is the one the game asks for later
        Result<String> token = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("GET_UNION_TOKEN"), token);
        assertEquals(0, token.await().code);
        assertEquals(login.data.token, token.data);
        // and the one-time code the game appends to its web pages (UnionOverseasSDK.runSdkApi)
        Result<String> once = new Result<>();
        // The role and server ids go with the request, and the answer is JSON with a nonempty
        // oneTimeToken.
        UnionGameSDK.extraAction(activity, new Intent("GET_ONETIME_TOKEN").putExtra("roleId", "r1").putExtra("serverId", "s1"), once);
        assertEquals(once.getMessage(), 0, once.await().code);
        assertFalse(new JSONObject(once.data).getString("oneTimeToken").isEmpty());
    }

    @Test
    public void switchAccountLogsTheFirstOutAndTheSecondIn() {
        init();
        Result<String> events = new Result<>();
        // Registered before login so that the account events from the switch reach it.
        UnionGameSDK.extraAction(activity, new Intent("SET_UNION_CALLBACK_LISTENER"), events);
        login("unionswitch1");
        OverseasHandler.INSTANCE.addAccount("unionswitch2", "secret123", null);
        Result<UnionUserInfo> switched = new Result<>();
        UnionGameSDK.switchAccount(activity, switched);
        LoginDialog screen = screen(LoginDialog.class);
        // The listener has answered 1005 by the time the switch shows the login screen.
        assertEquals(1005, events.await().code);
        type(screen, Res.id.nd_et_login_account, "unionswitch2");
        type(screen, Res.id.nd_et_login_password, "secret123");
        click(screen, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(switched.getMessage(), 0, switched.await().code);
        assertEquals(OverseasHandler.INSTANCE.account("unionswitch2").uin, UnionGameSDK.getUserInfo().accountId);
    }

    @Test
    public void logoutEndsBothSessions() {
        init();
        login("unionlogout1");
        Result<String> logout = new Result<>();
        UnionGameSDK.logout(activity, logout);
        assertEquals(0, logout.await().code);
        // One logout call clears both the union user and the overseas user.
        assertNull(UnionGameSDK.getUserInfo());
        assertNull(NdOverseasSdk.getUserInfo());
    }

    @Test
    public void exitLeavesTheExitDialogToTheGame() {
        init();
        Result<Boolean> exit = new Result<>();
        UnionGameSDK.exitGame(activity, exit);
        assertEquals(0, exit.await().code);
        // The exit call answers 0 with false.
        assertFalse(exit.data);
    }

    @Test
    public void extraActionsAnswerThroughTheCallback() {
        init();
        Result<String> info = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("GET_SYSTEM_INFO"), info);
        assertEquals(0, info.await().code);
        // System info arrives as JSON text with a language key.
        assertTrue(info.data.contains("\"language\""));

        // SET_LANGUAGE and GET_LANGUAGE go on to NdOverseasSdk.extraAction
        Result<String> set = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("SET_LANGUAGE").putExtra("lan", "en").putExtra("isRemember", true), set);
        assertEquals(0, set.await().code);
        Result<String> get = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("GET_LANGUAGE"), get);
        assertEquals(0, get.await().code);
        // GET_LANGUAGE returns the language that was just set.
        assertEquals("en", get.data);
    }

    @Test
    public void confirmDialogMessageAnswersWithTheButtonPressed() {
        init();
        Bundle text = new Bundle();
        text.putString("title", "Notice");
        text.putString("content", "Leave the event?");
        Result<String> answer = new Result<>();
        // The bundle's title and content are shown in a ConfirmDialog.
        UnionGameSDK.sendMessage(activity, "show_confirm_dialog", text, answer);
        ConfirmDialog dialog = screen(ConfirmDialog.class);
        assertEquals("Leave the event?", ((TextView) dialog.findViewById(Res.id.nd_tv_confirm_content)).getText().toString());
        click(dialog, Res.id.nd_tv_confirm_btn_confirm);
        // Pressing confirm answers 0.
        assertEquals(0, answer.await().code);
    }
}
