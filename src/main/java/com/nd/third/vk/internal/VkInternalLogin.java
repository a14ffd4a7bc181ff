/*
 * Adapts the VK SDK login to the IThirdLogin contract. init reads the VK app id from an integer
 * resource, rejects anything but a positive value and then initialises the SDK. login stores the
 * caller's callback and starts a fresh SDK login. The outcome arrives later through
 * onActivityResult, which the host must forward; there a success becomes a JSON string, and a
 * failure becomes onCancel or onError. The stored callback and appId are shared between these
 * calls, so init and login have to come before the result.
 */
package com.nd.third.vk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.util.LogDebug;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Arrays;

public class VkInternalLogin implements IThirdLogin {
    /**
     * Each login call replaces this, so only the most recent caller is notified.
     */
    private ThirdLoginCallback loginCallback;
    private int appId;

    @Override
    public void init(final Context context) {
        try {
            int resourceId = context.getResources().getIdentifier("com_vk_sdk_AppId", "integer", context.getPackageName());

            // A missing resource makes getIdentifier return 0 and getInteger throw. The catch maps
            // that to 0 so the check below rejects it.
            appId = context.getResources().getInteger(resourceId);
        } catch (Exception ex) {
            appId = 0;
        }

        Log.d("VkInternalLogin", "appid=" + appId);

        if (appId <= 0) {
            throw new RuntimeException("VK com_vk_sdk_AppId is not configured in the String.xml file");
        }

        VK.initialize(context);
    }

    /**
     * The lifecycle hooks do nothing here, because results come only through onActivityResult.
     */
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void login(Activity activity, ThirdLoginCallback callback) {
        loginCallback = callback;

        // Logging out first drops any previous session, so it is not carried into this login.
        VK.logout();
        VK.login(activity, Arrays.asList(VKScope.WALL, VKScope.PHOTOS, VKScope.OFFLINE));
    }

    @Override
    public void logout() {
        // SDK exceptions are printed and not rethrown to the caller.
        try {
            VK.logout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // 282 is the request code used by the VK login flow
        if (requestCode == 282) {
            try {
                VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
                    @Override
                    public void onLogin(VKAccessToken token) {
                        Log.d("VkInternalLogin", "isVa:" + token.isValid());

                        // For token abc, user id 5 and appId 123 this yields {"accessToken":"abc",
                        // "openId":"5", "appId":"123"}.
                        String oAuthParams = String.format("{\"accessToken\":\"%1$s\", \"openId\":\"%2$s\", \"appId\":\"%3$s\"}",
                                token.getAccessToken(),
                                String.valueOf(token.getUserId()),
                                String.valueOf(appId));

                        Log.d("VkInternalLogin", "openId:" + token.getUserId() + ";appId:" + appId);

                        if (loginCallback != null) {
                            loginCallback.onSuccess(oAuthParams);
                        }
                    }

                    @Override
                    public void onLoginFailed(int errorCode) {
                        LogDebug.d("VkInternalLogin", "VK login onLoginFailed code:" + errorCode, activity);

                        // 1: canceled by the user, 2: login failed
                        if (errorCode == 1) {
                            if (loginCallback != null) {
                                loginCallback.onCancel();
                            }
                        } else if (errorCode == 2) {
                            if (loginCallback != null) {
                                // -10011 is the code reported for this failure and also for
                                // exceptions below.
                                loginCallback.onError(-10011, null, "VK login onLoginFailed code:" + errorCode);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // If the SDK throws while handling the result, the caller still gets onError with
                // the exception message.
                LogDebug.d("VkInternalLogin", "VK login onLoginFailed message:" + e.getMessage(), activity);

                if (loginCallback != null) {
                    loginCallback.onError(-10011, null, e.getMessage());
                }
            }
        }
    }
}
