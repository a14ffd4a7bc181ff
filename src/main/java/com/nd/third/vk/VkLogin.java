/*
 * Adapts VK login to the IThirdLogin interface by delegating every lifecycle, init, login, logout
 * and activity-result call to one VkInternalLogin instance, passing arguments through unchanged.
 */
package com.nd.third.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.third.vk.internal.VkInternalLogin;

public class VkLogin implements IThirdLogin {
    /**
     * Created with the adapter, so every call on one VkLogin reaches the same internal instance
     * and whatever it keeps between init, login and logout.
     */
    private VkInternalLogin mInternalLogin = new VkInternalLogin();

    @Override
    public void onResume(Activity activity) {
        mInternalLogin.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInternalLogin.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInternalLogin.onPause(activity);
    }

    @Override
    public void init(Context context) {
        mInternalLogin.init(context);
    }

    @Override
    public void login(Activity activity, final ThirdLoginCallback callback) {
        mInternalLogin.login(activity, callback);
    }

    @Override
    public void logout() {
        mInternalLogin.logout();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded without filtering by request code, so every activity result reaching this
        // adapter is seen by the internal object.
        mInternalLogin.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        mInternalLogin.onStart(activity);
    }

}
