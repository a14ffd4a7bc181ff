/*
 * Declares native entry points for an observer flag, the current Activity, two login-record calls,
 * URL opening and logout.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;

public class PlatformMsdkAndroid {
    public static native void setObserver(boolean observerExist);

    public static native void SetActivity(Activity activity);

    public static native void callQQLoginRecord();

    public static native void callWXLoginRecord();

    public static native void thirdPartyOpenUrl(String url);
    
    public static native void thirdPartyLogout();
}
