/*
 * Static entry point that loads the platform configuration and fans it out to the login, share and
 * extra managers. After that, it forwards login, share and extra calls and the host activity's
 * events to them. init must run before anything else is useful. Calls made earlier act on empty
 * managers and do nothing, return null, or report their fallback errors. Lifecycle events reach
 * only the login and share implementations. Activity results also reach the extra actions.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.mode.PlatformInfo;
import com.nd.overseas.third.mode.PlatformInfoLoader;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.tool.share.model.Share;

import java.util.Set;

public class ThirdManager {

    /**
     * A null config leaves all three managers uninitialized. Each manager ignores a repeat init
     * once it holds entries, so calling this again after a successful load has no effect.
     */
    public static void init(Context context) {
        PlatformInfo platformInfo = PlatformInfoLoader.loadPlatformInfo(context);
        if (platformInfo == null) {
            return;
        }
        LoginManager.getInstance().init(context, platformInfo.getLogins());
        ShareManager.getInstance().init(context, platformInfo.getShares());
        ExtraManager.getInstance().initActions(platformInfo.getExtras());
    }

    /**
     * Returns null before init. Otherwise returns the login map's live key view, whose entries can
     * be passed to login.
     */
    public static Set<LoginEntity2> getLoginKeys() {
        return LoginManager.getInstance().getPlatformKeys();
    }

    /**
     * onStart
     */
    public static void onStart(Activity activity) {
        // Login implementations are notified before share implementations. The same order holds
        // for the other lifecycle forwards.
        LoginManager.getInstance().onStart(activity);
        ShareManager.getInstance().onStart(activity);
    }

    /**
     * onStop
     */
    public static void onStop(Activity activity) {
        LoginManager.getInstance().onStop(activity);
        ShareManager.getInstance().onStop(activity);
    }

    /**
     * onResume
     */
    public static void onResume(Activity activity) {
        LoginManager.getInstance().onResume(activity);
        ShareManager.getInstance().onResume(activity);
    }

    /**
     * 第三方登录
     */
    public static void login(Activity activity, LoginEntity2 loginEntity, ThirdLoginCallback callback) {
        // Expects an entity obtained from getLoginKeys or findLoginEntity. Otherwise the lookup
        // reports PLATFORM_NO_SUPPORT.
        LoginManager.getInstance().login(activity, loginEntity, callback);
    }

    /**
     * Returns null when no login for the platform loaded.
     */
    public static LoginEntity2 findLoginEntity(Platform platform) {
        return LoginManager.getInstance().findLoginEntity(platform);
    }

    /**
     * Logs out of every registered login implementation, not just one.
     */
    public static void logout() {
        LoginManager.getInstance().logout();
    }

    /**
     * A share target with no loaded implementation results in error -10003 on the callback.
     */
    public static void shareText(Activity activity, Share share, String text, ThirdShareCallback callback) {
        ShareManager.getInstance().shareText(activity, share, text, callback);
    }

    /**
     * Forwards every URL-share field unchanged to the share manager's dispatch.
     */
    public static void shareUrl(Activity activity, Share share, String title, String content, Uri uri, String iconUrl, ThirdShareCallback callback) {
        ShareManager.getInstance().shareUrl(activity, share, title, content, uri, iconUrl, callback);
    }

    /**
     * Forwards the image Uri unchanged to the share manager's dispatch.
     */
    public static void shareImage(Activity activity, Share share, Uri uri, ThirdShareCallback callback) {
        ShareManager.getInstance().shareImage(activity, share, uri, callback);
    }

    /**
     * onActivityResult
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Each result goes to all three managers in turn, and each implementation filters by
        // request code itself.
        LoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        ExtraManager.getInstance().dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * onPause
     */
    public static void onPause(Activity activity) {
        // Extra actions receive no pause event, because ExtraManager has no lifecycle forwarding.
        LoginManager.getInstance().onPause(activity);
        ShareManager.getInstance().onPause(activity);
    }

    /**
     * The callback gets -1 when no extra action claims the request, so it must not be null.
     */
    public static void handleExtraAction(Activity activity, Intent data, ExtraCallback callback) {
        ExtraManager.getInstance().dispatch(activity, data, callback);
    }
}
