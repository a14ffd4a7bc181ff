/*
 * Share plugin adapter that keeps the activity, initializes UnionOverseasShareSDK with it at
 * construction, and passes it along with each share request. Only the name share is reported as
 * supported.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class UnionOverseasShare implements INDOverseasShare {

    private Activity context;
    /**
     * 支持的所有函数名，请在下面列出。
     */
    private String[] supportedMethods = new String[]{
            "share"
    };

    public UnionOverseasShare(Activity context) {
        this.context = context;
        UnionOverseasShareSDK.getInstance().initSDK(context);
    }


    @Override
    public void share(ShareParams params) {
        UnionOverseasShareSDK.getInstance().share(context, params);
    }

    @Override
    public boolean isSupportMethod(String funcName) {
        return Arrays.contain(supportedMethods, funcName);
    }
}
