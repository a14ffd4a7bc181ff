/*
 * Drives the game-facing extra actions under Robolectric against the shared SERVER and checks each
 * action's callback and its effect on later SDK screens. act sends one intent through
 * NdOverseasSdk.extraAction, and Answers records every callback as a "code data" string. Each test
 * opens its own host with OverseasRun.start, and closeScreens finishes it afterwards. The
 * language, the uni app id and the NdSdkCore singleton's app info live beyond one test, so tests
 * put back what they change.
 */
package com.nd.overseas;

import static com.nd.overseas.OverseasRun.SERVER;
import static com.nd.overseas.OverseasRun.await;
import static com.nd.overseas.OverseasRun.click;
import static com.nd.overseas.OverseasRun.screen;
import static com.nd.overseas.OverseasRun.settle;
import static com.nd.overseas.OverseasRun.shot;
import static com.nd.overseas.OverseasRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The game's extra actions (NdOverseasSdk.extraAction) and settings, as NdSdkImpl hands them on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverseasActionsTest {

    /** One extra action's answers. */
    static final class Answers extends NdCallbackListener<Object> {
        /**
         * Entries read like "0 null" for code 0 with no data, so a list holding one such entry
         * prints as "[0 null]".
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void callback(int code, Object data) {
            // String concatenation turns null data into the text "null", which the expected
            // strings rely on.
            got.add(code + " " + data);
        }
    }

    /**
     * settle runs the posted work before returning, so answers given right away are already in the
     * list. Answers that arrive later, such as analytics events, must be waited for with await.
     */
    static Answers act(Activity host, Intent intent) {
        Answers answers = new Answers();
        NdOverseasSdk.extraAction(host, intent, answers);
        settle();
        return answers;
    }

    /**
     * Runs after every test, including failed ones, so screens are not carried into the next test.
     */
    @After
    public void closeScreens() {
        OverseasRun.finish();
    }

    @Test
    public void languageSwitchTranslatesTheScreensAndEveryPacket() {
        Activity host = OverseasRun.start();
        try {
            // SET_LANGUAGE answers 0 with no data. With isRemember true, GET_LANGUAGE then answers
            // with the same code, "ZH_CN".
            assertEquals("[0 null]", act(host, new Intent("SET_LANGUAGE").putExtra("lan", "ZH_CN")
                    .putExtra("isRemember", true)).got.toString());
            assertEquals("[0 ZH_CN]", act(host, new Intent("GET_LANGUAGE")).got.toString());
            // the system resets the resources' locale; the SDK sets it again on resume
            Configuration english = new Configuration(host.getResources().getConfiguration());
            english.setLocale(Locale.US);
            host.getResources().updateConfiguration(english, host.getResources().getDisplayMetrics());
            NdOverseasSdk.onResume(host);

            NdOverseasSdk.login(host, new OverseasRun.Result());
            LoginDialog login = screen(LoginDialog.class);
            assertEquals("登录", text(login, Res.id.nd_tv_confirm_btn_confirm));
            shot(login, "login-zh");
            // The request count is taken before the click, so index sent points at the first
            // request that the click causes.
            int sent = SERVER.requests().size();
            click(login, Res.id.nd_tv_fast_register_link_button);
            screen(RegisterDialog.class);
            // the suggested-account request (act 88) carries the language byte of ZH_CN
            assertEquals(88, SERVER.requests().get(sent).act);
            assertEquals(1, SERVER.requests().get(sent).language);
        } finally {
            // In finally, so the remembered Chinese setting is switched back to EN even when an
            // assertion above fails.
            act(host, new Intent("SET_LANGUAGE").putExtra("lan", "EN").putExtra("isRemember", true));
        }
    }

    @Test
    public void alertConfirmAndCloseAllDialogs() {
        Activity host = OverseasRun.start();
        Answers alert = act(host, new Intent("SHOW_ALERT_DIALOG").putExtra("title", "Notice")
                .putExtra("content", "Server maintenance at noon").putExtra("confirmText", "Got it"));
        AlertDialog shown = screen(AlertDialog.class);
        assertEquals("Server maintenance at noon", text(shown, Res.id.nd_tv_confirm_content));
        shot(shown, "alert");
        click(shown, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals("[0 null]", alert.got.toString());

        Answers confirm = act(host, new Intent("SHOW_CONFIRM_DIALOG").putExtra("title", "Quit")
                .putExtra("content", "Leave the game?").putExtra("cancelText", "Stay").putExtra("confirmText", "Leave"));
        ConfirmDialog asked = screen(ConfirmDialog.class);
        shot(asked, "confirm");
        click(asked, Res.id.nd_tv_confirm_btn_cancel);
        // Cancel on the confirm dialog answers code -12, while confirm on the alert answered 0.
        assertEquals("[-12 null]", confirm.got.toString());

        act(host, new Intent("SHOW_ALERT_DIALOG").putExtra("content", "one"));
        act(host, new Intent("SHOW_CONFIRM_DIALOG").putExtra("content", "two"));
        // Two dialogs are open at this point. Closing all of them must leave DialogManager with no
        // current dialog.
        act(host, new Intent("CLOSE_SDK_ALL_DIALOG"));
        assertNull(DialogManager.getCurrent());
    }

    @Test
    public void settingActionsChangeWhatTheLoginShows() {
        Activity host = OverseasRun.start();
        act(host, new Intent("SET_UNIAPPID").putExtra("uniAppId", "uni-7"));
        assertEquals("uni-7", ChannelConstants.uniAppId);
        // The timeout is passed as the double 8.0 and compared with a delta of 0, so the stored
        // value must match exactly.
        assertEquals("[0 null]", act(host, new Intent("SET_THIRD_LOGIN_TIME_OUT").putExtra("loginTimeOut", 8.0)).got.toString());
        assertEquals(8.0, NdSdkCore.getInstance().getAppInfo().getLoginTimeOut(), 0);
        act(host, new Intent("SET_DEFAULT_GUEST_LOGIN").putExtra("defaultGuestLogin", true));
        assertTrue(NdSdkCore.getInstance().getAppInfo().isDefaultGuestLogin());
        // Put back at once, because the app info belongs to the singleton core that later tests
        // also use.
        NdSdkCore.getInstance().getAppInfo().setDefaultGuestLogin(false);

        // forgotten password opens the page the game set, in the browser
        act(host, new Intent("SET_FORGET_PWD_URL").putExtra("forgetPwdUrl", "https://help.game.example/password"));
        // The guest link is hidden by this call, not by the default-guest setting, which was just
        // turned off again.
        NdOverseasSdk.setShowGuestLogin(false);
        NdOverseasSdk.login(host, new OverseasRun.Result());
        LoginDialog login = screen(LoginDialog.class);
        assertEquals(View.GONE, login.findViewById(Res.id.nd_tv_guest_link).getVisibility());
        click(login, Res.id.nd_forget_pwd);
        // Forgot-password starts a VIEW activity instead of a dialog, so the shadow's record of
        // started activities is checked.
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://help.game.example/password", browser.getDataString());
        OverseasRun.finish();

        // the register screen first
        act(host, new Intent("SET_MAIN_LOGIN_TYPE").putExtra("mainLoginType", 2));
        NdOverseasSdk.login(host, new OverseasRun.Result());
        screen(RegisterDialog.class);
    }

    @Test
    public void defaultThirdLoginsSetBeforeInitHasStoredTheAppInfoAreDropped() throws Exception {
        // a core whose posted init task has not run yet
        Constructor<NdSdkCore> constructor = NdSdkCore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        NdSdkCore core = constructor.newInstance();
        Context app = RuntimeEnvironment.getApplication();
        core.setDefaultThirdLoginList(app, new ArrayList<>(Arrays.asList(Platform.FACEBOOK)));
        core.addDefaultThirdLogin(app, Platform.GOOGLE);
        core.refreshDefaultThirdLogin(app);
        assertNull(core.getAppInfo());
    }

    @Test
    public void analyticsListenerAndUserInfoActions() throws Exception {
        Activity host = OverseasRun.start();
        // Before any login, this action answers 0 with no data.
        assertEquals("[0 null]", act(host, new Intent("ACTION_MORE_USER_INFO")).got.toString());
        // This listener keeps receiving events after act returns. That is why the submit event is
        // awaited instead of asserted at once.
        Answers events = act(host, new Intent("SET_ANALY_EVENT_LISTENER"));
        SERVER.addAccount("eventuser", "secret123", null);
        OverseasRun.Result result = new OverseasRun.Result();
        NdOverseasSdk.login(host, result);
        LoginDialog login = screen(LoginDialog.class);
        ((android.widget.TextView) login.findViewById(Res.id.nd_et_login_account)).setText("eventuser");
        ((android.widget.TextView) login.findViewById(Res.id.nd_et_login_password)).setText("secret123");
        click(login, Res.id.nd_tv_confirm_btn_confirm);
        result.await();
        await(() -> events.got.toString().contains("ndsdk_login_submit"));

        Answers info = act(host, new Intent("ACTION_MORE_USER_INFO"));
        // The entry reads like "0 {...}", and substring(2) drops the one-digit code and its space
        // to leave the JSON.
        String json = info.got.get(0).substring(2);
        assertEquals(SERVER.account("eventuser").uin, new JSONObject(json).getString("uin"));
    }
}
