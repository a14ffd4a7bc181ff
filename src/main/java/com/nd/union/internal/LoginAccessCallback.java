package com.nd.union.internal;

import com.nd.union.UnionCallback;
import com.nd.union.model.UnionUserInfo;

class LoginAccessCallback extends UnionCallback<UnionUserInfo> {
    final ExtraActionCallback extraCallback;

    LoginAccessCallback(ExtraActionCallback extraCallback) {
        this.extraCallback = extraCallback;
    }

    @Override
    public void callback(int resultCode, UnionUserInfo o) {
        if (extraCallback.runnable.callback != null) {
            extraCallback.runnable.callback.setErrorCode(getResultCode(),getUnionErrorCode());
            extraCallback.runnable.callback.setMessage(getMessage());
            // The user info is turned into a string for the caller; a null user info is
            // passed on as null.
            extraCallback.runnable.callback.callback(resultCode, o != null ? o.toString() : null);
        }
    }
}
