/*
 * Exposes Facebook extra actions through the IExtraAction interface. Every call is passed
 * unchanged to one FacebookExtraInternal created with this object.
 */
package com.nd.third.facebook;

import android.app.Activity;
import android.content.Intent;

import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.extra.IExtraAction;
import com.nd.third.facebook.internal.FacebookExtraInternal;

/**
 * Facebook 第三方附加功能实现
 *
 */
public class FacebookExtra implements IExtraAction{
    /**
     * A single instance is kept, so the login callback state it holds survives between extraAction
     * and onActivityResult.
     */
    private FacebookExtraInternal mInternalExtra;

    public FacebookExtra() {
        mInternalExtra = new FacebookExtraInternal();
    }


    @Override
    public boolean extraAction(Activity activity, Intent intent, ExtraCallback callback) {
        return mInternalExtra.extraAction(activity, intent, callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mInternalExtra.onActivityResult(activity, requestCode, resultCode, data);
    }
}
