package com.nd.tool.share.tiktok.internal;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;

/**
 * Static hand-off between the sharing object and the Activity that receives TikTok's callback
 * intent; destroy clears it after each response.
 */
public class TTAPIEventHandlerRegister {
    /** The TikTok API event handler*/
    private IApiEventHandler eventHandler;
    /**The Activity object used to handle the TikTok callback*/
    private Activity ttApiActivity;
    /**Single instance*/
    private static TTAPIEventHandlerRegister instance;
    /**Get Single instance*/
    public static TTAPIEventHandlerRegister getInstance() {
        // The outer lock already serializes every call, so the inner check and lock add nothing
        // beyond it.
        synchronized (TTAPIEventHandlerRegister.class){
            if (instance==null){
                synchronized (TTAPIEventHandlerRegister.class){
                    if (instance==null) {
                        instance = new TTAPIEventHandlerRegister();
                    }
                }
            }
            return instance;
        }
    }
    /**
     * Register the TikTok API event handler. The Activity uses this handler to process the TikTok callback
     * */
    public void registerHandler(IApiEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
    /**
     * Bind the registered handler to the Activity of the TikTok callback and let it handle the Activity's intent
     * */
    public boolean bindHandler(Activity activity) {
        // Returns false without touching the intent when no share has registered a handler, for
        // example after destroy.
        if (null == eventHandler) {
            return false;
        } else {
            this.ttApiActivity = activity;
            TikTokOpenApi api = TikTokOpenApiFactory.create(ttApiActivity);
            // Result is the SDK's report of whether the intent was a TikTok response it could
            // dispatch.
            return api.handleIntent(ttApiActivity.getIntent(), eventHandler);
        }
    }

    public Activity getTtApiActivity() {
        return ttApiActivity;
    }

    /**
     * Instance reclaim
     */
    public void destroy() {
       eventHandler=null;
       ttApiActivity=null;
       // Dropping the instance means the next getInstance creates a fresh, empty register.
       instance=null;
    }
}
