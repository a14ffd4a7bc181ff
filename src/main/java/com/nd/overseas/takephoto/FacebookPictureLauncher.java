/*
 * Asks a third-party handler, through ThirdManager, for a Facebook picture of the given open id at
 * the given width and height, optionally showing a loading dialog and marking the request as
 * needing auth. The reply arrives in an ExtraCallback. On success with data, that callback passes
 * the id and data to RequestDispatcher.sendVerifyCode before forwarding the result to the
 * listener, and it hides the loading dialog in every branch.
 */
package com.nd.overseas.takephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.manager.ThirdManager;

public class FacebookPictureLauncher {

    public static void requestFacebookPicture(Context context, final boolean needAuth, final String facebookOpenId, int width, int height, final NdCallbackListener<String> listener) {
        Intent intent = new Intent("THIRD_GET_THIRD_FACEBOOK_PICTURE");
        // The loading dialog needs an Activity, so the isAuth extra is set only when auth is
        // requested and the context is an Activity; otherwise the extra is left out.
        if (needAuth && context != null && context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);
            intent.putExtra("isAuth", true);
        }
        intent.putExtra("facebookOpenId", facebookOpenId);
        intent.putExtra("width", width);
        intent.putExtra("height", height);

        ExtraCallback callback = new ExtraCallback() {
            @Override
            public void onResult(int resultCode, String data) {
                // A success code with empty data is reported as -1, so the listener never sees 0
                // without a payload; any nonzero code is passed through unchanged with its data.
                if (resultCode == 0) {
                    if (!TextUtils.isEmpty(data)) {
                        RequestDispatcher.sendVerifyCode(context, facebookOpenId, data, null);
                        if (listener != null) {
                            listener.callback(resultCode, data);
                        }
                    } else {
                        if (listener != null) {
                            listener.callback(-1, data);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.callback(resultCode, data);
                    }
                }
                DialogManager.hideLoadingDialog();
            }
        };

        // A non-Activity context is passed on as no Activity, so the request still goes out.
        ThirdManager.handleExtraAction(context instanceof Activity ? (Activity) context : null, intent, callback);
    }
}
