/*
 * Drives the account flows of the overseas SDK through NdOverseasSdk. Each test starts a host with
 * OverseasRun.start, calls a login, logout, switch or guest entry point, and then works the
 * dialogs it opens by clicking and typing into their views. Results come back through
 * OverseasRun.Result, whose await gives back a result carrying the callback's code and user.
 * SERVER is checked for the accounts and the ordered requests each flow sent. Tests that change
 * shared SDK settings, such as the theme, put them back in finally, and closeScreens runs after
 * every test.
 */
package com.nd.overseas;

import static com.nd.overseas.OverseasRun.SERVER;
import static com.nd.overseas.OverseasRun.await;
import static com.nd.overseas.OverseasRun.click;
import static com.nd.overseas.OverseasRun.screen;
import static com.nd.overseas.OverseasRun.settle;
import static com.nd.overseas.OverseasRun.shot;
import static com.nd.overseas.OverseasRun.text;
import static com.nd.overseas.OverseasRun.toast;
import static com.nd.overseas.OverseasRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;

import com.nd.overseas.account.Account;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.GraphicsVerifyDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.js.JsBridge;
import com.nd.overseas.permission.PermissionActivity;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.OverseasHandler;

/** The account jobs of the overseas SDK through NdOverseasSdk, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverseasAccountTest {

    /**
     * JUnit runs this after every test, failed ones included, so what OverseasRun.start set up is
     * finished before the next test begins.
     */
    @After
    public void closeScreens() {
        OverseasRun.finish();
    }

    @Test
    public void initGetsASessionTheThirdLoginListAndTheSilentGuest() {
        OverseasRun.start();
        // SERVER.requests() holds every packet the start sent, so only the act 1 ones are kept, in
        // the order they arrived.
        List<OverseasHandler.Request> init = new ArrayList<>();
        for (OverseasHandler.Request r : SERVER.requests()) {
            if (r.act == 1) {
                init.add(r);
            }
        }
        // the code's built-in key is not the server's: refused with 1002 and the new key, then sent again
        assertEquals(1002, init.get(0).result);
        assertEquals(0, init.get(1).result);
        // the act 40 answer reaches the login cache on the main thread
        OverseasRun.await(() -> {
            List<Platform> platforms = new ArrayList<>();
            for (LoginEntity2 e : NdSdkCore.getInstance().getLoginCache().items) {
                platforms.add(e.getPlatform());
            }
            return platforms.contains(Platform.FACEBOOK) && platforms.contains(Platform.VK);
        });
        // then the silent guest login of this device
        assertTrue(SERVER.account(OverseasRun.silentGuest).guest);
    }

    @Test
    public void registerLogOutAndLogInAgainWhileAWrongPasswordIsRefused() {
        Activity host = OverseasRun.start();
        OverseasRun.Result first = new OverseasRun.Result();
        NdOverseasSdk.login(host, first);
        LoginDialog login = screen(LoginDialog.class);
        shot(login, "login");
        click(login, Res.id.nd_tv_fast_register_link_button);

        RegisterDialog register = screen(RegisterDialog.class);
        // The suggested user name fills in after the register screen appears, so the test waits
        // for its nd prefix before reading it.
        await(() -> text(register, Res.id.nd_et_username).startsWith("nd"));
        String name = text(register, Res.id.nd_et_username);
        type(register, Res.id.nd_et_pwd, "secret123");
        ((CheckBox) register.findViewById(Res.id.nd_cb_agreement)).setChecked(true);
        shot(register, "register");
        click(register, Res.id.nd_tv_confirm_btn_confirm);
        // await gives back a result whose code can be read in the same expression; 0 is success
        // here, and user then holds the new account.
        assertEquals(0, (int) first.await().code);
        assertEquals(name, first.user.getUserName());

        OverseasRun.Result loggedOut = new OverseasRun.Result();
        // The cast picks the logout overload that takes a callback, so the test can wait until the
        // logout is done.
        NdOverseasSdk.logout(host, (NdCallbackListener) loggedOut);
        loggedOut.await();
        assertNull(NdOverseasSdk.getUserInfo());

        OverseasRun.Result again = new OverseasRun.Result();
        NdOverseasSdk.login(host, again);
        LoginDialog second = screen(LoginDialog.class);
        type(second, Res.id.nd_et_login_account, name);
        type(second, Res.id.nd_et_login_password, "wrong-password");
        click(second, Res.id.nd_tv_confirm_btn_confirm);
        // A refused password shows a toast and leaves the login open. The result's code is still
        // null because the game's callback has not been called, and the retry below uses the same
        // dialog.
        await(() -> "Account or password is wrong".equals(toast()));
        assertNull(again.code);
        assertTrue(second.isShowing());

        type(second, Res.id.nd_et_login_password, "secret123");
        click(second, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, (int) again.await().code);
        // The logged-in uin must be the one the server gave the registered name.
        assertEquals(SERVER.account(name).uin, NdOverseasSdk.getUserInfo().getUin());
    }

    @Test
    public void switchAccountShowsTheSavedAccounts() {
        Activity host = OverseasRun.start();
        // The account is created on the server and then logged in by password, so the SDK has it
        // among its saved accounts when the switch is made.
        SERVER.addAccount("switcher1", "secret123", null);
        OverseasRun.Result first = new OverseasRun.Result();
        NdOverseasSdk.login(host, first);
        LoginDialog login = screen(LoginDialog.class);
        type(login, Res.id.nd_et_login_account, "switcher1");
        type(login, Res.id.nd_et_login_password, "secret123");
        click(login, Res.id.nd_tv_confirm_btn_confirm);
        first.await();

        // Turns on the fast-login list, which the switch below is expected to open.
        NdSdkCore.getInstance().getAppInfo().setShowFastLoginList(true);
        OverseasRun.Result switched = new OverseasRun.Result();
        NdOverseasSdk.switchAccount(host, switched);
        FastLoginListDialog list = screen(FastLoginListDialog.class);
        await(() -> "switcher1".equals(text(list, Res.id.nd_tv_nick)));
        shot(list, "fast-login");
        // The extra-action button shows the saved accounts, whose adapter items are Account
        // objects; position 0 is expected to be switcher1.
        click(list, Res.id.nd_iv_extra_action);
        ListView saved = (ListView) list.findViewById(Res.id.lv_nd_fast_login_list);
        assertEquals("switcher1", ((Account) saved.getAdapter().getItem(0)).getName());
        // Clicks the first row with no view, then settle lets the work posted by the click run
        // before the login button is pressed.
        saved.performItemClick(null, 0, 0);
        settle();

        // logging in from the list uses the sign of the saved login, not the password
        click(list, Res.id.nd_btn_login);
        assertEquals(0, (int) switched.await().code);
        assertEquals("switcher1", NdOverseasSdk.getUserInfo().getUserName());
    }

    @Test
    public void agreementScreenShowsTheBundledText() {
        Activity host = OverseasRun.start();
        NdOverseasSdk.login(host, new OverseasRun.Result());
        click(screen(LoginDialog.class), Res.id.nd_tv_fast_register_link_button);
        click(screen(RegisterDialog.class), Res.id.nd_tv_show_agreement);
        AgreementDialog agreement = screen(AgreementDialog.class);
        assertTrue(text(agreement, Res.id.nd_tv_agreement_content).startsWith("User Agreement"));
        shot(agreement, "agreement");
    }

    @Test
    public void guestLoginAsksForStorageAndSavesTheCredentialsPicture() throws Exception {
        Activity host = OverseasRun.start();
        // an app built for Android 10: the picture needs the storage permission
        host.getApplicationInfo().targetSdkVersion = 29;
        // Makes the guest login save a credentials picture, which is what needs the storage
        // permission.
        NdSdkCore.getInstance().getAppInfo().setShowScreenshot(true);
        // the gallery's first new picture (MediaStore) is written here
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        shadowOf(host.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);
        OverseasRun.Result guest = new OverseasRun.Result();
        NdOverseasSdk.guestLogin(host, guest);
        settle();

        // Robolectric only records the activities the host starts, so the permission screen is
        // built here from the recorded intent.
        Intent ask = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        // The permissions are granted in the shadow application first, then the result is
        // delivered by hand. new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED.
        shadowOf(host.getApplication()).grantPermissions(asked);
        permission.onRequestPermissionsResult(123, asked, new int[asked.length]);

        AlertDialog saveTip = screen(AlertDialog.class);
        shot(saveTip, "guest-save-tip");
        click(saveTip, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, (int) guest.await().code);
        assertTrue(guest.user.isGuest());
        assertTrue(SERVER.account(guest.user.getUserName()).guest);
        ContentValues saved = shadowOf(host.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/nd_overseas", saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // the picture is the guest-credentials screen
        try (FileOutputStream out = new FileOutputStream("target/overseas-guest-credentials.png")) {
            BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void guestLoginFinishesWhenThePermissionScreenIsRecreated() {
        Activity host = OverseasRun.start();
        host.getApplicationInfo().targetSdkVersion = 29;
        NdSdkCore.getInstance().getAppInfo().setShowScreenshot(true);
        OverseasRun.Result guest = new OverseasRun.Result();
        NdOverseasSdk.guestLogin(host, guest);
        settle();

        // The permission screen is built and recreated without any grant or result being
        // delivered, and the guest login must still finish with a guest user.
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().recreate();
        assertEquals(0, (int) guest.await().code);
        assertTrue(guest.user.isGuest());
    }

    @Test
    public void freeLoginUsesTheCachedUserAndRenewsItsSession() {
        Activity host = OverseasRun.start();
        // Token login is switched on first, so the password login below gives freeLogin a cached
        // user to use.
        NdSdkCore.getInstance().getAppInfo().setSupportTokenLogin(true);
        SERVER.addAccount("tokenuser", "secret123", null);
        OverseasRun.Result first = new OverseasRun.Result();
        NdOverseasSdk.login(host, first);
        LoginDialog login = screen(LoginDialog.class);
        type(login, Res.id.nd_et_login_account, "tokenuser");
        type(login, Res.id.nd_et_login_password, "secret123");
        click(login, Res.id.nd_tv_confirm_btn_confirm);
        first.await();

        // Counting the requests here makes get(before) the first packet sent after freeLogin was
        // called.
        int before = SERVER.requests().size();
        OverseasRun.Result cached = new OverseasRun.Result();
        NdOverseasSdk.freeLogin(host, cached);
        assertEquals(0, (int) cached.await().code);
        assertTrue(cached.user.isCacheLogin());
        // The game's callback can come before the renewal packet reaches the server, so the test
        // waits for the request count to grow before reading it.
        await(() -> SERVER.requests().size() > before);
        OverseasHandler.Request refresh = SERVER.requests().get(before);
        assertEquals(130, refresh.act);
        assertEquals(0, refresh.result);
        assertNull(DialogManager.getCurrent());
    }

    @Test
    public void repeatedWrongPasswordsNeedTheSliderCheckBeforeTheLogin() {
        Activity host = OverseasRun.start();
        SERVER.addAccount("captcha1", "secret123", null);
        OverseasRun.Result result = new OverseasRun.Result();
        NdOverseasSdk.login(host, result);
        LoginDialog login = screen(LoginDialog.class);
        type(login, Res.id.nd_et_login_account, "captcha1");
        // Three wrong passwords are tried for the same account, each settled so one attempt is
        // answered before the next is typed. The fourth, right password then brings up the slider
        // check.
        for (int i = 0; i < 3; i++) {
            type(login, Res.id.nd_et_login_password, "wrong" + i);
            click(login, Res.id.nd_tv_confirm_btn_confirm);
            settle();
        }
        type(login, Res.id.nd_et_login_password, "secret123");
        click(login, Res.id.nd_tv_confirm_btn_confirm);

        GraphicsVerifyDialog slider = screen(GraphicsVerifyDialog.class);
        shot(slider, "slider");
        // The page's script object is registered on the WebView under the name ndsdk; the test
        // calls its methods directly instead of running the page.
        JsBridge page = (JsBridge) shadowOf(slider.getWebView()).getJavascriptInterface("ndsdk");
        // what the slider page calls: first for its ticket (act 108), then with the solved ticket
        page.getGraphicVerificationCodeInitData("login");
        // The SDK answers by loading a javascript:captchaInit(...) URL into the WebView, so the
        // test waits for that load.
        await(() -> String.valueOf(shadowOf(slider.getWebView()).getLastLoadedUrl()).startsWith("javascript:captchaInit("));
        String url = shadowOf(slider.getWebView()).getLastLoadedUrl();
        // The ticket is the text between the first and last double quotes: for
        // javascript:captchaInit("t1") it is t1, which is handed back as solved.
        page.verifyGraphicVerificationCodeCallback(url.substring(url.indexOf('"') + 1, url.lastIndexOf('"')));

        assertEquals(0, (int) result.await().code);
        assertEquals("captcha1", NdOverseasSdk.getUserInfo().getUserName());
    }

    @Test
    public void findGuestAccountLogsInWithTheGuestsNameAndPassword() {
        Activity host = OverseasRun.start();
        OverseasRun.Result guest = new OverseasRun.Result();
        NdOverseasSdk.guestLogin(host, guest);
        assertEquals(0, (int) guest.await().code);
        String name = guest.user.getUserName();
        String password = guest.user.getPwd();
        // This logout overload takes no callback, so the test waits until getUserInfo is null.
        NdOverseasSdk.logout(host);
        await(() -> NdOverseasSdk.getUserInfo() == null);

        OverseasRun.Result found = new OverseasRun.Result();
        NdOverseasSdk.login(host, found);
        // nd_user_login opens the screen for logging in with a guest's own name and password.
        click(screen(LoginDialog.class), Res.id.nd_user_login);
        GuestLoginWithAccountDialog find = screen(GuestLoginWithAccountDialog.class);
        type(find, Res.id.nd_et_username, name);
        type(find, Res.id.nd_et_pwd, password);
        shot(find, "find-guest");
        click(find, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, (int) found.await().code);
        assertEquals(name, NdOverseasSdk.getUserInfo().getUserName());
    }

    @Test
    public void emailRegisterWithTheMailedCodeInTheSpecialTheme() {
        Activity host = OverseasRun.start();
        // The cop theme is set only for this test. finally puts it back to null so later tests do
        // not run in it.
        NdSdkCore.getInstance().getAppInfo().setTheme("cop");
        try {
            OverseasRun.Result result = new OverseasRun.Result();
            NdOverseasSdk.login(host, result);
            click(screen(LoginDialog.class), Res.id.nd_tv_fast_register_link);
            RegisterDialog register = screen(RegisterDialog.class);
            // the server asks for a verified email (IsRegisterVerifyEmail): a first step, then the code
            assertEquals("Next", text(register, Res.id.nd_tv_confirm_btn_confirm));
            type(register, Res.id.nd_et_username, "player@mail.example");
            type(register, Res.id.nd_et_pwd, "secret123");
            click(register, Res.id.nd_tv_confirm_btn_confirm);
            // After the first step the address field is disabled, so the email cannot change while
            // its code is sent and checked.
            assertFalse(register.findViewById(Res.id.nd_et_username).isEnabled());

            click(register, Res.id.nd_tv_verify_send);
            // SERVER keeps the code it mailed to each address; the test waits until one exists and
            // then types it in.
            await(() -> SERVER.mailedCode("player@mail.example") != null);
            type(register, Res.id.nd_et_verify_code, SERVER.mailedCode("player@mail.example"));
            ((CheckBox) register.findViewById(Res.id.nd_cb_agreement)).setChecked(true);
            shot(register, "register-email");
            click(register, Res.id.nd_tv_confirm_btn_confirm);
            assertEquals(0, (int) result.await().code);
            assertEquals("player@mail.example", SERVER.account("player@mail.example").email);
        } finally {
            NdSdkCore.getInstance().getAppInfo().setTheme(null);
        }
    }
}
