/*
 * Continues a login after graphics verification. Status 0 reruns loginWithRetry with the original
 * account, auto-login flag and unchanged retry count, while any other status returns to the fast
 * login list.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.sdk.NdCallbackListener;

class LoginRefreshCallback extends NdCallbackListener<Void> {
    final LoginResultCallback resultCallback;

    LoginRefreshCallback(LoginResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void callback(int statusCode, Void data) {
        if (statusCode == 0) {
            // 重新登录
            resultCallback.presenter.loginWithRetry(
                    resultCallback.account, resultCallback.autoLogin, resultCallback.retryCount);
            return;
        }
        // 验证未通过，回到登录主页
        resultCallback.presenter.showFastLogin();
    }
}
