/*
 * Runs the SDK's third-platform login, user-center binding and unbinding, email binding, web-token
 * pages, payment, sharing and Facebook friends through NdOverseasSdk under Robolectric. SERVER and
 * OverseasAccountActs record what the server side did. Third-party apps are played by answerApp,
 * which answers the SDK's started activity through onActivityResult. Web pages are played by
 * confirmOnPage, which fetches the loaded page, follows its first link and hands the redirect to
 * the dialog's WebViewClient. Flags set on the singleton core's app info are reset after each
 * test, while lastOf reads the latest recorded request for an act.
 */
package com.nd.overseas;

import static com.nd.overseas.OverseasRun.SERVER;
import static com.nd.overseas.OverseasRun.await;
import static com.nd.overseas.OverseasRun.click;
import static com.nd.overseas.OverseasRun.screen;
import static com.nd.overseas.OverseasRun.settle;
import static com.nd.overseas.OverseasRun.shot;
import static com.nd.overseas.OverseasRun.text;
import static com.nd.overseas.OverseasRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.StandInAccounts;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BaseWebViewDialog;
import com.nd.overseas.mvp.view.BindConfirmDialog;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.PaymentDialog;
import com.nd.overseas.mvp.view.PaymentLandScreenDialog;
import com.nd.overseas.mvp.view.PaymentNewDialog;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.tool.share.model.Share;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.OverseasAccountActs;
import stubserver.OverseasHandler;
import stubserver.PayHandler;
import stubserver.WebPages;

/** The part-2 jobs of the overseas SDK through NdOverseasSdk, as the union channel calls it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverseasThirdTest {

    /**
     * Every flag set by the pay and unbind tests is reset here, because the app info belongs to
     * the singleton core and would otherwise carry into the next test.
     */
    @After
    public void closeScreens() {
        OverseasRun.finish();
        NdSdkCore.getInstance().getAppInfo().setShowUnBindInUs(false);
        NdSdkCore.getInstance().getAppInfo().setShowPaymentChannel(false);
        NdSdkCore.getInstance().getAppInfo().setUseSDKPaymentNew(false);
        NdSdkCore.getInstance().getAppInfo().setTheme(null);
    }

    /** The third platform's app (or account chooser) that the SDK started answers with these extras. */
    private static void answerApp(Activity host, Intent answer) {
        // The peek does not consume the started activity. The get below does, so the next
        // answerApp waits for a new start.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // The SDK's own request code is passed back, so the result reaches the flow that started
        // the activity. The answer is always RESULT_OK.
        NdOverseasSdk.onActivityResult(host, asked.requestCode, Activity.RESULT_OK, answer);
    }

    /** The web page of a web dialog, as its browser shows it: the user confirms on it, the page goes on. */
    private static void confirmOnPage(BaseWebViewDialog dialog) throws Exception {
        WebView web = dialog.getWebView();
        // The page may load after the dialog is already on screen, so the test waits for a loaded
        // URL.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = read(shadowOf(web).getLastLoadedUrl());
        // The first href on the page is taken as the confirm link. If there is none, the page text
        // is the failure message.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // A relative link is resolved against the loaded page's URL.
        HttpURLConnection confirm = (HttpURLConnection) new URL(new URL(shadowOf(web).getLastLoadedUrl()), link.group(1)).openConnection();
        // With redirects off, the 302 and its Location stay visible. The Location is then handed
        // to the WebViewClient as if the browser had followed it.
        confirm.setInstanceFollowRedirects(false);
        assertEquals(302, confirm.getResponseCode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, confirm.getHeaderField("Location"));
        settle();
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole response is read and decoded as UTF-8, and try-with-resources closes the
            // stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs in with a third platform whose app (or account chooser) answers with these extras. */
    private static void thirdLogin(Activity host, int platformId, Intent answer) {
        OverseasRun.Result result = new OverseasRun.Result();
        // The numeric id is turned into a Platform before the call.
        NdOverseasSdk.thirdLogin(host, Platform.getPlatform(platformId), result);
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // A screenshot is taken only if the SDK shows a dialog while waiting for the other app.
        if (DialogManager.getCurrent() != null) {
            shot(DialogManager.getCurrent(), "third-login");
        }
        answerApp(host, answer);
        // Code 0 on the login callback and result 0 on the latest act 47 request must both hold.
        assertEquals(0, (int) result.await().code);
        assertEquals(0, lastOf(47).result);
        // the server bound the platform's account to the user it logged in
        assertEquals(NdOverseasSdk.getThirdPlatformOpenId(), OverseasAccountActs.boundThirdId(result.user.getUin(), platformId));
    }

    /** The server's answer to the last request of this act. */
    private static OverseasHandler.Request lastOf(int act) {
        // Requests are searched from the end, so the most recent one for the act wins.
        List<OverseasHandler.Request> requests = SERVER.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).act == act) {
                return requests.get(i);
            }
        }
        // Fails the test instead of returning null when the act was never sent.
        throw new AssertionError("no act " + act);
    }

    @Test
    public void facebookGoogleGoogleGamesAndVkLoginsCompleteThroughTheServer() {
        // Each login uses a newly started host.
        thirdLogin(OverseasRun.start(), 2, new Intent().putExtra("account", "fbuser"));
        // Google sign-in needs Play services on the device
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
        thirdLogin(OverseasRun.start(), 3, new Intent().putExtra("account", "player@example.com"));
        thirdLogin(OverseasRun.start(), 4, new Intent().putExtra("account", "player@example.com"));
        thirdLogin(OverseasRun.start(), 7, new Intent().putExtra("access_token", "vk-token").putExtra("user_id", "4242"));
        // After the last login, the open id is the user_id extra, 4242.
        assertEquals("4242", NdOverseasSdk.getThirdPlatformOpenId());
    }

    @Test
    public void userCenterBindsAndUnbindsAThirdAccount() throws Exception {
        Activity host = OverseasRun.start();
        OverseasRun.Result guest = new OverseasRun.Result();
        NdOverseasSdk.guestLogin(host, guest);
        assertEquals(0, (int) guest.await().code);
        // The guest's uin is what the server's binding lookups are keyed on.
        String uin = guest.user.getUin();
        List<Integer> codes = new ArrayList<>();
        NdCallbackListener<NdUserInfo> center = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo info) {
                // Every code is kept, so later steps wait for a particular code with await instead
                // of checking the last one.
                codes.add(code);
            }
        };

        // bind: the guest's user center, the Facebook item, the confirmation, the Facebook app (act 48)
        NdOverseasSdk.openUserCenter(host, null, center);
        UserCenterDialog screen = screen(UserCenterDialog.class);
        shot(screen, "user-center");
        clickPlatform(screen, Platform.FACEBOOK);
        BindConfirmDialog confirm = screen(BindConfirmDialog.class);
        shot(confirm, "bind-confirm");
        click(confirm, Res.id.nd_tv_confirm_btn_confirm);
        answerApp(host, new Intent().putExtra("account", "center-fb"));
        // Waits until the user center has reported code 100 after the bind.
        await(() -> codes.contains(100));
        // The expected id is the user id from the Facebook SDK's current token, not the "account"
        // extra.
        String facebookId = AccessToken.getCurrentAccessToken().getUserId();
        assertEquals(facebookId, OverseasAccountActs.boundThirdId(uin, 2));
        assertEquals(0, lastOf(48).result);
        OverseasRun.finish();

        // unbind: with the game's page and parameters the user center offers it (act 85, the page)
        NdSdkCore.getInstance().getAppInfo().setShowUnBindInUs(true);
        Map<String, String> game = new HashMap<>();
        game.put("url", WebPages.url("account"));
        game.put("gameParam", "{\"Language\":\"en\"}");
        NdOverseasSdk.openUserCenter(host, game, center);
        clickPlatform(screen(UserCenterDialog.class), Platform.FACEBOOK);
        // With Facebook already bound, choosing it opens a ConfirmDialog instead of
        // BindConfirmDialog, and the Facebook app is then asked again.
        click(screen(ConfirmDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        answerApp(host, new Intent().putExtra("account", "center-fb"));
        ThirdPlatformWebTokenDialog page = screen(ThirdPlatformWebTokenDialog.class);
        shot(page, "unbind-page");
        confirmOnPage(page);
        click(screen(AlertDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        await(() -> codes.contains(107));
        // Once the center has reported 107, the server must hold no Facebook binding for this uin.
        assertNull(OverseasAccountActs.boundThirdId(uin, 2));
    }

    @Test
    public void userCenterBindsAnEmailWithItsCode() {
        Activity host = OverseasRun.start();
        OverseasRun.Result guest = new OverseasRun.Result();
        NdOverseasSdk.guestLogin(host, guest);
        assertEquals(0, (int) guest.await().code);
        List<Integer> codes = new ArrayList<>();
        NdOverseasSdk.openUserCenter(host, null, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo info) {
                codes.add(code);
            }
        });
        click(screen(UserCenterDialog.class), Res.id.nd_uc_layout_bind_email_info);

        BindEmailDialog bind = screen(BindEmailDialog.class);
        String email = "guest" + guest.user.getUin() + "@example.com";
        type(bind, Res.id.nd_et_bind_mail, email);
        click(bind, Res.id.nd_btn_send_mail_verify_code);
        await(() -> OverseasAccountActs.mailedCode(email) != null);
        // a wrong code is refused and the dialog stays
        type(bind, Res.id.nd_et_mail_verify_code, "000000");
        ((CheckBox) bind.findViewById(Res.id.nd_cb_agreement)).setChecked(true);
        click(bind, Res.id.nd_btn_bind_mail);
        // The dialog is checked only after the server has answered the latest act 64 request with
        // a non-zero result.
        await(() -> lastOf(64).result != 0);
        assertTrue(bind.isShowing());

        type(bind, Res.id.nd_et_mail_verify_code, OverseasAccountActs.mailedCode(email));
        shot(bind, "bind-email");
        click(bind, Res.id.nd_btn_bind_mail);
        await(() -> codes.contains(102));
        // The email must agree in three places: the SDK's user info, the server account found by
        // user name, and the user center's text.
        assertEquals(email, NdOverseasSdk.getUserInfo().getEmail());
        assertEquals(email, SERVER.account(guest.user.getUserName()).email);
        assertEquals(email, text(screen(UserCenterDialog.class), Res.id.nd_uc_tv_email));
    }

    @Test
    public void customerCenterPageOpensWithTheAccountsToken() throws Exception {
        Activity host = OverseasRun.start();
        OverseasRun.Result guest = new OverseasRun.Result();
        NdOverseasSdk.guestLogin(host, guest);
        guest.await();
        String[] answer = new String[1];
        NdOverseasSdk.openWebTokenDialog(host, WebPages.url("customer"), "{\"Language\":\"en\"}", new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String result) {
                answer[0] = String.valueOf(code);
            }
        });
        WebTokenDialog page = screen(WebTokenDialog.class);
        shot(page, "customer-center");
        // The callback has already answered 0 by the time the dialog shows.
        assertEquals("0", answer[0]);
        assertEquals(0, lastOf(91).result);
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(WebPages.url("customer") + "?token="));
        // the page is served on loopback, and the WebView carries the account's token as its cookie
        assertTrue(read(url).contains("uin=" + guest.user.getUin()));
        // The token lies between "token=" and the first '&': "...?token=abc&x=1" gives "abc". This
        // relies on another parameter following the token.
        String token = url.substring(url.indexOf("token=") + 6, url.indexOf('&'));
        // The WebView's cookie for the page URL must carry the same token under
        // ND91CommonPassportLogin.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("ND91CommonPassportLogin=" + token));
    }

    @Test
    public void payShowsTheChannelsAndThePaySdkPaysTheServersOrder() {
        Activity host = OverseasRun.start();
        // Paying needs a logged-in user, here a Facebook login.
        thirdLogin(host, 2, new Intent().putExtra("account", "payer"));
        NdSdkCore.getInstance().getAppInfo().setShowPaymentChannel(true);
        NdPayInfo info = gemOrder("game-order-1");
        List<String> results = new ArrayList<>();
        NdOverseasSdk.pay(host, info, new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo charge, PayState state, int code, String message) {
                // Records the state together with the order number, or "null" when no charge info
                // arrives.
                results.add(state + " " + (charge == null ? null : charge.getOrderNo()));
            }
        });

        // the channels of act 10007, Google Play checked first
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog && ShadowDialog.getLatestDialog().isShowing());
        PaymentDialog channels = (PaymentDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog finish filling in its channels before the screenshot and the check of
        // the current channel.
        settle();
        shot(channels, "payment");
        assertEquals("google_play", channels.getCurrentPayment());
        BillingClient.payNextFlow();
        click(channels, Res.id.nd_btn_payment_buy);

        // the order of act 10005 goes to the pay SDK, whose store purchase is notified to its CheckUrl
        await(() -> !results.isEmpty());
        assertEquals(0, lastOf(10005).result);
        // The order number is whatever follows "Success ": "Success 1001" gives "1001". The next
        // assertion then makes sure the state really was Success.
        String orderNo = results.get(0).substring("Success ".length());
        assertEquals("Success " + orderNo, results.get(0));
        // The pay handler must have marked that same order as paid.
        assertTrue(PayHandler.INSTANCE.order(orderNo).paid);
    }

    @Test
    public void shareImageReachesTheFacebookApp() {
        Activity host = OverseasRun.start();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // With the Facebook package installed, the package manager reports the app as present.
        shadowOf(host.getPackageManager()).installPackage(facebook);
        Uri picture = Uri.parse("file:///sdcard/Pictures/score.png");
        String[] answer = new String[1];
        NdOverseasSdk.shareImage(host, Share.FACEBOOK, picture, new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String result) {
                answer[0] = String.valueOf(code);
            }
        });
        // the Facebook app gets the photo, posts it and answers with the post
        Intent shared = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", shared.getPackage());
        assertTrue(String.valueOf(shared.getExtras()), String.valueOf(shared.getExtras()).contains(picture.toString()));
        answerApp(host, new Intent().putExtra("postId", "1_2"));
        await(() -> answer[0] != null);
        assertEquals("0", answer[0]);
    }

    @Test
    public void facebookFriendsActionAnswersWithTheGraphList() throws Exception {
        Activity host = OverseasRun.start();
        // a friend who logged in with Facebook before
        StandInAccounts.logIn("buddy", Collections.<String>emptySet(), new Date());
        thirdLogin(host, 2, new Intent().putExtra("account", "friendly"));
        // The friends action is sent only after the bound-platform list has loaded.
        await(() -> NdOverseasSdk.getUserInfo().getHasBindPlatformList() != null);
        String[] answer = new String[2];
        NdOverseasSdk.extraAction(host, new Intent("GET_THIRD_FACEBOOK_FRIENDS"), new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String result) {
                answer[0] = String.valueOf(code);
                answer[1] = result;
            }
        });
        await(() -> answer[0] != null);
        assertEquals("0", answer[0]);
        // The callback's JSON must hold a data array with an entry named buddy.
        assertTrue(answer[1], new JSONObject(answer[1]).getJSONArray("data").toString().contains("\"name\":\"buddy\""));
    }

    @Test
    public void facebookFriendsActionAnswersMinusOneWhenTheGraphRequestFails() {
        Activity host = OverseasRun.start();
        thirdLogin(host, 2, new Intent().putExtra("account", "lapsed"));
        await(() -> NdOverseasSdk.getUserInfo().getHasBindPlatformList() != null);
        AccessToken live = AccessToken.getCurrentAccessToken();
        // the same user's token, expired: the Graph refuses it
        AccessToken.setCurrentAccessToken(new AccessToken(live.getToken(), null, live.getUserId(), live.getPermissions(), new Date(0)));
        String[] answer = new String[1];
        NdOverseasSdk.extraAction(host, new Intent("GET_THIRD_FACEBOOK_FRIENDS"), new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String result) {
                answer[0] = String.valueOf(code);
            }
        });
        await(() -> answer[0] != null);
        assertEquals("-1", answer[0]);
    }

    @Test
    public void backOnTheNewPayScreenReportsACancel() {
        // One back press must give exactly one Cancel result, printed as "[Cancel]".
        assertEquals("[Cancel]", backOnThePayScreen(null, PaymentNewDialog.class, "game-order-back"));
    }

    @Test
    public void theCopThemesPayScreenOpensForChannelsWithoutCountries() {
        // The "cop" theme must open PaymentLandScreenDialog instead of PaymentNewDialog.
        assertEquals("[Cancel]", backOnThePayScreen("cop", PaymentLandScreenDialog.class, "game-order-cop"));
    }

    /** A payer with the new pay screens of the theme opens the screen and goes back: the pay results. */
    private static String backOnThePayScreen(String theme, Class<?> screen, String serial) {
        Activity host = OverseasRun.start();
        thirdLogin(host, 2, new Intent().putExtra("account", "payer"));
        // These are set after login and reset by closeScreens.
        NdSdkCore.getInstance().getAppInfo().setShowPaymentChannel(true);
        NdSdkCore.getInstance().getAppInfo().setUseSDKPaymentNew(true);
        NdSdkCore.getInstance().getAppInfo().setTheme(theme);
        List<PayState> results = new ArrayList<>();
        NdOverseasSdk.pay(host, gemOrder(serial), new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo charge, PayState state, int code, String message) {
                results.add(state);
            }
        });
        // isInstance is false for null, so the test waits until the expected screen exists and is
        // showing.
        await(() -> screen.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        // Lets the cancel callback run before the results are read.
        settle();
        return results.toString();
    }

    private static NdPayInfo gemOrder(String serial) {
        NdPayInfo info = new NdPayInfo();
        info.setProductId("gem_60");
        info.setProductName("60 gems");
        info.setCurrency("USD");
        info.setProductPrice(99);
        info.setProductCount(1);
        // Each test passes its own order serial.
        info.setCooOrderSerial(serial);
        return info;
    }

    private static void clickPlatform(UserCenterDialog screen, Platform platform) {
        GridView grid = (GridView) screen.findViewById(Res.id.nd_uc_gv_third_platform);
        // The grid is filled later, so the test waits for an adapter with at least one item.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are LoginEntity2, matched by their Platform value.
            if (((LoginEntity2) grid.getAdapter().getItem(i)).getPlatform() == platform) {
                // Clicks with a null view, using position i as both position and id.
                grid.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        // Fails the test when the platform is not in the grid.
        throw new AssertionError(platform + " not offered");
    }
}
