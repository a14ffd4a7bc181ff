/*
 * Provides the shared WeChat plumbing. init reads the app id from manifest metadata and creates
 * the IWXAPI. initWxApi checks that WeChat is installed, registers the app and saves the callback.
 * Subclasses call registerHandle before sending. WeChat's response arrives in onResp through the
 * register, which maps errCode to success, cancel or error, finishes the callback Activity and
 * tears down both the register and the API. If the user returns without a response, onResume
 * reports onTerminate instead.
 */
package com.nd.tool.share.wechat.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.utils.Tools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WeChatBase<T extends ShareCallback> extends BaseCycle implements IWXAPIEventHandler {

    protected IWXAPI mWxApi;
    protected String appId;
    protected T mCallback;

    private boolean isWxOperating = false; // 判断微信是否有回调 用于分享结束等待

    @Override
    public void init(Context context) {
        appId = Tools.getMetaDataFromApp(context, "com.nd.tool.share.wechat.id");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("WeChat appId is not configured in the AndroidManifest.xml file");
        }

        // Created only when absent. destroy nulls it after a response, so init must run again
        // before the next initWxApi uses it.
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(context, appId, true);
        }
    }

    protected boolean initWxApi(Context context, T callback) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        if (!mWxApi.isWXAppInstalled()) {
            return false;
        }else {
            mWxApi.registerApp(appId);
            // Saved only when WeChat is installed. On false the previous callback stays in place.
            mCallback = callback;
        }
        return true;
    }

    /**
     * 注册分享结束后回调
     */
    protected void registerHandle() {
        WXAPIEventHandlerRegister.getInstance().registerHandler(this);
        isWxOperating = true;
    }

    @Override
    public void onResume(Activity activity) {
        // onResp also clears the flag, so a response that was already handled is not reported
        // again as a termination.
        if (isWxOperating && mCallback != null){
            mCallback.onTerminate();
        }
        isWxOperating = false;
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            // errCode 0 means success. Cancel is checked before the general branch so it never
            // reaches onError.
            if (resp.errCode == 0) {
                handleSuccessResp(resp);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                mCallback.onCancel();
            } else {
                mCallback.onError(getErrorCode(), resp.errStr);
            }
        }

        // The Activity must be read from the register here, before its destroy below clears it.
        if (WXAPIEventHandlerRegister.getInstance().getWxApiActivity() != null) {
            WXAPIEventHandlerRegister.getInstance().getWxApiActivity().finish();
        }
        isWxOperating = false;
        WXAPIEventHandlerRegister.getInstance().destroy();
        destroy();
    }

    private void destroy(){
        if(mWxApi != null){
            mWxApi.unregisterApp();
        }
        mWxApi = null;
    }

    /**
     * 获取错误code
     */
    protected abstract int getErrorCode();

    /**
     * 处理成功回调
     */
    protected abstract void handleSuccessResp(BaseResp resp);
}
