// Stand-in for the VK Android SDK (com.vk.api.sdk.VK; AAR, not on Maven Central).
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.internal.ApiCommand;
import com.vk.api.sdk.utils.VKUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Login goes to the VK app for a result; the result (the app's extras or the "extra-token-data"
 * of a web login) gives the access token. Commands run on a worker thread against the in-memory
 * VK service of VKApiManager and report on the main thread.
 */
public class VK {
    public static final int VK_APP_AUTH_CODE = 282;
    private static final String API_VERSION = "5.131";

    private static VKApiManager apiManager;
    private static VKAccessToken token;
    private static int appId;

    public static void initialize(Context context) {
        int id = context.getResources().getIdentifier("com_vk_sdk_AppId", "integer", context.getPackageName());
        appId = context.getResources().getInteger(id);
        apiManager = new VKApiManager(new VKApiConfig(appId, API_VERSION));
    }

    public static String getApiVersion() {
        return API_VERSION;
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void logout() {
        token = null;
    }

    /**
     * Always starts the VK app's auth intent, while the VK SDK falls back to a web login when the
     * app is missing; without the app, startActivityForResult throws ActivityNotFoundException.
     */
    public static void login(Activity activity, Collection<VKScope> scopes) {
        StringBuilder scope = new StringBuilder();
        for (VKScope s : scopes) {
            if (scope.length() > 0) {
                scope.append(",");
            }
            scope.append(s.name().toLowerCase());
        }
        Intent intent = new Intent("com.vkontakte.android.action.SDK_AUTH");
        intent.setPackage("com.vkontakte.android");
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope.toString());
        intent.putExtra("version", API_VERSION);
        activity.startActivityForResult(intent, VK_APP_AUTH_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != VK_APP_AUTH_CODE) {
            return false;
        }
        Map<String, String> params = null;
        if (data != null && data.hasExtra("extra-token-data")) {
            params = VKUtils.explodeQueryString(data.getStringExtra("extra-token-data"));
        } else if (data != null && data.getExtras() != null) {
            params = new HashMap<>();
            for (String key : data.getExtras().keySet()) {
                params.put(key, String.valueOf(data.getExtras().get(key)));
            }
        }
        if (resultCode != Activity.RESULT_OK || params == null || params.get("access_token") == null) {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
        } else {
            token = new VKAccessToken(params);
            apiManager.setUserId(token.getUserId());
            callback.onLogin(token);
        }
        return true;
    }

    public static <T> void execute(final ApiCommand<T> command, final VKApiCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = command.execute(apiManager);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.fail(e);
                        }
                    });
                }
            }
        }, "vk-api").start();
    }
}
