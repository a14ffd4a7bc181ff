/*
 * Receives the third-party platform outcome for thirdPartyLogin. Success is not reported at once:
 * a ThirdLoginRunnable is posted with a 500 ms delay and sends the platform data to the server.
 * Cancel and terminate both report -12 to the listener. Errors set the message and inner code
 * first, so the listener can read them in its callback. Every non-success path also dispatches a
 * log event with the platform name, or an empty name when the entity or platform is null.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.LoginEntity2;

class ThirdLoginCallback2 implements ThirdLoginPresenter.LoginCallback {
    final BaseLoginPresenter presenter;
    final BaseView view;
    final NdCallbackListener listener;
    final LoginEntity2 loginEntity;

    ThirdLoginCallback2(BaseLoginPresenter presenter, BaseView view, NdCallbackListener listener, LoginEntity2 loginEntity) {
        this.presenter = presenter;
        this.view = view;
        this.listener = listener;
        this.loginEntity = loginEntity;
    }

    @Override
    public void onSuccess2(int type, String jsonString) {
        // Bound to the calling thread's Looper, so the server step runs on that thread after 500
        // ms.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new ThirdLoginRunnable(this, type, jsonString), 500);
    }

    @Override
    public void onCancel() {
        listener.callback(-12, null);

        String loginTypeName = "";
        if (null != loginEntity && null != loginEntity.getPlatform()) {
            loginTypeName = loginEntity.getPlatform().getName();
        }
        SdkCallbacks.dispatchLogOnLoginCancel("", loginTypeName);
    }

    @Override
    public void onError(int code, String innerCode, String error) {
        listener.setResult(error);
        listener.setInnerCode(innerCode);
        listener.callback(code, null);

        String loginTypeName = "";
        if (null != loginEntity && null != loginEntity.getPlatform()) {
            loginTypeName = loginEntity.getPlatform().getName();
        }
        SdkCallbacks.dispatchLogOnLoginFail(code, innerCode, loginTypeName, error);
    }

    @Override
    public void onTerminate() {
        listener.callback(-12, null);

        String loginTypeName = "";
        if (null != loginEntity && null != loginEntity.getPlatform()) {
            loginTypeName = loginEntity.getPlatform().getName();
        }
        SdkCallbacks.dispatchLogOnLoginCancel("", loginTypeName);
    }
}
