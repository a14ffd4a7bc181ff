/*
 * Handles the login risk reply and resumes or ends the login. Code 0 continues as checkLoginAccess
 * would without the check: an unexpired cached login verifies its token, otherwise a union token
 * is requested. Every failure hides the login dialogs; -10 shows the risk dialog, while other
 * codes show a toast and log out, through the game callback when there is one or through
 * notifyLogout otherwise. Each failure is also reported as an onException message carrying the
 * account id.
 */
package com.nd.union;

import android.os.Bundle;
import android.text.TextUtils;

import com.nd.union.view.UnionToast;

class LoginAccessRiskCallback extends UnionCallback<String> {
    final DeviceLoginAccessCallback outer;
    final String accountId;

    LoginAccessRiskCallback(DeviceLoginAccessCallback outer, String accountId) {
        this.outer = outer;
        this.accountId = accountId;
    }

    @Override
    public void callback(int resultCode, String resultData) {
        if (resultCode == 0) {
            if (outer.fromCache && !outer.sdk.isTokenExpire) {
                outer.sdk.doVerifyUnionToken();
            } else {
                outer.sdk.requestUnionToken(outer.context, outer.userInfo, outer.code, outer.callback);
            }
        } else {
            outer.sdk.hideLoginLoadingAndMastDialog();
            if (resultCode == -10) {
                // For -10 the codes and message are set on the callback now, but it is only called
                // if the user confirms the risk dialog.
                if (outer.callback != null) {
                    outer.callback.setErrorCode(getResultCode(), getUnionErrorCode());
                    outer.callback.setMessage(getMessage());
                }
                outer.sdk.showRiskDialog(outer.context, resultCode, getResultCode(), getUnionErrorCode(), getMessage(), outer.callback);
            } else {
                if (TextUtils.isEmpty(getMessage())) {
                    UnionToast.showToast(outer.context, R.string.nd_union_net_error);
                } else {
                    UnionToast.showToast(outer.context, getMessage());
                }
                if (outer.callback != null) {
                    outer.sdk.logout(outer.context);
                    outer.callback.setErrorCode(getResultCode(), getUnionErrorCode());
                    outer.callback.setMessage(getMessage());
                    outer.callback.callback(resultCode, null);
                } else {
                    outer.sdk.notifyLogout();
                }
            }
            // 上报登录风控错误
            Bundle bundle = new Bundle();
            // The error text puts the code and message after a newline; for example code 5 gives
            // "code:5#msg:" followed by the message.
            bundle.putString("error", "请求风控信息失败\n" + "code:" + resultCode + "#msg:" + getMessage());
            bundle.putString("category", "");
            bundle.putString("userId", accountId);
            outer.sdk.sendMessage(outer.context, "onException", bundle, null);
        }
    }
}
