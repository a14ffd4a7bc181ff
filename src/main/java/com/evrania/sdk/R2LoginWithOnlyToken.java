/*
 * Logs in with the stored R2 token alone: passes an empty uid to the helper and ends the
 * third-party step at once with an empty uid.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * 直接使用R2 Token登录，不进行第三方账号登录
 */
public class R2LoginWithOnlyToken extends R2LoginWithThirdPartyUidBindedHelper {

    public R2LoginWithOnlyToken(Activity activity, R2Callback<ResponseLoginData> callback) {
        super(activity, "", callback);
    }

    @Override
    public void doThirdPartyLogin() {
        //由于不需要第三方账号登录，因此第三方uid为空，直接调用结束登录方法
        onThirdPartyLoginFinished("");
    }

}
