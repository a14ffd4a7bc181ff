package com.nd.overseas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.OverseasHandler;

/**
 * The overseas SDK as the union SDK's NdSdkImpl drives it: NdOverseasSdk.init with the app's
 * NdAppInfo (its api host pointed at the server stand-in), then the calls and the screens.
 * The SDK core is one per process, so each test starts from a logged-out user and the settings below.
 */
final class OverseasRun {
    static final int APP_ID = 1001;
    static final String APP_KEY = "cosmobile-app-key";
    static final OverseasHandler SERVER = OverseasHandler.INSTANCE;

    private OverseasRun() {
    }

    static Activity start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NdSdkCore core = NdSdkCore.getInstance();
        if (core.getAppInfo() == null) {
            SERVER.addApp(APP_ID, APP_KEY);
            NdAppInfo info = new NdAppInfo();
            info.setAppId(APP_ID);
            info.setAppKey(APP_KEY);
            info.setApiHost(OverseasHandler.apiHost());
            NdOverseasSdk.init(host, info);
            await(() -> core.getAppInfo() != null);
        }
        NdAppInfo info = core.getAppInfo();
        info.setShowGuestLogin(true);
        info.setDefaultGuestLogin(false);
        info.setShowFastLoginList(false);
        info.setShowScreenshot(false);
        info.setSupportTokenLogin(false);
        info.setMainLoginType(MainLoginType.ACCOUNT);
        info.setForgetPwdUrl(null);
        if (core.getUserInfo() != null) {
            core.logout(host, true, false);
        }
        if (TextUtils.isEmpty(core.getSessionId())) {
            RequestDispatcher.ensureLogin(host, null);
        }
        await(() -> !TextUtils.isEmpty(core.getSessionId()) && hasAnswered(40));
        return host;
    }

    /** Closes what a test left open, while its activity still runs. */
    static void finish() {
        DialogManager.clear();
        settle();
    }

    private static boolean hasAnswered(int act) {
        for (OverseasHandler.Request r : SERVER.requests()) {
            if (r.act == act) {
                return true;
            }
        }
        return false;
    }

    static void await(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 500 && !done.call(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the posted work and the replies in flight settle. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static <T extends BaseDialog> T screen(Class<T> type) {
        await(() -> type.isInstance(DialogManager.getCurrent()) && DialogManager.getCurrent().isShowing());
        settle();
        return type.cast(DialogManager.getCurrent());
    }

    static void click(BaseDialog screen, int id) {
        View v = screen.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
        settle();
    }

    static void type(BaseDialog screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(BaseDialog screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(Res.id.nd_tv_toast_message)).getText().toString();
    }

    /** Logs in with the login screen: the callback's code and user. */
    static final class Result extends NdCallbackListener<NdUserInfo> {
        Integer code;
        NdUserInfo user;

        @Override
        public void callback(int code, NdUserInfo user) {
            this.code = code;
            this.user = user;
        }

        Result await() {
            OverseasRun.await(() -> code != null);
            return this;
        }
    }

    /** Logs in on the login screen with a name and password; returns the login's answer. */
    static Result login(Activity host, String name, String password) {
        Result result = new Result();
        NdOverseasSdk.login(host, result);
        LoginDialog screen = screen(LoginDialog.class);
        type(screen, Res.id.nd_et_login_account, name);
        type(screen, Res.id.nd_et_login_password, password);
        click(screen, Res.id.nd_tv_confirm_btn_confirm);
        return result;
    }

    /** Saves one screen as target/overseas-<name>.png. */
    static void shot(BaseDialog screen, String name) {
        View root = screen.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream out = new FileOutputStream("target/overseas-" + name + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
