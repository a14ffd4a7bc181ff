/*
 * Holds, as one shared instance, the WeChat result handler and the Activity that received WeChat's
 * callback intent. A share object registers itself as handler before sending. The callback
 * Activity then calls bindHandler, which builds an IWXAPI from the manifest app id and hands the
 * Activity's intent to that handler. destroy clears both fields and drops the instance, so the
 * next getInstance starts empty.
 */
package com.nd.tool.share.wechat.internal;

import android.app.Activity;

import com.nd.tool.share.utils.Tools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信返回结果注册器<br/>
 * <p/>
 * 用法
 * WXAPIEventHandlerRegister.getInstance().registerHandler（新建一个类，这个类是IWXAPIEventHandler 实现类）<br/>
 * WXAPIEventHandlerRegister.getInstance().bindHandler(this);
 */
public class WXAPIEventHandlerRegister {

    private IWXAPIEventHandler eventHandler;
    private Activity wxApiActivity;

    private static WXAPIEventHandlerRegister instance;

    public static synchronized WXAPIEventHandlerRegister getInstance() {
        if(instance == null) {
            synchronized(WXAPIEventHandlerRegister.class) {
                if(instance == null) {
                    instance = new WXAPIEventHandlerRegister();
                }
            }
        }
        return instance;
    }

    public void registerHandler(IWXAPIEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }


    public void unRegisterHandler(){
        this.eventHandler = null;
    }


    /**
     * Returns false without storing the Activity when no handler is registered. Otherwise the
     * result is the answer from handleIntent.
     */
    public boolean bindHandler(Activity activity) {

        if (eventHandler == null) {
            return false;
        }

        // Kept so the handler can finish this Activity once the response has been handled.
        this.wxApiActivity = activity;

        String appId = Tools.getMetaDataFromApp(activity, "com.nd.tool.share.wechat.id");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        return api.handleIntent(activity.getIntent(), eventHandler);
    }

    public Activity getWxApiActivity() {
        return wxApiActivity;
    }

    public void destroy(){
        eventHandler = null;
        wxApiActivity = null;
        instance = null;
    }

}
