/*
 * Each third login implements this contract. It receives a context in init and the host activity's
 * start, resume, pause, stop and result events, and delivers its outcome to the callback passed to
 * login; logout takes no arguments.
 */
package com.nd.overseas.third.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A third-party login (Facebook, Google, VK...), loaded by the class name given in
 * third_platform_info and driven by the host activity's life cycle.
 */
public interface IThirdLogin {
    void init(Context context);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void login(Activity activity, ThirdLoginCallback loginCallback);

    void logout();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
